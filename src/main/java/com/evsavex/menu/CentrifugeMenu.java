/*
 * Builds the centrifuge's container menu: four machine slots come first, then the player's 27 main
 * slots and 9 hotbar slots, while four shared integers back the burn and craft progress helpers.
 * The buffer constructor resolves the block entity and delegates to the main one. When no
 * CentrifugeBlockEntity is found, the menu is still built, using a fresh SimpleContainerData(4), a
 * standalone ItemStackHandler(4) and the fallback access f_39287_. Shift-click moves stacks
 * between the machine group and the player group, relying on the machine slots occupying menu
 * indices 0 to 3.
 */
package com.evsavex.menu;

import com.evsavex.ModBlocks;
import com.evsavex.ModMenus;
import com.evsavex.block.entity.CentrifugeBlockEntity;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

public class CentrifugeMenu extends AbstractContainerMenu {

    private final CentrifugeBlockEntity blockEntity;
    /**
     * The helpers read index 0 as remaining burn, 1 as total burn, 2 as current craft and 3 as
     * total craft.
     */
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public CentrifugeMenu(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        this(windowId, playerInv, getBlockEntity(playerInv, buf));
    }

    public CentrifugeMenu(int windowId, Inventory playerInv, CentrifugeBlockEntity be) {
        super(ModMenus.CENTRIFUGE_MENU.get(), windowId);
        this.blockEntity = be;
        this.data = be != null ? be.data : new SimpleContainerData(4);
        this.access = be != null ? ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_()) : ContainerLevelAccess.f_39287_;

        this.m_38884_(this.data);

        // Centrifuge inventory (4 slots).
        IItemHandler rawInv = be != null ? be.getInventory() : null;
        // A handler with fewer than four slots is replaced by a separate ItemStackHandler, so slot
        // indices 0 to 3 stay valid; items placed in the menu then do not reach the block entity.
        IItemHandler inv = (rawInv != null && rawInv.getSlots() >= 4)
                ? rawInv : new ItemStackHandler(4);

        // Slot 0 – Fuel (left)
        this.m_38897_(new SlotItemHandler(inv, 0, 15, 56));
        // Slot 1 – Input (top)
        this.m_38897_(new SlotItemHandler(inv, 1, 80, 30));
        // Slot 2 – Output (top-right)
        this.m_38897_(new SlotItemHandler(inv, 2, 116, 30));
        // Slot 3 – Bucket (right)
        this.m_38897_(new SlotItemHandler(inv, 3, 152, 60));

        // Player inventory (3 rows x 9 columns).
        int playerInvY = 84;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Menu indices 4 to 30 map to player inventory indices 9 to 35; for example, row
                // 1, column 2 gives index 2 + 9 + 9 = 20, drawn at x 44, y 102.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, playerInvY + row * 18));
            }
        }

        // Player hotbar.
        int hotbarY = 142;
        for (int col = 0; col < 9; ++col) {
            // The hotbar uses inventory indices 0 to 8 and menu indices 31 to 39, drawn 4 pixels
            // below the last main row, which ends at 84 + 3 * 18 = 138.
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, hotbarY));
        }
    }

    /**
     * A null buf, or a block entity that is not a CentrifugeBlockEntity, yields null, which sends
     * the constructor down its fallback path.
     */
    private static CentrifugeBlockEntity getBlockEntity(Inventory playerInv, FriendlyByteBuf buf) {
        if (buf == null) return null;
        BlockEntity be = playerInv.f_35978_.m_9236_().m_7702_(buf.m_130135_());
        return be instanceof CentrifugeBlockEntity cbe ? cbe : null;
    }

    // ── Helpers ──

    public boolean isBurning() {
        return this.data.m_6413_(0) > 0;
    }

    /**
     * Remaining over total; for example, 50 remaining of 200 gives 0.25. A non-positive total
     * returns 0 rather than dividing by zero.
     */
    public float getBurnProgress() {
        int burnTime = this.data.m_6413_(1);
        if (burnTime <= 0) return 0;
        int remaining = this.data.m_6413_(0);
        return (float) remaining / (float) burnTime;
    }

    /**
     * Current over total; for example, 30 of 120 gives 0.25, and a total of 0 or less gives 0.
     */
    public float getCraftProgress() {
        int total = this.data.m_6413_(3);
        if (total <= 0) return 0;
        int current = this.data.m_6413_(2);
        return (float) current / (float) total;
    }

    // ════════════════════════════════════════════════
    // ── Shift-click handling ──
    // ════════════════════════════════════════════════

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // Returns the empty stack early when the slot reports no item through m_6657_.
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;

        ItemStack stack = slot.m_7993_();
        ItemStack original = stack.m_41777_();

        // Must equal the number of machine slots added first in the constructor; player slots then
        // span containerSlots up to containerSlots + 36.
        int containerSlots = 4;

        // From the player side, the whole range from 0 to containerSlots is offered, with no
        // separate routing for fuel, input or bucket slots in this method.
        if (index < containerSlots) {
            // From container → player inventory
            if (!this.m_38903_(stack, containerSlots, containerSlots + 36, true)) {
                return ItemStack.f_41583_;
            }
        } else {
            // From player inventory → container
            if (!this.m_38903_(stack, 0, containerSlots, false)) {
                return ItemStack.f_41583_;
            }
        }

        // A fully moved stack clears the slot; a partial move leaves the remainder in place and
        // calls m_6654_ on the slot.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        // Hands back the copy taken before the move, not the stack that remains.
        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The check goes through access, so without a block entity it runs against f_39287_ rather
        // than a position.
        return m_38889_(this.access, player, ModBlocks.CENTRIFUGE.get());
    }
}
