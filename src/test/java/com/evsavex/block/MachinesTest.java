/*
 * Places the mod's two machines in a fresh server level and drives them tick by tick. The tests
 * check the menus and screens the machines open, which items each slot takes, when fuel burns, and
 * how progress grows, pauses and resets. They also check what comes out and what drops when the
 * block is removed. Each test gets its launcher from fresh(), which saves the level's day time in
 * a static field, and ends in a finally block calling cleanUp(), which restores that time and
 * calls Game.fresh() again. Positions are fixed constants, chosen by their distance from the
 * player.
 */
package com.evsavex.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModBlocks;
import com.evsavex.ModItems;
import com.evsavex.block.entity.CentrifugeBlockEntity;
import com.evsavex.block.entity.GenesisEngineBlockEntity;
import com.evsavex.client.CentrifugeScreen;
import com.evsavex.client.GenesisEngineScreen;
import com.evsavex.menu.CentrifugeMenu;
import com.evsavex.menu.GenesisEngineMenu;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;
import org.junit.jupiter.api.Test;

/** The Centrifuge and the Genesis Engine, opened, fuelled, run and broken. */
class MachinesTest {

    /** Near the player at 0 64 0 (a running Genesis Engine zaps within 8 blocks). */
    private static final BlockPos NEAR = new BlockPos(3, 64, 0);
    /**
     * Twenty blocks out, beyond the 8-block zap range, so a running engine here leaves the
     * player's health alone.
     */
    private static final BlockPos FAR = new BlockPos(20, 64, 0);
    /** Over the player's head: its zap reaches the player, a bolt on its own column strikes 5 blocks above him. */
    private static final BlockPos ABOVE = new BlockPos(3, 70, 0);

    /**
     * Sets the block's default state at pos and returns the item handler of the block entity found
     * there; any block entity other than the two machines fails the cast.
     */
    private static ItemStackHandler place(ServerLevel level, BlockPos pos, Block block) {
        level.m_46597_(pos, block.m_49966_());
        return level.m_7702_(pos) instanceof CentrifugeBlockEntity c ? c.getInventory()
                : ((GenesisEngineBlockEntity) level.m_7702_(pos)).getInventory();
    }

    /** The right click on the block as the game plays it; the menu it opened. */
    private static AbstractContainerMenu open(Launcher game, BlockPos pos) {
        // Calls the block's use method directly with the server player and the main hand,
        // asserting it succeeds, then takes the newest menu NetworkHooks recorded; if nothing was
        // ever opened the list is empty and index -1 throws.
        BlockState state = game.serverLevel.m_8055_(pos);
        assertEquals(InteractionResult.SUCCESS, state.m_60734_().m_6227_(state, game.serverLevel, pos, game.serverPlayer,
                InteractionHand.MAIN_HAND, new BlockHitResult(Vec3.ZERO, Direction.UP, pos, false)));
        return NetworkHooks.OPENED.get(NetworkHooks.OPENED.size() - 1).menu();
    }

    /**
     * One server tick per pass; every timing in the tests counts these calls.
     */
    private static void ticks(ServerLevel level, int n) {
        for (int i = 0; i < n; i++) level.tickAll();
    }

    /**
     * Reads the LIT property at NEAR only, so it reports on the centrifuge placed there and on
     * nothing else.
     */
    private static boolean lit(ServerLevel level) {
        return level.m_8055_(NEAR).m_61143_(CentrifugeBlock.LIT);
    }

    private static void set(ItemStackHandler inv, int count, Item... items) {
        // Fills slots 0 to items.length - 1 in order with count of each item, a null emptying its
        // slot; later slots keep what they held, so a three-item call leaves the output slot
        // alone.
        for (int i = 0; i < items.length; i++) inv.setStackInSlot(i, items[i] == null ? ItemStack.f_41583_ : new ItemStack(items[i], count));
    }

    private static List<Item> drops(ServerLevel level) {
        // Lists the item of every dropped item entity in the level order, so a test checks
        // contents and order at once.
        return level.entities().stream().filter(e -> e instanceof ItemEntity).map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList();
    }

    /**
     * Set by fresh() before any ticks so cleanUp() can put the clock back however many ticks the
     * test ran.
     */
    private static long dayTime;

    private static Launcher fresh() {
        Launcher game = Game.fresh();
        dayTime = game.serverLevel.m_46468_();
        return game;
    }

    /** Clears the block, the storm and the day time the ticks moved on. */
    private static void cleanUp(ServerLevel level, BlockPos pos) {
        level.m_7471_(pos, false);
        level.m_8606_(0, 0, false, false);
        level.setDayTime(dayTime);
        Game.fresh();
    }

    // ── Centrifuge ──

    @Test
    void centrifugeOpensItsMenuTurnsFuelledInputsIntoIrradiatedSerumIn200TicksAndDropsItsContents() {
        Launcher game = fresh();
        ServerLevel level = game.serverLevel;
        try {
            ItemStackHandler inv = place(level, NEAR, ModBlocks.CENTRIFUGE.get());
            CentrifugeMenu menu = assertInstanceOf(CentrifugeMenu.class, open(game, NEAR));
            assertInstanceOf(CentrifugeScreen.class, game.minecraft.f_91080_);
            // shift-clicks from the inventory (menu slots 4.. are inventory slots 9..)
            game.serverPlayer.m_150109_().m_6836_(9, new ItemStack(Items.COAL, 3));
            game.serverPlayer.m_150109_().m_6836_(10, new ItemStack(ModItems.H2O_SERUM.get()));
            game.serverPlayer.m_150109_().m_6836_(11, new ItemStack(ModItems.AETHERON.get()));
            // Shift-clicking menu slots 4, 5 and 6 moves the coal, H2O serum and aetheron from
            // inventory slots 9 to 11 into the machine: coal to slot 0, the inputs to slots 1 and
            // 2.
            for (int slot = 4; slot <= 6; slot++) menu.m_7648_(game.serverPlayer, slot);
            assertFalse(lit(level));
            // The first tick lights the machine and burns one coal, leaving 2 of the 3.
            ticks(level, 1);
            assertTrue(lit(level));
            assertEquals(2, inv.getStackInSlot(0).m_41613_());
            // After 199 ticks the output is still empty; the 200th makes the irradiated serum and
            // uses up both inputs.
            ticks(level, 198);
            assertTrue(inv.getStackInSlot(3).m_41619_());
            ticks(level, 1);
            assertEquals(ModItems.IRRADIATED_SERUM.get(), inv.getStackInSlot(3).m_41720_());
            assertTrue(inv.getStackInSlot(1).m_41619_() && inv.getStackInSlot(2).m_41619_());
            // With no inputs left, the next tick puts the fire out.
            ticks(level, 1);
            assertFalse(lit(level));
            // Slot 3 is output only: even the serum it makes cannot be placed there by hand.
            assertFalse(menu.m_38853_(3).mayPlace(new ItemStack(ModItems.IRRADIATED_SERUM.get())));
            // Removing the block drops what it held: the two coal left in the fuel slot, then the
            // serum from the output.
            level.m_7471_(NEAR, false);
            assertEquals(List.of(Items.COAL, ModItems.IRRADIATED_SERUM.get()), drops(level));
        } finally {
            cleanUp(level, NEAR);
        }
    }

    @Test
    void centrifugeBurnsFuelOnlyForARecipeThatFitsResetsProgressAndTakesBothRecipesInEitherOrder() {
        ServerLevel level = fresh().serverLevel;
        Item h2o = ModItems.H2O_SERUM.get(), aetheron = ModItems.AETHERON.get(), irradiated = ModItems.IRRADIATED_SERUM.get();
        try {
            ItemStackHandler inv = place(level, NEAR, ModBlocks.CENTRIFUGE.get());
            CentrifugeBlockEntity be = (CentrifugeBlockEntity) level.m_7702_(NEAR);
            set(inv, 2, Items.COAL, h2o, irradiated);
            // Fuel with H2O serum and irradiated serum is no recipe, so five ticks leave both coal
            // unburned.
            ticks(level, 5);
            assertEquals(2, inv.getStackInSlot(0).m_41613_());
            // a recipe without fuel
            set(inv, 2, aetheron, aetheron, h2o);
            // Aetheron in the fuel slot does not burn, so the aetheron and H2O recipe never starts
            // and progress, data index 2, stays 0.
            ticks(level, 5);
            assertEquals(0, be.data.m_6413_(2));
            // a recipe whose result does not fit the output
            set(inv, 2, Items.COAL, aetheron, h2o, irradiated);
            // With 64 irradiated serums the output is full, so the fuel stays at 2.
            inv.getStackInSlot(3).setCount(64);
            ticks(level, 5);
            assertEquals(2, inv.getStackInSlot(0).m_41613_());
            // A different item in the output also blocks the result, and progress stays 0.
            inv.setStackInSlot(3, new ItemStack(ModItems.SUPER_SERUM.get()));
            ticks(level, 5);
            assertEquals(0, be.data.m_6413_(2));
            // an input taken away midway: progress reset, fire out
            inv.setStackInSlot(3, ItemStack.f_41583_);
            // With the output cleared, 100 ticks give progress 100, one step per tick.
            ticks(level, 100);
            assertEquals(100, be.data.m_6413_(2));
            // Taking the second input mid-run drops progress back to 0 on the next tick and puts
            // out the fire, though one coal was already spent: 1 of 2 is left.
            inv.setStackInSlot(2, ItemStack.f_41583_);
            ticks(level, 1);
            assertEquals(0, be.data.m_6413_(2));
            assertFalse(lit(level));
            assertEquals(1, inv.getStackInSlot(0).m_41613_());
            set(inv, 1, Items.COAL, Items.f_42437_, irradiated);
            // The same two inputs in opposite orders: each 200-tick run adds one super serum to
            // the output, which the three-item set() leaves untouched, so the end count is 2.
            ticks(level, 200);
            set(inv, 1, Items.COAL, irradiated, Items.f_42437_);
            ticks(level, 200);
            assertEquals(new ItemStack(ModItems.SUPER_SERUM.get(), 2).toString(), inv.getStackInSlot(3).toString());
        } finally {
            cleanUp(level, NEAR);
        }
    }

    // ── Genesis Engine ──

    @Test
    void genesisEngineOpensItsMenuAndWithPearlsMakesEachOfSixSerumsIn600TicksUnderAStorm() {
        Launcher game = fresh();
        ServerLevel level = game.serverLevel;
        Item serum = ModItems.SUPER_SERUM.get(), pearl = Items.f_42584_;
        try {
            ItemStackHandler inv = place(level, FAR, ModBlocks.GENESIS_ENGINE.get());
            GenesisEngineMenu menu = assertInstanceOf(GenesisEngineMenu.class, open(game, FAR));
            assertInstanceOf(GenesisEngineScreen.class, game.minecraft.f_91080_);
            set(inv, 1, pearl, pearl, serum, ModItems.FLIGHT_MATRIX.get());
            // No storm before the engine starts.
            assertFalse(level.m_46471_());
            // One tick with pearls in both fuel slots lights both sides, uses up both pearls and
            // turns the storm check on the server's level true.
            ticks(level, 1);
            assertTrue(menu.isBurningBoth() && inv.getStackInSlot(0).m_41619_() && inv.getStackInSlot(1).m_41619_());
            assertTrue(level.m_7654_().m_129783_().m_46471_(), "storm");
            // By tick 50, three lightning bolts exist in the level.
            ticks(level, 49);
            assertEquals(3, level.entities().stream().filter(e -> e instanceof LightningBolt).count());
            // At tick 599 the output, slot 4, is still empty; tick 600 makes the Icarus serum from
            // the super serum and flight matrix.
            ticks(level, 549);
            assertTrue(inv.getStackInSlot(4).m_41619_());
            ticks(level, 1);
            assertEquals(ModItems.ICARUS_SERUM.get(), inv.getStackInSlot(4).m_41720_());
            // Twenty blocks away, the player still has 20 health after 600 ticks of running.
            assertEquals(20f, game.serverPlayer.m_21223_(), "out of reach");
            Item[][] recipes = {
                {ModItems.ENDER_HEART.get(), ModItems.ENDER_SERUM.get()},
                {ModItems.GIANTS_HEART.get(), ModItems.WAYBIG_SERUM.get()},
                {ModItems.PHANTOMS_DELIGHT.get(), ModItems.SPECTRAL_SERUM.get()},
                {ModItems.FACELESS_MOSS.get(), ModItems.MIMIC_SERUM.get()},
                {ModItems.BLAZE_SKULL.get(), ModItems.INFERNAL_SERUM.get()}};
            // Each remaining ingredient runs once with fresh pearls. Even i puts it in slot 2 and
            // the serum in slot 3, odd i swaps them, so both orders are covered. The trailing null
            // empties the output before each 600-tick run.
            for (int i = 0; i < recipes.length; i++) {
                Item in = recipes[i][0];
                set(inv, 1, pearl, pearl, i % 2 == 0 ? in : serum, i % 2 == 0 ? serum : in, null);
                ticks(level, 600);
                assertEquals(recipes[i][1], inv.getStackInSlot(4).m_41720_(), in.toString());
            }
        } finally {
            cleanUp(level, FAR);
        }
    }

    @Test
    void genesisEngineSlotRulesPauseWithoutFuelResetWithoutRecipeZapsNearbyAndDropsItsContents() {
        Launcher game = fresh();
        ServerLevel level = game.serverLevel;
        Item pearl = Items.f_42584_, skull = ModItems.BLAZE_SKULL.get();
        try {
            ItemStackHandler inv = place(level, ABOVE, ModBlocks.GENESIS_ENGINE.get());
            GenesisEngineBlockEntity be = (GenesisEngineBlockEntity) level.m_7702_(ABOVE);
            // A menu built straight on the block entity, with no right click, is enough to read
            // the slot rules.
            GenesisEngineMenu menu = new GenesisEngineMenu(1, game.serverPlayer.m_150109_(), be);
            // Pearls fit only slots 0 and 1, the skull only slots 2 and 3, and aetheron no slot;
            // slot 4, the output, takes none of them.
            for (int slot = 0; slot < 5; slot++) {
                assertEquals(slot < 2, menu.m_38853_(slot).mayPlace(new ItemStack(pearl)), "pearl " + slot);
                assertEquals(slot == 2 || slot == 3, menu.m_38853_(slot).mayPlace(new ItemStack(skull)), "skull " + slot);
                assertFalse(menu.m_38853_(slot).mayPlace(new ItemStack(ModItems.AETHERON.get())), "aetheron " + slot);
            }
            // only the left side burns: nothing moves
            set(inv, 1, pearl, null, ModItems.SUPER_SERUM.get(), ModItems.FACELESS_MOSS.get());
            // One pearl on the left and none on the right: after 20 ticks the process time is
            // still 0.
            ticks(level, 20);
            assertEquals(0, be.getProcessTime());
            // both burn (zapping the player at 40 and 80), then the left runs out: the progress waits
            inv.setStackInSlot(1, new ItemStack(pearl));
            // With both sides burning the player is unhurt at tick 39; by tick 100, two zaps have
            // taken the health from 20 to 16.
            ticks(level, 39);
            assertEquals(20f, game.serverPlayer.m_21223_());
            ticks(level, 61);
            assertEquals(16f, game.serverPlayer.m_21223_());
            // Setting data index 0 to 1 lets the left side run out; the 20 ticks after leave
            // process time at 100, so progress waits instead of resetting.
            be.data.m_8050_(0, 1);
            ticks(level, 20);
            assertEquals(100, be.getProcessTime());
            // A new left pearl resumes from 100, one step on the next tick.
            inv.setStackInSlot(0, new ItemStack(pearl));
            ticks(level, 1);
            assertEquals(101, be.getProcessTime());
            // the recipe goes: the progress resets
            set(inv, 1, null, null, skull, skull);
            // With both pearl slots empty and the serum replaced by a second skull there is no
            // recipe, and one tick sets progress back to 0.
            ticks(level, 1);
            assertEquals(0, be.getProcessTime());
            // Removing the block drops the two skulls it still held.
            level.m_7471_(ABOVE, false);
            assertEquals(List.of(skull, skull), drops(level));
        } finally {
            cleanUp(level, ABOVE);
        }
    }
}
