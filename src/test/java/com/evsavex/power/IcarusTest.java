/*
 * Tests Icarus flight on the server. It covers StartIcarusFlightPacket, IcarusBoostPacket and
 * SelectWingStylePacket, and the per-tick work of stamina drain and regain, flight-tick points,
 * landing and sun burning at height. start places a player with the serum at 0.5 100 0.5. Tests
 * then write stamina and unlock keys straight into persistent data. cleanUp clears WATER and
 * restores StaminaHud's statics, which the handlers write and which outlast a test.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.client.StaminaHud;
import com.evsavex.network.IcarusBoostPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.SelectWingStylePacket;
import com.evsavex.network.SkillTreeSyncPacket;
import com.evsavex.network.StartIcarusFlightPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Icarus flight started and boosted by the client's packets, wing styles, and the player tick. */
class IcarusTest {
    /**
     * Its block holds the start position 0.5 100 0.5, so water placed here surrounds the player.
     */
    private static final BlockPos WATER = new BlockPos(0, 100, 0);

    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    /** Starts the game with an Icarus player in the air at y 100, looking level along +z. */
    private void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        data.putBoolean("evsavex:has_icarus_serum", true);
        player.m_6021_(0.5, 100, 0.5);
        player.m_6853_(false);
        player.m_36321_();
        player.m_146922_(0);
        player.m_146926_(0);
    }

    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    @AfterEach
    void cleanUp() {
        game.serverLevel.m_7471_(WATER, false);
        player.m_36321_();
        player.m_6853_(false);
        player.m_20095_();
        player.f_19802_ = 0;
        StaminaHud.stamina = 100f;
        StaminaHud.hasIcarusSerum = false;
        StaminaHud.wingStyle = 0;
        StaminaHud.burntUnlocked = false;
    }

    @Test
    void glideBoostDrainsStaminaAndLandingHurtsNothing() {
        start();
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        assertTrue(data.m_128471_("evsavex:icarus_active"));
        assertTrue(player.m_21255_());
        data.m_128350_("evsavex:stamina", 100f);
        // Starting the flight sets icarus_active and m_21255_. A boost at full stamina then adds
        // 0.15 to m_20184_().f_82481_ and sets boost_momentum to 1.
        ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        assertEquals(0.15, player.m_20184_().f_82481_, 1e-9);
        assertEquals(1.0f, data.m_128457_("evsavex:boost_momentum"));
        ticks(1);
        // One boosted tick drains 0.5 stamina and clears the boosting flag. z moves 0.5 to 0.65,
        // and the HUD receives 99.5.
        assertEquals(99.5f, data.m_128457_("evsavex:stamina"));
        assertFalse(data.m_128471_("evsavex:boosting"));
        assertEquals(1, data.m_128451_("evsavex:flight_ticks"));
        assertEquals(0.65, player.m_20189_(), 1e-9);
        assertEquals(99.5f, StaminaHud.stamina);
        assertTrue(StaminaHud.hasIcarusSerum);
        // Health is still at its maximum after the landing is set up.
        player.f_19789_ = 40;
        player.m_6853_(true);
        assertEquals(player.getMaxHealth(), player.m_21223_());
        ticks(1);
        // The landed tick ends flight and regains 0.25 stamina, from 99.5 to 99.75.
        assertFalse(data.m_128441_("evsavex:icarus_active"));
        assertFalse(player.m_21255_());
        assertEquals(99.75f, data.m_128457_("evsavex:stamina"));
    }

    @Test
    void flightStartsOnlyAirborneDryUnhinderedAndWithTheSerum() {
        start();
        // Each attempt below carries one blocking condition: no serum, m_6853_(true), water, the
        // f_19620_ effect, and finally m_36320_. None of them sets icarus_active.
        data.m_128473_("evsavex:has_icarus_serum");
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        assertFalse(data.m_128441_("evsavex:icarus_active"));
        data.putBoolean("evsavex:has_icarus_serum", true);
        player.m_6853_(true);
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        assertFalse(data.m_128441_("evsavex:icarus_active"));
        player.m_6853_(false);
        game.serverLevel.m_46597_(WATER, Blocks.WATER.m_49966_());
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        assertFalse(data.m_128441_("evsavex:icarus_active"));
        game.serverLevel.m_7471_(WATER, false);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19620_, 100, 0));
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        assertFalse(data.m_128441_("evsavex:icarus_active"));
        player.m_21195_(MobEffects.f_19620_);
        player.m_36320_();
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        assertFalse(data.m_128441_("evsavex:icarus_active"));
    }

    @Test
    void boostNeedsGlideAndStaminaAndIsSpedByUnlocksUpToTheCap() {
        // Without m_36320_ the boost is refused even with 50 stamina. After it, 0 stamina is
        // refused and leaves velocity untouched.
        start();
        data.m_128350_("evsavex:stamina", 50f);
        ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        assertFalse(data.m_128471_("evsavex:boosting"));
        player.m_36320_();
        data.m_128350_("evsavex:stamina", 0f);
        ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        assertFalse(data.m_128471_("evsavex:boosting"));
        assertEquals(0.0, player.m_20184_().f_82481_);
        data.m_128350_("evsavex:stamina", 50f);
        // Four speed bits double the push, from 0.15 to 0.3.
        data.putInt("evsavex:speed_unlocks", 0b1111);
        ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        assertTrue(data.m_128471_("evsavex:boosting"));
        assertEquals(0.3, player.m_20184_().f_82481_, 1e-9);
        // The asserts fit adding 0.3 along z to give (3.0, 3.5) and scaling that to a horizontal
        // length of 3.5, which keeps the ratio 3.0/3.5.
        player.m_20334_(3.0, 0, 3.2);
        ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        double x = player.m_20184_().f_82479_, z = player.m_20184_().f_82481_;
        assertEquals(3.5, Math.sqrt(x * x + z * z), 1e-9);
        assertEquals(3.0 / 3.5, x / z, 1e-9);
    }

    @Test
    void wingStyleIsClampedAndBurntWingsNeedTheUnlock() {
        start();
        // 7 is clamped to 2. Style 1 is refused while burnt wings are locked, -3 is clamped to 0,
        // and after the unlock 1 is accepted. Without the serum the request for 2 is ignored.
        ModPackets.CHANNEL.sendToServer(new SelectWingStylePacket(7));
        assertEquals(2, data.m_128451_("evsavex:wing_style"));
        ModPackets.CHANNEL.sendToServer(new SelectWingStylePacket(1));
        assertEquals(2, data.m_128451_("evsavex:wing_style"));
        ModPackets.CHANNEL.sendToServer(new SelectWingStylePacket(-3));
        assertEquals(0, data.m_128451_("evsavex:wing_style"));
        data.putBoolean("evsavex:burnt_wings_unlocked", true);
        ModPackets.CHANNEL.sendToServer(new SelectWingStylePacket(1));
        assertEquals(1, data.m_128451_("evsavex:wing_style"));
        data.m_128473_("evsavex:has_icarus_serum");
        ModPackets.CHANNEL.sendToServer(new SelectWingStylePacket(2));
        assertEquals(1, data.m_128451_("evsavex:wing_style"));
    }

    @Test
    void staminaUnlocksCutTheDrainAndFlightTicksEarnPoints() {
        start();
        // Three stamina bits cut the boosted drain from 0.5 to 0.35, so 80 becomes 79.65.
        data.putInt("evsavex:stamina_unlocks", 0b111);
        data.putInt("evsavex:flight_ticks", 599);
        data.putInt("evsavex:skill_points", 2);
        player.m_150110_().f_35936_ = true;
        ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
        data.m_128350_("evsavex:stamina", 80f);
        ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        // Going from 599 to 600 flight ticks earns one point, 2 to 3. The tick sends a
        // SkillTreeSyncPacket and sets f_35936_ back to false.
        ticks(1);
        assertEquals(79.65f, data.m_128457_("evsavex:stamina"), 1e-4);
        assertEquals(3, data.m_128451_("evsavex:skill_points"));
        assertEquals(1, data.m_128451_("evsavex:flight_points_earned"));
        assertTrue(SimpleChannel.SENT.stream().anyMatch(s -> s.message() instanceof SkillTreeSyncPacket));
        assertFalse(player.m_150110_().f_35936_);
        // With boosting cleared, tick 601 earns nothing more and does not change stamina.
        ticks(1);
        assertEquals(601, data.m_128451_("evsavex:flight_ticks"));
        assertEquals(1, data.m_128451_("evsavex:flight_points_earned"));
        assertEquals(79.65f, data.m_128457_("evsavex:stamina"), 1e-4);
        // Landed regain would pass 100 from 99.9, so it is capped at 100.
        player.m_6853_(true);
        data.m_128350_("evsavex:stamina", 99.9f);
        ticks(1);
        assertEquals(100f, data.m_128457_("evsavex:stamina"));
    }

    @Test
    void theSunBurnsAbove450AndY400UnlocksBurntWings() {
        start();
        // At y 460, above 450, one tick sets m_20094_ to 100 and sun_burning.
        player.m_6021_(0.5, 460, 0.5);
        ticks(1);
        assertEquals(100, player.m_20094_());
        assertTrue(data.m_128471_("evsavex:sun_burning"));
        while (game.server.m_129921_() % 20 != 0) ticks(1);
        // On a tick count that is a multiple of 20, the y400 unlock sets burnt wings, selects
        // style 1, completes icarus_y400 and reaches the HUD.
        assertTrue(data.m_128471_("evsavex:burnt_wings_unlocked"));
        assertEquals(1, data.m_128451_("evsavex:wing_style"));
        assertTrue(player.m_8960_().getOrStartProgress(game.server.m_129889_()
                .m_136041_(new ResourceLocation("evsavex", "icarus_y400"))).isDone());
        assertTrue(StaminaHud.burntUnlocked);
        assertEquals(1, StaminaHud.wingStyle);
        // A later choice of 2 survives 20 more ticks, so the unlock step does not keep forcing
        // style 1.
        data.putInt("evsavex:wing_style", 2);
        ticks(20);
        assertEquals(2, data.m_128451_("evsavex:wing_style"));
        // Emptying the list leaves only the sounds made while at y 300.
        game.serverLevel.sounds.clear();
        player.m_6021_(0.5, 300, 0.5);
        ticks(1);
        // Below the burning height, m_20094_ returns to 0, sun_burning is removed and sound
        // f_11937_ is played.
        assertEquals(0, player.m_20094_());
        assertFalse(data.m_128441_("evsavex:sun_burning"));
        assertTrue(game.serverLevel.sounds.stream().anyMatch(x -> x.sound() == SoundEvents.f_11937_));
    }
}
