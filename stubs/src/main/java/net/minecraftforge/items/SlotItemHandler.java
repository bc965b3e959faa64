/*
 * Stand-in for Forge's SlotItemHandler: a menu slot that reads and writes a slot of an
 * IItemHandler, honouring its validity check and slot limit.
 */
package net.minecraftforge.items;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public class SlotItemHandler extends Slot {
    private final IItemHandler handler;
    private final int handlerSlot;

    public SlotItemHandler(IItemHandler handler, int index, int x, int y) {
        super(new SimpleContainer(0), index, x, y);
        this.handler = handler;
        this.handlerSlot = index;
    }

    @Override
    public ItemStack m_7993_() {
        return handler.getStackInSlot(handlerSlot);
    }

    @Override
    public void m_5852_(ItemStack stack) {
        // Only an ItemStackHandler can be set here, while Forge casts to IItemHandlerModifiable.
        if (!(handler instanceof ItemStackHandler modifiable)) {
            throw new UnsupportedOperationException("the handler of this slot cannot be set");
        }
        modifiable.setStackInSlot(handlerSlot, stack);
        m_6654_();
    }

    @Override
    public void m_6654_() {
    }

    @Override
    public boolean mayPlace(ItemStack stack) {
        return !stack.m_41619_() && handler.isItemValid(handlerSlot, stack);
    }

    @Override
    public int getMaxStackSize() {
        return handler.getSlotLimit(handlerSlot);
    }

    @Override
    public int getMaxStackSize(ItemStack stack) {
        // Forge simulates an insert to find this; here it is just the smaller limit.
        return Math.min(handler.getSlotLimit(handlerSlot), stack.m_41741_());
    }
}
