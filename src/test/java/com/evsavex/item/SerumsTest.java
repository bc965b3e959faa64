/*
 * Tests the serum items through the same use-then-tick sequence the game runs. rightClick calls
 * the held item's use method and puts the returned stack back in the hand, and tick advances only
 * the server player. A serum is drunk over 32 ticks; it then sets its has-serum flag, gives extras
 * that depend on the serum and leaves an empty serum behind. A player who already holds any serum
 * flag is refused every serum. Other tests cover filling the empty serum at water, Clear As Day
 * wiping serum state and undoing active powers, and the Ender Orb granting a skill point.
 */
package com.evsavex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.ModSounds;
import com.evsavex.network.ClearSerumHudPacket;
import com.evsavex.network.SetSpectralPhasePacket;
import com.evsavex.network.SetWaybigPacket;
import com.evsavex.network.SyncMimicKillsPacket;
import com.evsavex.network.SyncSpectralHudPacket;
import com.evsavex.network.SyncWaybigHudPacket;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** Drinking the seven serums, filling the empty serum, Clear As Day and the Ender Orb. */
class SerumsTest {

    /**
     * In the same order as serum(i), so FLAGS[i] names the key evsavex:has_<flag>_serum that serum
     * i sets.
     */
    private static final String[] FLAGS = {"super", "icarus", "ender", "spectral", "waybig", "mimic", "infernal"};

    private static Supplier<Item> serum(int i) {
        // The list is built on every call, and the index must be 0 to 6 or get throws.
        return List.of(ModItems.SUPER_SERUM, ModItems.ICARUS_SERUM, ModItems.ENDER_SERUM, ModItems.SPECTRAL_SERUM,
                ModItems.WAYBIG_SERUM, ModItems.MIMIC_SERUM, ModItems.INFERNAL_SERUM).get(i);
    }

    /** The right click as the game plays it: the item's use, and the hand takes the stack handed back. */
    static InteractionResult rightClick(ServerPlayer player, InteractionHand hand) {
        InteractionResultHolder<ItemStack> r = player.m_21120_(hand).m_41720_().m_7203_(player.m_9236_(), player, hand);
        // The hand takes whatever stack use returned; this is how an emptied or replaced item
        // reaches the hand.
        player.m_21008_(hand, r.getObject());
        return r.getResult();
    }

    private static InteractionResult use(ServerPlayer player) {
        return rightClick(player, InteractionHand.MAIN_HAND);
    }

    static void tick(ServerPlayer player, int ticks) {
        // Ticks only this player, not the level around it.
        for (int i = 0; i < ticks; i++) player.m_8119_();
    }

    /** A fresh player with the stack in the main hand. */
    private static ServerPlayer holding(Supplier<Item> item, int count) {
        ServerPlayer player = Game.fresh().serverPlayer;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item.get(), count));
        return player;
    }

    private static CompoundTag data(ServerPlayer player) {
        return player.getPersistentData();
    }

    private static boolean sent(Class<?> type) {
        // Checks every message recorded on the channel for one of the given type.
        return SimpleChannel.SENT.stream().anyMatch(s -> type.isInstance(s.message()));
    }

    // ── Drinking a serum ──

    @Test
    void eachSerumDrunkSetsItsFlagAndExtrasAndLeavesTheEmptySerum() {
        for (int i = 0; i < 7; i++) {
            String flag = FLAGS[i];
            ServerPlayer player = holding(serum(i), 1);
            CompoundTag data = player.getPersistentData();
            // Three points set beforehand, so a serum that grants a point shows 4.
            data.m_128405_("evsavex:skill_points", 3);
            assertEquals(InteractionResult.CONSUME, use(player));
            // After 31 ticks the drink has not finished and the flag is still unset; the 32nd tick
            // completes it.
            tick(player, 31);
            assertFalse(data.m_128471_("evsavex:has_" + flag + "_serum"), "finished early");
            tick(player, 1);
            assertTrue(data.m_128471_("evsavex:has_" + flag + "_serum"), flag);
            assertEquals(ModItems.EMPTY_SERUM.get(), player.m_21205_().m_41720_(), flag);
            // Only the waybig serum adds a point, taking 3 to 4.
            assertEquals(flag.equals("waybig") ? 4 : 3, data.m_128451_("evsavex:skill_points"), flag);
            assertEquals(flag.equals("waybig"), sent(SyncWaybigHudPacket.class), flag);
            assertEquals(flag.equals("spectral"), sent(SyncSpectralHudPacket.class), flag);
            assertEquals(flag.equals("mimic"), sent(SyncMimicKillsPacket.class), flag);
            assertEquals(flag.equals("mimic"), player.m_9236_().sounds.stream()
                    .anyMatch(s -> s.sound() == ModSounds.MIMIC_DRINK.get()), flag);
            // Only the super serum leaves effects, four of them, whose amplifiers and durations
            // are checked below.
            assertEquals(flag.equals("super") ? 4 : 0, player.getActiveEffects().size(), flag);
        }
        ServerPlayer player = holding(ModItems.SUPER_SERUM, 1);
        use(player);
        tick(player, 32);
        // Each effect maps to its expected amplifier, and each duration must exceed a million
        // ticks.
        Map.of(MobEffects.f_19605_, 1, MobEffects.f_19617_, 3, MobEffects.f_19606_, 0, MobEffects.f_19607_, 0)
                .forEach((effect, amp) -> {
                    assertEquals(amp, player.getEffect(effect).getAmplifier());
                    assertTrue(player.getEffect(effect).getDuration() > 1_000_000);
                });
        Game.fresh();
    }

    @Test
    void anySerumFlagRefusesEverySerum() {
        for (String held : FLAGS) {
            for (int i = 0; i < 7; i++) {
                ServerPlayer player = holding(serum(i), 1);
                // Any one flag, including the one matching the serum, is enough for every serum to
                // fail to start.
                data(player).m_128379_("evsavex:has_" + held + "_serum", true);
                assertEquals(InteractionResult.FAIL, use(player), held + " " + i);
                assertFalse(player.m_6117_());
            }
        }
        Game.fresh();
    }

    @Test
    void fromAStackTheBottleGoesToTheInventoryOrIsDroppedAndCreativeKeepsTheMimicSerum() {
        for (int i = 0; i < 7; i++) {
            ServerPlayer player = holding(serum(i), 3);
            use(player);
            tick(player, 32);
            // From a stack of 3 the rest of the serums stay in the hand, so the empty serum goes
            // to inventory slot 1.
            assertEquals(ModItems.EMPTY_SERUM.get(), player.m_150109_().m_8020_(1).m_41720_());
            // Slots 1 to 35 are filled with full stacks of coal, so the next empty serum has no
            // room and is dropped.
            for (int s = 1; s < 36; s++) player.m_150109_().m_6836_(s, new ItemStack(Items.COAL, 64));
            // The flag is removed so the same serum can be drunk a second time.
            data(player).m_128473_("evsavex:has_" + FLAGS[i] + "_serum");
            use(player);
            tick(player, 32);
            // Two drinks from 3 leave 1 in the hand, and the empty serum shows up as a dropped
            // item entity.
            assertEquals(1, player.m_21205_().m_41613_());
            assertTrue(player.m_9236_().entities().stream().anyMatch(e -> e instanceof ItemEntity item
                    && item.m_32055_().m_41720_() == ModItems.EMPTY_SERUM.get()), FLAGS[i]);
        }
        ServerPlayer player = holding(ModItems.MIMIC_SERUM, 1);
        // In creative mode the mimic serum stays in the hand after drinking, while its flag is
        // still set.
        player.m_143403_(GameType.CREATIVE);
        use(player);
        tick(player, 32);
        assertTrue(data(player).m_128471_(MimicSerumItem.HAS_MIMIC_SERUM));
        assertEquals(ModItems.MIMIC_SERUM.get(), player.m_21205_().m_41720_());
        Game.fresh();
    }

    // ── Filling the empty serum ──

    @Test
    void emptySerumFillsOneAtAWaterSourceAndNothingElseFillsIt() {
        ServerPlayer player = holding(ModItems.EMPTY_SERUM, 1);
        BlockPos below = new BlockPos(0, 63, 0);
        // Water sits just under the player's feet, and the view turns straight down so the use
        // targets it.
        player.m_9236_().m_46597_(below, Blocks.WATER.m_49966_());
        player.m_146926_(90f);
        try {
            assertEquals(InteractionResult.CONSUME, use(player));
            assertEquals(ModItems.H2O_SERUM.get(), player.m_21205_().m_41720_());
            // Filling plays exactly one sound.
            assertEquals(1, player.m_9236_().sounds.size());
            // From a stack of 3, one is filled and moved to inventory slot 1, leaving 2 in the
            // hand.
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.EMPTY_SERUM.get(), 3));
            use(player);
            assertEquals(2, player.m_21205_().m_41613_());
            assertEquals(ModItems.H2O_SERUM.get(), player.m_150109_().m_8020_(1).m_41720_());
            // The other blocks tried, lava included, each pass and leave the hand count at 2.
            for (BlockState state : new BlockState[] {Blocks.LAVA.m_49966_(), Blocks.f_50069_.m_49966_(), Blocks.f_50016_.m_49966_()}) {
                player.m_9236_().m_46597_(below, state);
                assertEquals(InteractionResult.PASS, use(player), state.toString());
                assertEquals(2, player.m_21205_().m_41613_());
            }
        } finally {
            // The block is cleared and the view levelled even when an assertion fails, since this
            // test makes no Game.fresh call at its end.
            player.m_9236_().m_7471_(below, false);
            player.m_146926_(0f);
        }
    }

    // ── Clear As Day ──

    @Test
    void clearAsDayClearsEverySerumAndTellsTheHud() {
        ServerPlayer player = holding(ModItems.CLEAR_AS_DAY, 1);
        CompoundTag data = player.getPersistentData();
        for (String flag : FLAGS) data.m_128379_("evsavex:has_" + flag + "_serum", true);
        // Effects are applied as the super serum gives them, so the clearing can be checked.
        SuperSerumItem.applyEffects(player);
        // Each of these counters is set to 10 and must be back at 0 after drinking.
        String[] state = {"stamina", "mimic_endurance", "heat_wave_cd", "waybig_endurance", "ender_energy"};
        for (String key : state) data.m_128405_("evsavex:" + key, 10);
        data.m_128405_("evsavex:skill_points", 5);
        // The skill points and this key are set to show what Clear As Day leaves alone.
        data.m_128379_("HeroesReborn_Worthy", true);
        use(player);
        // Thirty ticks are enough to finish drinking Clear As Day.
        tick(player, 30);
        for (String flag : FLAGS) assertFalse(data.m_128471_("evsavex:has_" + flag + "_serum"), flag);
        for (String key : state) assertEquals(0, data.m_128451_("evsavex:" + key), key);
        assertTrue(player.getActiveEffects().isEmpty());
        assertEquals(5, data.m_128451_("evsavex:skill_points"));
        assertTrue(data.m_128471_("HeroesReborn_Worthy"));
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(sent(ClearSerumHudPacket.class));
        Game.fresh();
    }

    @Test
    void clearAsDayUndoesActivePowers() {
        ServerPlayer player = holding(ModItems.CLEAR_AS_DAY, 1);
        CompoundTag data = player.getPersistentData();
        // A fixed id, so the speed modifier can be looked up afterwards to check that it was
        // removed.
        UUID infernalSpeed = UUID.fromString("a3f5c7d2-1e4b-4a9f-b8c6-2d3e4f5a6b7c");
        player.m_21051_(Attributes.f_22279_).m_22118_(
                new AttributeModifier(infernalSpeed, "infernal", 0.05, AttributeModifier.Operation.ADDITION));
        data.m_128379_("evsavex:spectral_phasing", true);
        // The saved game mode is stored by its id, and the player is put into spectator as phasing
        // would leave them.
        data.m_128405_("evsavex:spectral_saved_gamemode", GameType.SURVIVAL.m_46392_());
        player.m_143403_(GameType.SPECTATOR);
        data.m_128359_("evsavex:mimic_selected", "minecraft:parrot");
        player.m_150110_().f_35936_ = true;
        data.m_128405_("evsavex:waybig_mode", 1);
        use(player);
        tick(player, 30);
        // The saved survival mode is restored, and both the phase packet and the waybig packet are
        // sent.
        assertEquals(GameType.SURVIVAL, player.f_8941_.m_9290_());
        assertTrue(sent(SetSpectralPhasePacket.class) && sent(SetWaybigPacket.class));
        assertFalse(player.m_150110_().f_35936_);
        assertNull(player.m_21051_(Attributes.f_22279_).m_22111_(infernalSpeed));
        assertEquals(0, data.m_128451_("evsavex:waybig_mode"));
        Game.fresh();
    }

    // ── Ender Orb ──

    @Test
    void enderOrbGivesAPointWithTheEnderSerum() {
        ServerPlayer player = holding(ModItems.ENDER_ORB, 2);
        // With the ender flag set, one orb of the two is used and the points go from 2 to 3.
        data(player).m_128379_(EnderSerumItem.HAS_ENDER_SERUM, true);
        data(player).m_128405_("evsavex:skill_points", 2);
        use(player);
        tick(player, 32);
        assertEquals(3, data(player).m_128451_("evsavex:skill_points"));
        assertEquals(1, player.m_21205_().m_41613_());
        Game.fresh();
    }

    @Test
    void enderOrbWithoutTheSerumIsUsedForNothing() {
        ServerPlayer player = holding(ModItems.ENDER_ORB, 2);
        // Without the flag one orb of the two is still used up, but no point is given.
        use(player);
        tick(player, 32);
        assertEquals(0, data(player).m_128451_("evsavex:skill_points"));
        assertEquals(1, player.m_21205_().m_41613_());
        Game.fresh();
    }
}
