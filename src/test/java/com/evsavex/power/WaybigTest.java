/*
 * Tests Waybig sizes held in waybig_mode. WaybigTogglePacket with action 1 enlarges, with 2
 * shrinks, and with the current mode's action returns to 0. Each mode needs its bit in
 * waybig_enlarge_unlocks or waybig_shrink_unlocks and no running cooldown. The tick drains
 * waybig_endurance, counts size ticks toward skill points and, under RULE_IHA_DESTRUCTION, lets a
 * giant break block columns. WaybigHud mirrors the state in static fields, which cleanUp resets.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModGamerules;
import com.evsavex.client.WaybigHud;
import com.evsavex.network.ModPackets;
import com.evsavex.network.WaybigTogglePacket;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Waybig enlarge and shrink, toggled by the client's WaybigTogglePacket and run by the player tick. */
class WaybigTest {
    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    /**
     * Sets the two unlock masks so each test chooses which modes are allowed.
     */
    private void start(int enlargeBits, int shrinkBits) {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        data.putBoolean("evsavex:has_waybig_serum", true);
        data.putInt("evsavex:waybig_enlarge_unlocks", enlargeBits);
        data.putInt("evsavex:waybig_shrink_unlocks", shrinkBits);
    }

    private void toggle(int action) { ModPackets.CHANNEL.sendToServer(new WaybigTogglePacket(action)); }

    /**
     * Time base for waybig_cooldown_end, read from the level returned by m_129783_.
     */
    private long now() { return game.server.m_129783_().m_46467_(); }

    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    private float endurance() { return data.m_128457_("evsavex:waybig_endurance"); }

    @AfterEach
    void cleanUp() {
        // Toggling the current mode's action returns to 0 and removes that mode's modifiers before
        // the serum flag is cleared.
        if (data.m_128451_("evsavex:waybig_mode") != 0) toggle(data.m_128451_("evsavex:waybig_mode"));
        data.putBoolean("evsavex:has_waybig_serum", false);
        game.serverLevel.m_46469_().getRule(ModGamerules.RULE_IHA_DESTRUCTION).set(false);
        // Clears x -3..3, y 60..79 at z 0, which covers every column the smash test builds.
        for (int y = 60; y < 80; y++) for (int x = -3; x <= 3; x++) game.serverLevel.m_7471_(new BlockPos(x, y, 0), false);
        WaybigHud.mode = 0;
        WaybigHud.activeScale = 1.0f;
        WaybigHud.isWaybig = false;
        WaybigHud.cooldownTicksRemaining = 0;
        WaybigHud.endurance = 100f;
        player.m_6210_();
    }

    @Test
    void enlargeMakesAGiantThatDrainsAndTheSameKeyStopsIt() {
        start(0b1, 0);
        toggle(1);
        assertEquals(1, data.m_128451_("evsavex:waybig_mode"));
        // The giant's speed goes from 0.1 to 0.5 and max health from 20 to 22; height 3.6 and eye
        // height 3.24 are double 1.8 and 1.62, in line with activeScale 2.0.
        assertEquals(0.5, player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(22.0, player.getMaxHealth(), 1e-9);
        assertEquals(3.6f, player.m_20206_(), 1e-6);
        assertEquals(3.24f, player.m_20192_(), 1e-6);
        assertEquals(1, WaybigHud.mode);
        assertEquals(2.0f, WaybigHud.activeScale);
        ticks(1);
        // With no endurance unlocks, one tick drains 1 from 100.
        assertEquals(99f, endurance(), 1e-4);
        assertEquals(1, data.m_128451_("evsavex:waybig_size_ticks"));
        long t = now();
        // The same key ends the mode, restores every value and starts a 200-tick cooldown from t.
        toggle(1);
        assertEquals(0, data.m_128451_("evsavex:waybig_mode"));
        assertEquals(t + 200, data.m_128454_("evsavex:waybig_cooldown_end"));
        assertEquals(0.1, player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(20.0, player.getMaxHealth(), 1e-9);
        assertEquals(1.8f, player.m_20206_(), 1e-6);
        assertEquals(200, WaybigHud.cooldownTicksRemaining);
    }

    @Test
    void aModeNeedsItsUnlockAndNoCooldown() {
        start(0, 0b1);
        // Enlarge has no unlock bit and 3 is not a mode, so both are refused.
        toggle(1);
        toggle(3);
        assertEquals(0, data.m_128451_("evsavex:waybig_mode"));
        // A cooldown one tick away blocks shrink; after one tick it has run out.
        data.m_128356_("evsavex:waybig_cooldown_end", now() + 1);
        toggle(2);
        assertEquals(0, data.m_128451_("evsavex:waybig_mode"));
        ticks(1);
        toggle(2);
        assertEquals(2, data.m_128451_("evsavex:waybig_mode"));
        // A cooldown run out before the server starts again does not hold in the new session.
        toggle(2);
        // The second toggle ends the mode and starts a 200-tick cooldown, which these 200 ticks
        // run out before the restart.
        ticks(200);
        game.server.restart();
        toggle(2);
        assertEquals(2, data.m_128451_("evsavex:waybig_mode"));
    }

    @Test
    void switchingKeepsEnduranceAndShrunkTakesItsOwnModifiers() {
        start(0b1, 0b11);
        // Full health of 20 first, so the clamp to the shrunk maximum shows below.
        player.m_21153_(20f);
        toggle(1);
        ticks(10);
        float left = endurance();
        // A direct switch keeps the endurance left and starts no cooldown; shrunk gives max health
        // 10, clamps current health to 10, cuts reach by 2.25 from the base value and sets height
        // to 0.6.
        toggle(2);
        assertEquals(2, data.m_128451_("evsavex:waybig_mode"));
        assertEquals(left, endurance());
        assertEquals(0L, data.m_128454_("evsavex:waybig_cooldown_end"));
        assertEquals(0.1, player.m_21133_(Attributes.f_22279_), 1e-9);
        assertEquals(10.0, player.getMaxHealth(), 1e-9);
        assertEquals(10f, player.m_21223_());
        // The base value is read because the shrunk reach modifier is already applied.
        double reach = player.m_21051_(ForgeMod.BLOCK_REACH.get()).getBaseValue();
        assertEquals(reach - 2.25, player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-9);
        assertEquals(0.6f, player.m_20206_(), 1e-6);
        toggle(2);
        assertEquals(0, data.m_128451_("evsavex:waybig_mode"));
        assertEquals(reach, player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-9);
    }

    @Test
    void tickDrainsByEnduranceUnlocksCountsPointsAndStopsAtZero() {
        start(0b1, 0);
        // One endurance bit lowers the drain to 100/140 per tick, and 99 size ticks make the next
        // tick the 100th, which earns a point in skill_points.
        data.putInt("evsavex:waybig_endurance_unlocks", 0b1);
        data.putInt("evsavex:waybig_size_ticks", 99);
        toggle(1);
        ticks(1);
        assertEquals(100f - 100f / 140, endurance(), 1e-4);
        assertEquals(1, data.m_128451_("evsavex:skill_points"));
        assertEquals(1, data.m_128451_("evsavex:waybig_pts_earned"));
        // 0.5 is below one tick's drain, so the next tick ends the mode with the usual 200-tick
        // cooldown.
        data.m_128350_("evsavex:waybig_endurance", 0.5f);
        ticks(1);
        assertEquals(0, data.m_128451_("evsavex:waybig_mode"));
        assertEquals(now() + 200, data.m_128454_("evsavex:waybig_cooldown_end"));
    }

    @Test
    void aGiantSmashesColumnsOfFiveOnlyUnderTheDestructionRule() {
        start(0b1, 0);
        // Five f_50069_ at x 2, only four at x -2, and five f_50080_ at x 3; only the first is
        // broken.
        column(2, 5, Blocks.f_50069_);
        column(-2, 4, Blocks.f_50069_);
        column(3, 5, Blocks.f_50080_);
        toggle(1);
        // With the rule off, two ticks break nothing.
        ticks(2);
        assertFalse(game.serverLevel.m_46859_(new BlockPos(2, 64, 0)));
        game.serverLevel.m_46469_().getRule(ModGamerules.RULE_IHA_DESTRUCTION).set(true);
        float before = endurance();
        ticks(2);
        for (int y = 64; y < 69; y++) assertTrue(game.serverLevel.m_46859_(new BlockPos(2, y, 0)));
        assertFalse(game.serverLevel.m_46859_(new BlockPos(-2, 64, 0)));
        assertFalse(game.serverLevel.m_46859_(new BlockPos(3, 64, 0)));
        // Two ticks drain 2 * 100/100 = 2, plus 5 for the one column broken.
        assertEquals(before - 2 * 100f / 100 - 5f, endurance(), 1e-4);
    }

    /**
     * Stacks the column from y 64 upward, the layer the player stands in.
     */
    private void column(int x, int height, Block block) {
        for (int y = 64; y < 64 + height; y++) game.serverLevel.m_46597_(new BlockPos(x, y, 0), block.m_49966_());
    }
}
