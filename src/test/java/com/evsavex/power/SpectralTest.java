/*
 * Tests the Spectral phase. SpectralPhasePacket starts a phase, or stops one that is running; it
 * is timed by spectral_phase_end and followed by spectral_cooldown_end. While the phase runs,
 * m_5833_ reads true, and the phase is mirrored to static SpectralHud fields and to the local
 * player's f_19794_. The player tick holds the player's height in blocks, ends the phase in the
 * HEAD block these tests place, and counts suffocation ticks toward skill points. cleanUp resets
 * the blocks, the static HUD state and the game mode, since all of these outlive a test.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.client.SpectralHud;
import com.evsavex.network.ModPackets;
import com.evsavex.network.SpectralPhasePacket;
import com.evsavex.network.SpectralSkillTreeSyncPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Spectral phase, toggled by the client's SpectralPhasePacket and run by the player tick. */
class SpectralTest {
    /**
     * The player's column at spawn; tests place blocks here and cleanUp clears both.
     */
    private static final BlockPos FEET = new BlockPos(0, 64, 0), HEAD = new BlockPos(0, 65, 0);

    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    private void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        data.putBoolean("evsavex:has_spectral_serum", true);
    }

    /**
     * Time base for the phase and cooldown keys.
     */
    private long now() { return game.server.m_129921_(); }

    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    @AfterEach
    void cleanUp() {
        game.serverLevel.m_7471_(FEET, false);
        game.serverLevel.m_7471_(HEAD, false);
        SpectralHud.phasing = false;
        SpectralHud.phaseTicksRemaining = 0;
        game.localPlayer.f_19794_ = false;
        game.serverPlayer.m_143403_(GameType.SURVIVAL);
    }

    @Test
    void phaseGoesSpectatorUntilItsEndThenCoolsDown() {
        start();
        long t0 = now();
        ModPackets.CHANNEL.sendToServer(new SpectralPhasePacket());
        assertTrue(player.m_5833_());
        // The base phase lasts 100 ticks, and starting it grants the evsavex:spectral_phase
        // advancement.
        assertEquals(t0 + 100, data.m_128454_("evsavex:spectral_phase_end"));
        assertTrue(SpectralHud.phasing);
        assertEquals(100, SpectralHud.phaseTicksRemaining);
        assertTrue(game.localPlayer.f_19794_);
        assertTrue(player.m_8960_().getOrStartProgress(game.server.m_129889_()
                .m_136041_(new ResourceLocation("evsavex", "spectral_phase"))).isDone());
        // 99 ticks are still inside the phase; the 100th ends it.
        ticks(99);
        assertTrue(player.m_5833_());
        ticks(1);
        assertFalse(player.m_5833_());
        assertFalse(data.m_128471_("evsavex:spectral_phasing"));
        // The 200-tick cooldown counts from the phase end at t0 + 100.
        assertEquals(t0 + 100 + 200, data.m_128454_("evsavex:spectral_cooldown_end"));
        assertFalse(SpectralHud.phasing);
        // At t0 + 101, the 199 ticks left print as 10s, so this message rounds seconds up.
        ticks(1);
        ModPackets.CHANNEL.sendToServer(new SpectralPhasePacket());
        assertFalse(player.m_5833_());
        assertEquals("Spectral phase on cooldown - 10s remaining.", player.chatMessages.get(0).getString());
    }

    @Test
    void unlocksSetDurationAndCooldownAndAManualStopRestoresTheMode() {
        start();
        player.m_143403_(GameType.CREATIVE);
        // Seven duration bits give 280 ticks and two cooldown bits give 164.
        data.putInt("evsavex:spectral_duration_unlocks", 0b1111111);
        data.putInt("evsavex:spectral_cooldown_unlocks", 0b11);
        long t0 = now();
        ModPackets.CHANNEL.sendToServer(new SpectralPhasePacket());
        assertEquals(t0 + 280, data.m_128454_("evsavex:spectral_phase_end"));
        assertTrue(player.m_5833_());
        // A second packet during the phase stops it and restores CREATIVE, the mode held before.
        ModPackets.CHANNEL.sendToServer(new SpectralPhasePacket());
        assertTrue(player.m_7500_());
        assertFalse(player.f_19794_);
        // The cooldown counts from the manual stop at t0, not from the planned end.
        assertEquals(t0 + 164, data.m_128454_("evsavex:spectral_cooldown_end"));
        assertFalse(SpectralHud.phasing);
        // Without the serum the packet is ignored, even with the cooldown cleared.
        data.putBoolean("evsavex:has_spectral_serum", false);
        data.m_128356_("evsavex:spectral_cooldown_end", 0L);
        ModPackets.CHANNEL.sendToServer(new SpectralPhasePacket());
        assertFalse(data.m_128471_("evsavex:spectral_phasing"));
    }

    @Test
    void tickHoldsTheHeightAndEndsInABlockHarderThanTheStrength() {
        start();
        ModPackets.CHANNEL.sendToServer(new SpectralPhasePacket());
        game.serverLevel.m_46597_(FEET, Blocks.f_50493_.m_49966_());
        player.m_6021_(0.5, 67, 0.5);
        // Starts 3 blocks up and moving down at 0.5 per tick.
        player.m_20334_(0, -0.5, 0);
        ticks(1);
        // One tick puts the player at 64.0 with no vertical velocity, and the phase goes on
        // through the block at FEET.
        assertEquals(64.0, player.m_20186_(), 1e-9);
        assertEquals(0.0, player.m_20184_().f_82480_);
        assertTrue(player.m_5833_());
        // The block placed at HEAD ends the phase on the next tick, where the one at FEET did not.
        game.serverLevel.m_46597_(HEAD, Blocks.f_50069_.m_49966_());
        ticks(1);
        assertFalse(player.m_5833_());
        assertFalse(data.m_128471_("evsavex:spectral_phasing"));
    }

    @Test
    void ticksInsideABlockEarnSuffocationPoints() {
        start();
        game.serverLevel.m_46597_(HEAD, Blocks.f_50069_.m_49966_());
        // 198 ticks: the first tick reaches 199 with no point, and the second reaches 200 and
        // awards one.
        data.putInt("evsavex:spectral_suffoc_ticks", 198);
        ticks(1);
        assertEquals(0, data.m_128451_("evsavex:skill_points"));
        ticks(1);
        assertEquals(200, data.m_128451_("evsavex:spectral_suffoc_ticks"));
        assertEquals(1, data.m_128451_("evsavex:skill_points"));
        assertEquals(1, data.m_128451_("evsavex:spectral_suffoc_pts_earned"));
        assertTrue(SimpleChannel.SENT.stream().anyMatch(s -> s.message() instanceof SpectralSkillTreeSyncPacket));
    }
}
