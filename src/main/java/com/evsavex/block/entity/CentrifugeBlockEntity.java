/*
 * Runs a four-slot centrifuge machine: each server tick, serverTick reads both input slots through
 * getRecipeOutput, checks room in the output slot with canOutput, then burns fuel and advances
 * progress, crafting once processTime reaches processTimeTotal. The tick mutates burnTime,
 * burnDuration and processTime, which the data object exposes to CentrifugeMenu and which are
 * saved and loaded as tag fields. The same inventory is handed out as the item-handler capability
 * and to the menu, so automation and players share one set of slots. The block's LIT property
 * follows whether burnTime is above zero.
 */
package com.evsavex.block.entity;

import com.evsavex.ModBlockEntities;
import com.evsavex.ModItems;
import com.evsavex.block.CentrifugeBlock;
import com.evsavex.menu.CentrifugeMenu;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CentrifugeBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot indices double as the inventory size, so any new slot must stay below SLOT_COUNT or the
     * handler will reject it.
     */
    public static final int SLOT_FUEL = 0;
    public static final int SLOT_INPUT1 = 1;
    public static final int SLOT_INPUT2 = 2;
    public static final int SLOT_OUTPUT = 3;
    public static final int SLOT_COUNT = 4;

    /**
     * Ticks of fuel left; it counts down each tick but is zeroed as soon as no valid recipe fits
     * the output.
     */
    private int burnTime = 0;
    /**
     * The full value of the last fuel item, kept only so the menu can scale the burn indicator
     * against burnTime.
     */
    private int burnDuration = 0;
    private int processTime = 0;
    /**
     * A craft needs this many ticks with both fuel and a recipe; it is neither saved nor loaded,
     * so it keeps this default across reloads.
     */
    private int processTimeTotal = 200;

    /**
     * One handler backs the capability, the menu and the tick logic, and every change through it
     * calls m_6596_ on the owning block entity.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) {
            CentrifugeBlockEntity.this.m_6596_();
        }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // The output slot refuses inserts from any caller going through the handler, while
            // serverTick fills it with setStackInSlot, which skips this check.
            if (slot == SLOT_OUTPUT) return false;
            return super.isItemValid(slot, stack);
        }
    };

    /**
     * Built once and shared, so invalidating it in invalidateCaps reaches every holder at once.
     */
    private final LazyOptional<IItemHandler> inventoryCap = LazyOptional.of(() -> inventory);

    // Synced to the menu: 0 burn time, 1 burn duration, 2 progress, 3 total progress
    public final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            // Index order must match the menu's reading of these four values; unknown indices read
            // as 0.
            return switch (index) {
                case 0 -> burnTime;
                case 1 -> burnDuration;
                case 2 -> processTime;
                case 3 -> processTimeTotal;
                default -> 0;
            };
        }

        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> burnTime = value;
                case 1 -> burnDuration = value;
                case 2 -> processTime = value;
                case 3 -> processTimeTotal = value;
            }
        }

        @Override
        public int m_6499_() {
            // Must equal the number of switch cases above, or the menu syncs too few or reads
            // defaults.
            return 4;
        }
    };

    public CentrifugeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CENTRIFUGE.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Centrifuge");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int windowId, Inventory playerInv, Player player) {
        // The menu receives this block entity, so it can reach both the inventory and the data
        // object.
        return new CentrifugeMenu(windowId, playerInv, this);
    }

    @Override
    @NotNull
    public <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same handler is returned whatever side is asked, so every face reaches all four
        // slots.
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            return inventoryCap.cast();
        }
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        inventoryCap.invalidate();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // processTimeTotal is not written, which matches the load method not reading it.
        tag.m_128365_("Inventory", inventory.serializeNBT());
        tag.m_128405_("BurnTime", burnTime);
        tag.m_128405_("BurnDuration", burnDuration);
        tag.m_128405_("ProcessTime", processTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        CompoundTag invTag = tag.m_128469_("Inventory");
        // Load into a temporary handler so the saved size cannot change this inventory's slot count
        ItemStackHandler temp = new ItemStackHandler(SLOT_COUNT);
        temp.deserializeNBT(invTag);
        // Slots are copied one by one into the existing handler instead of replacing it, so the
        // inventoryCap lambda keeps pointing at the live inventory.
        for (int i = 0; i < Math.min(temp.getSlots(), SLOT_COUNT); i++) {
            inventory.setStackInSlot(i, temp.getStackInSlot(i));
        }
        burnTime = tag.m_128451_("BurnTime");
        burnDuration = tag.m_128451_("BurnDuration");
        processTime = tag.m_128451_("ProcessTime");
    }

    public boolean isBurning() {
        return burnTime > 0;
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    /**
     * Every slot is dropped, output included, at the block's corner coordinates.
     */
    public void dropContents(Level level, BlockPos pos) {
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), inventory.getStackInSlot(i));
        }
    }

    /**
     * Order does not matter: H2O_SERUM with AETHERON in either slot gives one IRRADIATED_SERUM,
     * and IRRADIATED_SERUM with Items.f_42437_ in either slot gives one SUPER_SERUM; an empty
     * input or any other pair gives ItemStack.f_41583_.
     */
    private static ItemStack getRecipeOutput(CentrifugeBlockEntity be) {
        ItemStack in1 = be.inventory.getStackInSlot(SLOT_INPUT1);
        ItemStack in2 = be.inventory.getStackInSlot(SLOT_INPUT2);
        if (in1.m_41619_() || in2.m_41619_()) return ItemStack.f_41583_;

        if ((in1.m_150930_(ModItems.H2O_SERUM.get()) && in2.m_150930_(ModItems.AETHERON.get())) ||
            (in1.m_150930_(ModItems.AETHERON.get()) && in2.m_150930_(ModItems.H2O_SERUM.get()))) {
            return new ItemStack(ModItems.IRRADIATED_SERUM.get());
        }
        if ((in1.m_150930_(ModItems.IRRADIATED_SERUM.get()) && in2.m_150930_(Items.f_42437_)) ||
            (in1.m_150930_(Items.f_42437_) && in2.m_150930_(ModItems.IRRADIATED_SERUM.get()))) {
            return new ItemStack(ModItems.SUPER_SERUM.get());
        }
        return ItemStack.f_41583_;
    }

    /**
     * Returns true for an empty output slot; otherwise the result must match the existing stack
     * under ItemStack.m_150942_, and the combined amount must fit the existing stack's limit.
     */
    private static boolean canOutput(CentrifugeBlockEntity be, ItemStack result) {
        if (result.m_41619_()) return false;
        ItemStack existing = be.inventory.getStackInSlot(SLOT_OUTPUT);
        if (existing.m_41619_()) return true;
        if (!ItemStack.m_150942_(existing, result)) return false;
        return existing.m_41613_() + result.m_41613_() <= existing.m_41741_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CentrifugeBlockEntity be) {
        // Captured before any change so the LIT property is only rewritten when the lit state
        // actually flips.
        boolean wasBurning = be.burnTime > 0;
        boolean changed = false;

        ItemStack recipeOutput = getRecipeOutput(be);
        boolean hasRecipe = !recipeOutput.m_41619_() && canOutput(be, recipeOutput);

        // Fuel only burns while there is something to process
        if (be.burnTime > 0 && !hasRecipe) {
            be.burnTime = 0;
            changed = true;
        }

        // Decrement comes before refuelling, so fuel lit this tick is not charged until the next
        // one.
        if (be.burnTime > 0) {
            be.burnTime--;
        }

        // New fuel is consumed only when a recipe can actually run; fuel with a remainder item is
        // swapped for that remainder instead of being shrunk.
        if (be.burnTime <= 0 && hasRecipe) {
            ItemStack fuelStack = be.inventory.getStackInSlot(SLOT_FUEL);
            if (!fuelStack.m_41619_()) {
                int fuelValue = ForgeHooks.getBurnTime(fuelStack, null);
                if (fuelValue > 0) {
                    be.burnTime = fuelValue;
                    be.burnDuration = fuelValue;
                    if (fuelStack.hasCraftingRemainingItem()) {
                        be.inventory.setStackInSlot(SLOT_FUEL, fuelStack.getCraftingRemainingItem());
                    } else {
                        fuelStack.m_41774_(1);
                    }
                    changed = true;
                }
            }
        }

        // If fuel worth 1600 ticks is lit and the recipe stays valid, progress advances on 1600
        // ticks, so with the default total of 200 that gives 8 crafts.
        if (be.burnTime > 0 && hasRecipe) {
            be.processTime++;
            if (be.processTime >= be.processTimeTotal) {
                be.processTime = 0;
                // Both inputs lose one item before the output grows, and the output is a copy so
                // the recipe stack is never stored directly.
                be.inventory.extractItem(SLOT_INPUT1, 1, false);
                be.inventory.extractItem(SLOT_INPUT2, 1, false);
                ItemStack existing = be.inventory.getStackInSlot(SLOT_OUTPUT);
                if (existing.m_41619_()) {
                    be.inventory.setStackInSlot(SLOT_OUTPUT, recipeOutput.m_41777_());
                } else {
                    existing.m_41769_(recipeOutput.m_41613_());
                }
                changed = true;
            }
        } else if (be.processTime > 0) {
            be.processTime = 0;
            changed = true;
        }

        boolean isBurning = be.burnTime > 0;
        if (wasBurning != isBurning) {
            level.m_7731_(pos, state.m_61124_(CentrifugeBlock.LIT, isBurning), 3);
            changed = true;
        }

        // m_6596_ is called once per tick at most, and only when some field, slot or the block
        // state changed.
        if (changed) {
            be.m_6596_();
        }
    }
}
