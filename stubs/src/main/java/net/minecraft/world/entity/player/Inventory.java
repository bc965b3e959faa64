/*
 * Stand-in for the host's Inventory: a player's 36 main slots (0-8 the hotbar), 4 armor slots
 * (36-39: feet, legs, chest, head) and the off hand (40), with the selected hotbar slot. Adding a
 * stack fills matching stacks first, then empty slots.
 */
package net.minecraft.world.entity.player;

import java.util.Arrays;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int ARMOR_START = 36;
    public static final int OFFHAND_SLOT = 40;
    private static final int SIZE = 41;

    /** The player this inventory belongs to. */
    public final Player f_35978_;
    /** The selected hotbar slot (0-8). */
    public int selected;

    private final ItemStack[] slots = new ItemStack[SIZE];

    public Inventory(Player player) {
        this.f_35978_ = player;
        Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() { return SIZE; }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < SIZE ? slots[slot] : ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < SIZE) slots[slot] = stack == null ? ItemStack.f_41583_ : stack;
    }

    /**
     * Adds the stack: tops up stacks of the same item and tag, then fills empty main slots. The
     * given stack shrinks by what was taken; true when all of it was taken.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            ItemStack here = slots[i];
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int room = Math.min(here.m_41741_(), getMaxStackSize()) - here.m_41613_();
                if (room > 0) {
                    int moved = Math.min(room, stack.m_41613_());
                    here.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                int moved = Math.min(Math.min(stack.m_41741_(), getMaxStackSize()), stack.m_41613_());
                ItemStack placed = stack.m_41777_();
                placed.setCount(moved);
                slots[i] = placed;
                stack.m_41774_(moved);
            }
        }
        return stack.m_41619_();
    }

    /** Each stack's inventory tick (its item learns the holder, slot and whether it is selected). */
    public void tick() {
        for (int i = 0; i < SIZE; i++) {
            ItemStack stack = slots[i];
            if (!stack.m_41619_()) {
                int slotInList = i < MAIN_SIZE ? i : i < OFFHAND_SLOT ? i - ARMOR_START : 0;
                stack.m_41720_().m_6883_(stack, f_35978_.m_9236_(), f_35978_, slotInList, i == selected);
            }
        }
    }
}
