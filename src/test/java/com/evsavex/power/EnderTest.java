/*
 * Tests the Ender serum on the server. It covers the blink sent as EnderTeleportPacket, the energy
 * regained as the server ticks, and the dodging of projectile damage. start gives a fresh game an
 * Ender player with fixed view values. ticks advances the server one tickServer call at a time,
 * and blink sends the packet. cleanUp clears WALL, resets the player values the tests change, and
 * restores EnderHud's statics, because the handlers write them and they outlast a test.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.client.EnderHud;
import com.evsavex.network.EnderTeleportPacket;
import com.evsavex.network.ModPackets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The Ender blink sent by the client, projectile dodging, and energy regained by the player tick. */
class EnderTest {
    /**
     * The upgraded blink stops at x 19.4 because of the block placed here, short of x 20.
     */
    private static final BlockPos WALL = new BlockPos(20, 65, 0);
    private static final DamageType ARROW = new DamageType("arrow");

    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    /** Starts the game with an Ender player at 0.5 64 0.5 looking level along +x. */
    private void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        data.putBoolean("evsavex:has_ender_serum", true);
        player.m_36321_();
        player.m_6210_();
        player.m_146922_(-90f);
        player.m_146926_(0f);
        player.f_19802_ = 0;
    }

    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    private void blink() { ModPackets.CHANNEL.sendToServer(new EnderTeleportPacket()); }

    @AfterEach
    void cleanUp() {
        game.serverLevel.m_7471_(WALL, false);
        player.m_146922_(0f);
        player.f_19802_ = 0;
        EnderHud.enderEnergy = 200;
        EnderHud.hasEnderSerum = false;
    }

    @Test
    void energyFillsThenABlinkSpendsItAndMovesTheBaseRange() {
        start();
        ticks(200);
        // Energy reaches 200 and stays at that cap. The loop stops on a tick count that is a
        // multiple of 20, where the test expects EnderHud to be updated.
        assertEquals(200, data.m_128451_("evsavex:ender_energy"));
        while (game.server.m_129921_() % 20 != 0) ticks(1);
        assertEquals(200, data.m_128451_("evsavex:ender_energy"));
        assertEquals(200, EnderHud.enderEnergy);
        assertTrue(EnderHud.hasEnderSerum);
        blink();
        // The base blink moves x by 10, from 0.5 to 10.5, and spends all 200 energy.
        assertEquals(10.5, player.m_20185_(), 1e-6);
        assertEquals(64 + 1.62, player.m_20186_(), 1e-5);
        assertEquals(0, data.m_128451_("evsavex:ender_energy"));
        // The blink stamps the current tick and completes the ender_teleport advancement.
        assertEquals(game.server.m_129921_(), data.m_128454_("evsavex:last_teleport_tick"));
        assertTrue(player.m_8960_().getOrStartProgress(game.server.m_129889_()
                .m_136041_(new ResourceLocation("evsavex", "ender_teleport"))).isDone());
    }

    @Test
    void unlocksSetRangeAndCooldownAndABlockStopsTheBlinkShort() {
        start();
        data.putInt("evsavex:ender_range_unlocks", 0b11);
        data.putInt("evsavex:ender_cooldown_unlocks", 0b1111111111);
        data.putInt("evsavex:ender_energy", 200);
        // Placing the last blink 40 ticks back means the ten cooldown bits do not block this first
        // blink.
        data.m_128356_("evsavex:last_teleport_tick", game.server.m_129921_() - 40);
        game.serverLevel.m_46597_(WALL, Blocks.f_50069_.m_49966_());
        blink();
        assertEquals(19.4, player.m_20185_(), 1e-6);
        player.m_6021_(0.5, 64, 0.5);
        ticks(39);
        // Refused 39 ticks after the first blink and allowed one tick later, so these unlocks give
        // a 40-tick cooldown.
        blink();
        assertEquals(0.5, player.m_20185_(), 1e-9);
        ticks(1);
        // Energy regained since the first blink is 40, and that is enough for the blink that
        // follows.
        assertEquals(40, data.m_128451_("evsavex:ender_energy"));
        blink();
        assertEquals(19.4, player.m_20185_(), 1e-6);
    }

    @Test
    void tooLittleEnergyRefusesYetRestartsTheCooldown() {
        start();
        // One short of the 200 a base blink spends. The stamp is 200 ticks old, so only energy can
        // refuse this blink.
        data.putInt("evsavex:ender_energy", 199);
        data.m_128356_("evsavex:last_teleport_tick", game.server.m_129921_() - 200);
        blink();
        assertEquals(0.5, player.m_20185_(), 1e-9);
        assertEquals(199, data.m_128451_("evsavex:ender_energy"));
        // The refused blink still writes the current tick as its stamp.
        assertEquals(game.server.m_129921_(), data.m_128454_("evsavex:last_teleport_tick"));
        // Even with full energy, the restarted cooldown refuses the next blink.
        data.putInt("evsavex:ender_energy", 200);
        blink();
        assertEquals(0.5, player.m_20185_(), 1e-9);
        assertEquals(200, data.m_128451_("evsavex:ender_energy"));
    }

    @Test
    void projectileHitsOnAnEnderPlayerAreDodged() {
        start();
        // An anonymous projectile with no owner is enough to make the source count as a projectile
        // hit.
        Projectile arrow = new Projectile(null, game.serverLevel) {};
        float full = player.getMaxHealth();
        // The hit returns false, health stays full, and the player ends 5 to 8 blocks away
        // horizontally at the same y.
        assertEquals(false, player.m_6469_(new DamageSource(ARROW, arrow, null), 4f));
        assertEquals(full, player.m_21223_());
        double dx = player.m_20185_() - 0.5, dz = player.m_20189_() - 0.5;
        double moved = Math.sqrt(dx * dx + dz * dz);
        assertTrue(moved >= 5 && moved < 8, "moved " + moved);
        assertEquals(64, player.m_20186_());
        player.f_19802_ = 0;
        // Generic damage is not dodged.
        assertTrue(player.m_6469_(new DamageSource(DamageSources.GENERIC), 4f));
        assertEquals(full - 4, player.m_21223_());
        player.f_19802_ = 0;
        // Without the serum flag, the same arrow source lands its damage.
        data.m_128473_("evsavex:has_ender_serum");
        assertTrue(player.m_6469_(new DamageSource(ARROW, arrow, null), 4f));
        assertEquals(full - 8, player.m_21223_());
    }
}
