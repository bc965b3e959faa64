/*
 * Stand-in for Forge's IItemHandler: slots of item stacks read by index, with extraction, slot
 * limits and a validity check.
 */
package net.minecraftforge.items;

import net.minecraft.world.item.ItemStack;

public interface IItemHandler {
    int getSlots();

    ItemStack getStackInSlot(int slot);

    /** Takes up to amount items out of the slot; with simulate, only says what would come out. */
    ItemStack extractItem(int slot, int amount, boolean simulate);

    int getSlotLimit(int slot);

    boolean isItemValid(int slot, ItemStack stack);
}
