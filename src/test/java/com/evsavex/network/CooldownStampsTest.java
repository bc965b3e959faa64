/*
 * Checks that cooldown stamps in a player's persistent data still work after game.server.restart()
 * has set the tick count back to 0. Each test sends ability packets through
 * ModPackets.CHANNEL.sendToServer and reads the results from the player or a target. The first use
 * of each ability must go through while the tick count is still small. An immediate second use
 * must then be refused.
 */
package com.evsavex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Cooldown stamps against a server's tick count that began again at 0 on a restart. */
class CooldownStampsTest {
    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    @BeforeEach
    void restart() {
        game = Game.fresh();
        game.server.restart();
        player = game.serverPlayer;
        data = player.getPersistentData();
    }

    @AfterEach
    void cleanUp() {
        player.m_146922_(0f);
        Game.fresh();
    }

    @Test
    void aFirstBlinkHeatBlastAndHeatWavePassBelowTheirCooldownThenASecondIsRefused() {
        data.putBoolean("evsavex:has_ender_serum", true);
        data.putInt("evsavex:ender_energy", 200);
        player.m_146922_(-90f);
        ModPackets.CHANNEL.sendToServer(new EnderTeleportPacket());
        // The blink moves x from 0.5 to 10.5, so it went through with no stamp written and almost
        // no ticks run.
        assertEquals(10.5, player.m_20185_(), 1e-6);
        // Refilling the 200 energy a blink spends means only the new stamp can refuse the second
        // blink.
        data.putInt("evsavex:ender_energy", 200);
        ModPackets.CHANNEL.sendToServer(new EnderTeleportPacket());
        assertEquals(10.5, player.m_20185_(), 1e-6);

        // The player is set back so the entity placed at z 1.5, one block along z, is the blast's
        // target.
        player.m_6021_(0.5, 64, 0.5);
        player.m_146922_(0f);
        game.serverLevel.setDayTime(1000);
        data.putBoolean("evsavex:has_infernal_serum", true);
        LivingEntity ahead = EntityType.f_20513_.m_20615_(game.serverLevel);
        ahead.m_6027_(0.5, 64.65, 1.5);
        game.serverLevel.m_7967_(ahead);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        // The second blast leaves m_21223_ at 10f, so the first blast wrote a stamp that is
        // honoured.
        assertEquals(10f, ahead.m_21223_());
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        assertEquals(10f, ahead.m_21223_());
        // Heat wave keeps a stamp apart from the blast's, so it still lowers the target after the
        // blast was refused.
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        float afterWave = ahead.m_21223_();
        assertTrue(afterWave < 10f);
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        assertEquals(afterWave, ahead.m_21223_());
    }

    @Test
    void anEnderMindStampAheadOfTheTickCountIsStale() {
        data.putBoolean("evsavex:has_ender_serum", true);
        data.putInt("evsavex:ender_mind_unlocks", 1);
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("home"));
        player.m_6021_(40, 64, 40);
        // A stamp of 72000 lies far ahead of a tick count that has just restarted, and it must be
        // treated as stale rather than waited out.
        data.m_128356_("evsavex:last_endermind_tp", 72000L);
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("home"));
        // Landing at the saved x of 0.5 shows the stale stamp did not block the teleport.
        assertEquals(0.5, player.m_20185_());
        player.m_6021_(40, 64, 40);
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("home"));
        assertEquals(40.0, player.m_20185_());
        // The full 2m 0s shows that the first teleport replaced the 72000 stamp with the current
        // tick.
        assertEquals("Endermind on cooldown - 2m 0s remaining.", player.chatMessages.get(0).getString());
    }
}
