/*
 * Stand-in for the host's AbstractContainerMenu: a menu of real slots and data slots, with the
 * stack moving that shift-click uses and the distance check for staying open.
 */
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

public abstract class AbstractContainerMenu {
    /** The slots, in the order added. */
    public final List<Slot> f_38839_ = new ArrayList<>();
    private final List<ContainerData> dataSlots = new ArrayList<>();
    private final MenuType<?> menuType;
    /** The container id. */
    public final int containerId;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    /** The menu's type (plumbing). */
    public MenuType<?> getMenuType() {
        return menuType;
    }

    /** The data slots added (plumbing). */
    public List<ContainerData> getDataSlots() {
        return dataSlots;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** addDataSlots */
    protected void m_38884_(ContainerData data) {
        dataSlots.add(data);
    }

    /** getSlot */
    public Slot m_38853_(int index) {
        return f_38839_.get(index);
    }

    /** quickMoveStack: shift-click on a slot. */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /**
     * stillValid(access, player, block): the block at the menu's position is still that block and
     * the player is within 8 blocks of its centre; always true for a menu without a level.
     */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> {
            if (!level.m_8055_(pos).m_60713_(block)) return false;
            double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
            double dy = player.m_20186_() - (pos.m_123342_() + 0.5);
            double dz = player.m_20189_() - (pos.m_123343_() + 0.5);
            return dx * dx + dy * dy + dz * dz <= 64.0;
        }, true);
    }

    /**
     * moveItemStackTo: moves the stack, in place, into slots [start, end) (backwards if reverse):
     * first onto matching stacks, then into empty slots that accept it. True if any moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int room = slot.getMaxStackSize(there) - there.m_41613_();
                if (room <= 0) continue;
                int amount = Math.min(room, stack.m_41613_());
                there.m_41769_(amount);
                stack.m_41774_(amount);
                slot.m_6654_();
                moved = true;
            }
        }
        for (int n = 0; n < end - start && !stack.m_41619_(); n++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - n : start + n);
            if (slot.m_6657_() || !slot.mayPlace(stack)) continue;
            int amount = Math.min(slot.getMaxStackSize(stack), stack.m_41613_());
            ItemStack placed = stack.m_41777_();
            placed.setCount(amount);
            stack.m_41774_(amount);
            slot.m_5852_(placed);
            moved = true;
        }
        return moved;
    }
}
