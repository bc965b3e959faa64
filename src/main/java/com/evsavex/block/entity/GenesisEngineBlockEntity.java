/*
 * Runs a two-fuel machine that turns one pair of input items into one product. Each server tick
 * counts down two separate fuel timers and refuels a side from its slot only when the inputs form
 * a known pair and the output slot has room. Progress advances only while both sides burn. At the
 * total it takes one of each input and adds the product, and on a server level it also fires
 * lightning and damages players at set tick intervals. The timers reach a menu through the
 * six-entry ContainerData and clients through update tags. The client tick reads the same progress
 * to drive the spin, glow and arc fields.
 */
package com.evsavex.block.entity;

import com.evsavex.ModBlockEntities;
import com.evsavex.ModItems;
import com.evsavex.menu.GenesisEngineMenu;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class GenesisEngineBlockEntity extends BlockEntity implements MenuProvider {

    /**
     * Slot indices shared by isItemValid, the recipe lookup and serverTick; SLOT_COUNT sizes the
     * handler and bounds the copy loop in m_142466_.
     */
    public static final int SLOT_FUEL_LEFT  = 0;
    public static final int SLOT_FUEL_RIGHT = 1;
    public static final int SLOT_INPUT1     = 2;
    public static final int SLOT_INPUT2     = 3;
    public static final int SLOT_OUTPUT     = 4;
    public static final int SLOT_COUNT      = 5;

    /**
     * Ticks one fuel item keeps a side burning; refuelling writes it to both the remaining and the
     * duration field, so the menu can show the fraction left.
     */
    private static final int FUEL_BURN_TIME = 1600;

    /**
     * Each burnTime counts down one per tick and never goes below 0; each burnDuration keeps the
     * value from the last refuel.
     */
    private int burnTimeLeft        = 0;
    private int burnDurationLeft    = 0;
    private int burnTimeRight       = 0;
    private int burnDurationRight   = 0;
    private int processTime         = 0;
    /**
     * processTimeTotal is not written by m_183515_ or m_5995_, so outside the ContainerData setter
     * it stays 600.
     */
    private int processTimeTotal    = 600;

    /**
     * Animation state changed only by tickAnimation on the client; it is neither saved nor synced.
     */
    public float spinAngle      = 0f;
    public float spinSpeed      = 0f;
    public float targetSpeed    = 2f;
    public int   phaseTimer     = 0;
    public int   phase          = 0;

    public float glowIntensity  = 0f;
    public boolean glowIncreasing = true;

    /**
     * Three arcs held in parallel arrays, all indexed 0 to 2.
     */
    public float[] arcAngles    = new float[3];
    public float[] arcLengths   = new float[3];
    public int[]   arcTimers    = new int[3];

    private final ItemStackHandler inventory = new ItemStackHandler(SLOT_COUNT) {
        @Override
        protected void onContentsChanged(int slot) { m_6596_(); }

        @Override
        public boolean isItemValid(int slot, @NotNull ItemStack stack) {
            // The output slot rejects inserts, fuel slots take only Items.f_42584_, and input
            // slots take the seven ingredient items. ItemStackHandler.setStackInSlot does not call
            // this check, which is how serverTick fills the output.
            if (slot == SLOT_OUTPUT) return false;
            if (slot == SLOT_FUEL_LEFT || slot == SLOT_FUEL_RIGHT)
                return stack.m_150930_(Items.f_42584_);
            if (slot == SLOT_INPUT1 || slot == SLOT_INPUT2) {
                return stack.m_150930_(ModItems.SUPER_SERUM.get())
                    || stack.m_150930_(ModItems.FLIGHT_MATRIX.get())
                    || stack.m_150930_(ModItems.ENDER_HEART.get())
                    || stack.m_150930_(ModItems.GIANTS_HEART.get())
                    || stack.m_150930_(ModItems.PHANTOMS_DELIGHT.get())
                    || stack.m_150930_(ModItems.FACELESS_MOSS.get())
                    || stack.m_150930_(ModItems.BLAZE_SKULL.get());
            }
            return false;
        }
    };

    /**
     * Wraps the same handler for getCapability; invalidateCaps invalidates it so holders stop
     * using it.
     */
    private final LazyOptional<IItemHandler> inventoryCap = LazyOptional.of(() -> inventory);

    /**
     * Index 0 to 5 maps to the six timers in a fixed order that the menu relies on; unknown
     * indices read as 0 and writes to them are ignored.
     */
    public final ContainerData data = new ContainerData() {
        @Override
        public int m_6413_(int index) {
            return switch (index) {
                case 0 -> burnTimeLeft;
                case 1 -> burnDurationLeft;
                case 2 -> burnTimeRight;
                case 3 -> burnDurationRight;
                case 4 -> processTime;
                case 5 -> processTimeTotal;
                default -> 0;
            };
        }
        @Override
        public void m_8050_(int index, int value) {
            switch (index) {
                case 0 -> burnTimeLeft      = value;
                case 1 -> burnDurationLeft  = value;
                case 2 -> burnTimeRight     = value;
                case 3 -> burnDurationRight = value;
                case 4 -> processTime       = value;
                case 5 -> processTimeTotal  = value;
            }
        }
        @Override public int m_6499_() { return 6; }
    };

    public GenesisEngineBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.GENESIS_ENGINE.get(), pos, state);
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_("Genesis Engine");
    }

    @Nullable
    @Override
    public AbstractContainerMenu m_7208_(int containerId, Inventory playerInv, Player player) {
        return new GenesisEngineMenu(containerId, playerInv, this);
    }

    @Override
    public @NotNull <T> LazyOptional<T> getCapability(@NotNull Capability<T> cap, @Nullable Direction side) {
        // The same handler is returned for every side, including a null side.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return inventoryCap.cast();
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
        tag.m_128365_("Inventory", inventory.serializeNBT());
        tag.m_128405_("BurnTimeLeft", burnTimeLeft);
        tag.m_128405_("BurnDurationLeft", burnDurationLeft);
        tag.m_128405_("BurnTimeRight", burnTimeRight);
        tag.m_128405_("BurnDurationRight", burnDurationRight);
        tag.m_128405_("ProcessTime", processTime);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);

        // Loads into a temporary handler and then copies at most five slots, so the live handler
        // keeps its five slots whatever size the saved tag records.
        CompoundTag invTag = tag.m_128469_("Inventory");

        ItemStackHandler temp = new ItemStackHandler(SLOT_COUNT);
        temp.deserializeNBT(invTag);

        for (int i = 0; i < Math.min(temp.getSlots(), SLOT_COUNT); i++) {
            inventory.setStackInSlot(i, temp.getStackInSlot(i));
        }

        burnTimeLeft = tag.m_128451_("BurnTimeLeft");
        burnDurationLeft = tag.m_128451_("BurnDurationLeft");
        burnTimeRight = tag.m_128451_("BurnTimeRight");
        burnDurationRight = tag.m_128451_("BurnDurationRight");
        processTime = tag.m_128451_("ProcessTime");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the five timer values but no items; handleUpdateTag reads back
        // exactly these keys.
        CompoundTag tag = super.m_5995_();
        tag.m_128405_("ProcessTime", processTime);
        tag.m_128405_("BurnTimeLeft", burnTimeLeft);
        tag.m_128405_("BurnDurationLeft", burnDurationLeft);
        tag.m_128405_("BurnTimeRight", burnTimeRight);
        tag.m_128405_("BurnDurationRight", burnDurationRight);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        this.processTime = tag.m_128451_("ProcessTime");
        this.burnTimeLeft = tag.m_128451_("BurnTimeLeft");
        this.burnDurationLeft = tag.m_128451_("BurnDurationLeft");
        this.burnTimeRight = tag.m_128451_("BurnTimeRight");
        this.burnDurationRight = tag.m_128451_("BurnDurationRight");
    }

    @Nullable
    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        // The packet is built from this entity, and onDataPacket hands its tag to handleUpdateTag.
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) {
            handleUpdateTag(tag);
        }
    }

    /**
     * Burning needs both sides lit at once, and processing also needs progress above 0. The client
     * animation depends on these synced values.
     */
    public boolean isBurning() { return burnTimeLeft > 0 && burnTimeRight > 0; }
    public boolean isProcessing() { return processTime > 0 && isBurning(); }
    public int getProcessTime() { return processTime; }
    public ItemStackHandler getInventory() { return inventory; }

    // Drops all inventory contents at the given pos
    public void dropContents(Level level, BlockPos pos) {
        // Walks all five slots, the output included.
        for (int i = 0; i < inventory.getSlots(); i++) {
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), inventory.getStackInSlot(i));
        }
    }

    /**
     * Needs both inputs non-empty, then tries six pairs in order, each SUPER_SERUM plus another
     * ingredient, and takes the first match. Example: FLIGHT_MATRIX in slot 2 and SUPER_SERUM in
     * slot 3 give one ICARUS_SERUM, while two SUPER_SERUM give nothing. Stack sizes don't matter
     * here.
     */
    private static ItemStack getRecipeOutput(GenesisEngineBlockEntity be) {
        ItemStack in1 = be.inventory.getStackInSlot(SLOT_INPUT1);
        ItemStack in2 = be.inventory.getStackInSlot(SLOT_INPUT2);

        if (in1.m_41619_() || in2.m_41619_()) return ItemStack.f_41583_;

        // Returns a new ItemStack if input matches, otherwise ItemStack.EMPTY.
        return matchRecipe(in1, in2, ModItems.SUPER_SERUM.get(), ModItems.FLIGHT_MATRIX.get(),   ModItems.ICARUS_SERUM.get())
                .or(() -> matchRecipe(in1, in2, ModItems.SUPER_SERUM.get(), ModItems.ENDER_HEART.get(),    ModItems.ENDER_SERUM.get()))
                .or(() -> matchRecipe(in1, in2, ModItems.SUPER_SERUM.get(), ModItems.GIANTS_HEART.get(),   ModItems.WAYBIG_SERUM.get()))
                .or(() -> matchRecipe(in1, in2, ModItems.SUPER_SERUM.get(), ModItems.PHANTOMS_DELIGHT.get(), ModItems.SPECTRAL_SERUM.get()))
                .or(() -> matchRecipe(in1, in2, ModItems.SUPER_SERUM.get(), ModItems.FACELESS_MOSS.get(),  ModItems.MIMIC_SERUM.get()))
                .or(() -> matchRecipe(in1, in2, ModItems.SUPER_SERUM.get(), ModItems.BLAZE_SKULL.get(),    ModItems.INFERNAL_SERUM.get()))
                .orElse(ItemStack.f_41583_);
    }

    /**
     * Checks both slot orders, so the pair matches whichever way round it was placed.
     */
    private static Optional<ItemStack> matchRecipe(ItemStack in1, ItemStack in2, Item a, Item b, Item result) {
        if ((in1.m_150930_(a) && in2.m_150930_(b)) || (in1.m_150930_(b) && in2.m_150930_(a)))
            return Optional.of(new ItemStack(result));
        return Optional.empty();
    }

    /**
     * An empty output slot always fits. A filled one must pass ItemStack.m_150942_ against the
     * result, and the combined count must stay within m_41741_. Example: 63 plus 1 fits a limit of
     * 64, but 64 plus 1 does not.
     */
    private static boolean canOutput(GenesisEngineBlockEntity be, ItemStack result) {
        if (result.m_41619_()) return false;
        ItemStack existing = be.inventory.getStackInSlot(SLOT_OUTPUT);

        if (existing.m_41619_()) return true;
        if (!ItemStack.m_150942_(existing, result)) return false;

        return existing.m_41613_() + result.m_41613_() <= existing.m_41741_();
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, GenesisEngineBlockEntity be) {
        // Captured before any change, so the end of the tick can detect a start or a stop.
        boolean wasProcessing = be.isProcessing();

        // Burn down fuel
        if (be.burnTimeLeft  > 0) be.burnTimeLeft--;
        if (be.burnTimeRight > 0) be.burnTimeRight--;

        // Check recipe validity first: don't waste fuel if there's nothing to process
        ItemStack recipeOutput = getRecipeOutput(be);
        boolean hasRecipe = !recipeOutput.m_41619_() && canOutput(be, recipeOutput);

        // Consume fuel only when a recipe is available
        if (be.burnTimeLeft <= 0 && hasRecipe) {
            ItemStack fuel = be.inventory.getStackInSlot(SLOT_FUEL_LEFT);
            if (!fuel.m_41619_() && fuel.m_150930_(Items.f_42584_)) {
                be.burnTimeLeft = FUEL_BURN_TIME;
                be.burnDurationLeft = FUEL_BURN_TIME;
                fuel.m_41774_(1);
            }
        }
        if (be.burnTimeRight <= 0 && hasRecipe) {
            ItemStack fuel = be.inventory.getStackInSlot(SLOT_FUEL_RIGHT);
            if (!fuel.m_41619_() && fuel.m_150930_(Items.f_42584_)) {
                be.burnTimeRight = FUEL_BURN_TIME;
                be.burnDurationRight = FUEL_BURN_TIME;
                fuel.m_41774_(1);
            }
        }

        // Process
        if (be.burnTimeLeft > 0 && be.burnTimeRight > 0 && hasRecipe) {
            // True on the first tick of a run, so the periodic call below also fires at once.
            boolean justStarted = (be.processTime == 0);
            be.processTime++;

            if (level instanceof ServerLevel serverLevel) {
                // Static charge: re-apply thunder on start then every 200 ticks
                if (justStarted || be.processTime % 200 == 0) {
                    serverLevel.m_7654_().m_129783_()
                        .m_8606_(0, 6000, true, true);
                }

                // Lightning volley: 3 bolts within 12 blocks on each axis every 50 ticks
                if (be.processTime % 50 == 0) {
                    for (int i = 0; i < 3; i++) {
                        double lx = pos.m_123341_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 24.0;
                        double lz = pos.m_123343_() + 0.5 + (level.f_46441_.m_188500_() - 0.5) * 24.0;
                        int ly = level.m_5452_(
                            Heightmap.Types.MOTION_BLOCKING,
                            new BlockPos((int) Math.floor(lx), 0, (int) Math.floor(lz))).m_123342_();
                        LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                        // Spawning is skipped for any bolt that m_20615_ does not create.
                        if (bolt != null) {
                            bolt.m_6027_(lx, ly, lz);
                            bolt.m_20874_(false);
                            level.m_7967_(bolt);
                        }
                    }
                }

                // Nearby player zap: every 40 ticks deal 2 damage to players within 8 blocks
                if (be.processTime % 40 == 0) {
                    // The box is the block's own cube grown by 8 on every side, and each player in
                    // it takes 2 damage per hit, 15 hits over a full run.
                    AABB area = new AABB(pos).m_82400_(8.0);
                    for (Player player : level.m_45976_(Player.class, area)) {
                        player.m_6469_(level.m_269111_().m_269425_(), 2f);
                    }
                }
            }

            // Completes when progress reaches the total, which is 600 ticks, or 30 seconds at 20
            // ticks per second. canOutput passed this same tick, so the output has room.
            if (be.processTime >= be.processTimeTotal) {
                be.processTime = 0;
                be.inventory.extractItem(SLOT_INPUT1, 1, false);
                be.inventory.extractItem(SLOT_INPUT2, 1, false);

                ItemStack existing = be.inventory.getStackInSlot(SLOT_OUTPUT);
                // A new stack is a copy of the recipe result; otherwise the existing stack grows
                // by the result count, which is 1.
                if (existing.m_41619_()) {
                    be.inventory.setStackInSlot(SLOT_OUTPUT, recipeOutput.m_41777_());
                } else {
                    existing.m_41769_(recipeOutput.m_41613_());
                }

                level.m_5594_(null, pos, SoundEvents.f_11891_, SoundSource.BLOCKS, 1f, 1f);
            }
        } else {
            // No valid recipe: reset any in-progress processing
            if (be.processTime > 0 && !hasRecipe) {
                be.processTime = 0;
            }
        }

        // Called on every tick, whether or not anything changed.
        be.m_6596_();

        // Notify clients when processing starts or stops
        boolean nowProcessing = be.isProcessing();
        // Sends a block update only when processing starts or stops, not on every tick.
        if (wasProcessing != nowProcessing) {
            level.m_7260_(pos, state, state, 3);
        }
    }

    // Client side
    public static void clientTick(Level level, BlockPos pos, BlockState state, GenesisEngineBlockEntity be) {
        // Only advances animation fields and never touches the inventory.
        be.tickAnimation();
    }

    private void tickAnimation() {
        boolean active  = isProcessing();
        // The idle target speed is 2 and the active target is 5.
        float   spd     = active ? targetSpeed * 2.5f : targetSpeed;
        phaseTimer++;

        // While active, spin climbs 0.15 per tick to 5. phaseTimer keeps counting meanwhile, so on
        // returning to idle a phase that checks the timer can advance on its first tick.
        if (active) {
            spinSpeed = Math.min(spinSpeed + 0.15f, spd);
        } else {
            // The idle cycle spins forward, slows to a stop, pauses, spins in reverse, slows back
            // to 0 and pauses again. Example: phase 0 from rest reaches 2 after 25 ticks and
            // leaves after 61, and phase 1 then takes 50 ticks to stop.
            switch (phase) {
                case 0 -> { spinSpeed = Math.min(spinSpeed + 0.08f, spd);
                    if (phaseTimer > 60) { phase = 1; phaseTimer = 0; } }
                case 1 -> { spinSpeed = Math.max(spinSpeed - 0.04f, 0f);
                    if (spinSpeed <= 0f) { phase = 2; phaseTimer = 0; } }
                case 2 -> { if (phaseTimer > 20) { phase = 3; phaseTimer = 0; } }
                case 3 -> { spinSpeed = Math.max(spinSpeed - 0.08f, -spd);
                    if (phaseTimer > 60) { phase = 4; phaseTimer = 0; } }
                case 4 -> { spinSpeed = Math.min(spinSpeed + 0.04f, 0f);
                    if (spinSpeed >= 0f) { phase = 5; phaseTimer = 0; } }
                case 5 -> { if (phaseTimer > 20) { phase = 0; phaseTimer = 0; } }
            }
        }
        spinAngle += spinSpeed;

        // Glow bounces between glowMin and 1. Idle, it rises from 0.2 to 1 in about 54 steps of
        // 0.015 and falls back in 80 steps of 0.01.
        float glowUp   = active ? 0.04f : 0.015f;
        float glowDown = active ? 0.03f : 0.01f;
        float glowMin  = active ? 0.6f  : 0.2f;
        if (glowIncreasing) {
            glowIntensity += glowUp;
            if (glowIntensity >= 1f) { glowIntensity = 1f; glowIncreasing = false; }
        } else {
            glowIntensity -= glowDown;
            if (glowIntensity <= glowMin) { glowIntensity = glowMin; glowIncreasing = true; }
        }

        // Each arc at timer 0 may restart with this chance per tick. Its angle is random in [0,
        // 360), its length is the base plus up to arcMaxLen, and its life is 8 plus m_188503_(12)
        // ticks.
        float arcChance  = isProcessing() ? 0.15f : 0.02f;
        float arcMaxLen  = isProcessing() ? 1.2f : 0.4f;
        float arcBaseLen = isProcessing() ? 0.6f : 0.3f;
        for (int i = 0; i < 3; i++) {
            if (arcTimers[i] > 0) {
                arcTimers[i]--;
                // Length shrinks by 8 percent per tick, so after 8 ticks about 0.51 of it is left.
                arcLengths[i] *= 0.92f;
            } else if (f_58857_ != null && f_58857_.f_46441_.m_188501_() < arcChance) {
                arcAngles[i]  = f_58857_.f_46441_.m_188501_() * 360f;
                arcLengths[i] = arcBaseLen + f_58857_.f_46441_.m_188501_() * arcMaxLen;
                arcTimers[i]  = 8 + f_58857_.f_46441_.m_188503_(12);
            }
        }
    }
}
