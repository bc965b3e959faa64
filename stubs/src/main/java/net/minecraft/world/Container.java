/*
 * Stand-in for the host's Container: a fixed number of item slots read and written by index.
 */
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

public interface Container {
    /** getContainerSize */
    int m_6643_();

    /** getItem */
    ItemStack m_8020_(int slot);

    /** setItem */
    void m_6836_(int slot, ItemStack stack);

    /** setChanged */
    default void m_6596_() {
    }

    /** Largest stack a slot holds (plumbing for menu slots). */
    default int getMaxStackSize() {
        return 64;
    }
}
