/*
 * Stand-in for the host's Slot: one slot of a container shown in a menu, at a screen position.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Slot {
    public final Container container;
    private final int slot;
    /** Index in the menu's slot list, set when the menu adds it. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        container.m_6596_();
    }

    /** Whether the stack may be put here (plumbing for moving stacks). */
    public boolean mayPlace(ItemStack stack) {
        return true;
    }

    /** Largest stack this slot holds (plumbing). */
    public int getMaxStackSize() {
        return container.getMaxStackSize();
    }

    /** Largest stack of this kind this slot holds (plumbing). */
    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }
}
