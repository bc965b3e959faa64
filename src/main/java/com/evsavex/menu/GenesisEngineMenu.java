/*
 * Builds the genesis engine's container menu with five machine slots, two fuel slots, two input
 * slots and one output slot, followed by the player's 27 main slots and 9 hotbar slots. Six shared
 * integers back the per-side burn helpers and the craft helper. The buffer constructor resolves
 * the block entity and delegates to the main one; when none is found, a fresh
 * SimpleContainerData(6), a standalone ItemStackHandler(5) and the fallback access f_39287_ stand
 * in. Shift-click relies on the machine slots occupying menu indices 0 to 4.
 */
package com.evsavex.menu;

import com.evsavex.ModBlocks;
import com.evsavex.ModMenus;
import com.evsavex.block.entity.GenesisEngineBlockEntity;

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

public class GenesisEngineMenu extends AbstractContainerMenu {

    private final GenesisEngineBlockEntity blockEntity;
    /**
     * The helpers read indices 0 and 1 as the left fuel's remaining and total burn, 2 and 3 as the
     * right fuel's, and 4 and 5 as current and total craft.
     */
    private final ContainerData data;
    private final ContainerLevelAccess access;

    public GenesisEngineMenu(int windowId, Inventory playerInv, FriendlyByteBuf buf) {
        this(windowId, playerInv, getBlockEntity(playerInv, buf));
    }

    public GenesisEngineMenu(int windowId, Inventory playerInv, GenesisEngineBlockEntity be) {
        super(ModMenus.GENESIS_ENGINE_MENU.get(), windowId);
        this.blockEntity = be;
        this.data = be != null ? be.data : new SimpleContainerData(6);
        this.access = be != null ? ContainerLevelAccess.m_39289_(be.m_58904_(), be.m_58899_()) : ContainerLevelAccess.f_39287_;

        this.m_38884_(this.data);

        // Genesis Engine inventory (5 slots).
        IItemHandler rawInv = be != null ? be.getInventory() : null;
        // A handler with fewer than five slots is swapped for a separate ItemStackHandler so
        // indices 0 to 4 stay valid; menu edits then do not reach the block entity.
        IItemHandler inv = (rawInv != null && rawInv.getSlots() >= 5)
                ? rawInv : new ItemStackHandler(5);

        // Slot 0 – Fuel (left)
        this.m_38897_(new SlotItemHandler(inv, 0, 15, 82));
        // Slot 1 – Fuel (right)
        this.m_38897_(new SlotItemHandler(inv, 1, 143, 82));
        // Slot 2 – Input (top-left)
        this.m_38897_(new SlotItemHandler(inv, 2, 71, 35));
        // Slot 3 – Input (top-right)
        this.m_38897_(new SlotItemHandler(inv, 3, 99, 35));
        // Slot 4 – Output (center)
        this.m_38897_(new SlotItemHandler(inv, 4, 85, 65));

        // Player inventory (3 rows x 9 columns).
        int playerInvY = 113;
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Menu indices 5 to 31 map to inventory indices 9 to 35; for example, row 2,
                // column 0 gives 0 + 18 + 9 = 27, drawn at x 8, y 113 + 36 = 149.
                this.m_38897_(new Slot(playerInv, col + row * 9 + 9, 8 + col * 18, playerInvY + row * 18));
            }
        }

        // Player hotbar.
        int hotbarY = 171;
        for (int col = 0; col < 9; ++col) {
            // The hotbar fills menu indices 32 to 40 from inventory indices 0 to 8; y 171 sits 4
            // pixels below the last main row, which ends at 113 + 3 * 18 = 167.
            this.m_38897_(new Slot(playerInv, col, 8 + col * 18, hotbarY));
        }
    }

    /**
     * A null buf, or a block entity of another type, yields null, which sends the constructor down
     * its fallback path.
     */
    private static GenesisEngineBlockEntity getBlockEntity(Inventory playerInv, FriendlyByteBuf buf) {
        if (buf == null) return null;
        BlockEntity be = playerInv.f_35978_.m_9236_().m_7702_(buf.m_130135_());
        return be instanceof GenesisEngineBlockEntity gbe ? gbe : null;
    }

    // ── Helpers ──

    public boolean isBurningLeft() {
        return this.data.m_6413_(0) > 0;
    }

    public boolean isBurningRight() {
        return this.data.m_6413_(2) > 0;
    }

    /**
     * True only when both fuel slots report positive remaining burn, at indices 0 and 2.
     */
    public boolean isBurningBoth() {
        return isBurningLeft() && isBurningRight();
    }

    /**
     * For example, 40 remaining of 160 gives 0.25; a non-positive total gives 0 rather than
     * dividing by zero.
     */
    public float getBurnProgressLeft() {
        int total = this.data.m_6413_(1);
        if (total <= 0) return 0;
        int remaining = this.data.m_6413_(0);
        return (float) remaining / (float) total;
    }

    public float getBurnProgressRight() {
        int total = this.data.m_6413_(3);
        if (total <= 0) return 0;
        int remaining = this.data.m_6413_(2);
        return (float) remaining / (float) total;
    }

    /**
     * Current over total from indices 4 and 5; for example, 90 of 300 gives 0.3.
     */
    public float getCraftProgress() {
        int total = this.data.m_6413_(5);
        if (total <= 0) return 0;
        int current = this.data.m_6413_(4);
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

        // Must equal the five machine slots added first; player slots then span indices 5 up to
        // 41.
        int containerSlots = 5;

        // The player-to-machine move offers all five machine slots, fuel, input and output alike,
        // with no separate routing in this method.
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

        // A fully moved stack clears the slot; otherwise the remainder stays and m_6654_ is called
        // on the slot.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }

        return original;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The check goes through access, so without a block entity it runs against f_39287_ rather
        // than a position.
        return m_38889_(this.access, player, ModBlocks.GENESIS_ENGINE.get());
    }
}
