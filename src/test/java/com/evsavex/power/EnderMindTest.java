/*
 * Drives the Ender Mind position book through its client packets: save, request, teleport and
 * delete. The server keeps each position as a named compound under evsavex:endermind_positions in
 * persistent data. Saves and deletes resync the list into the static
 * EnderMindScreen.cachedPositions. start sets the serum flag and the unlock mask, and cleanUp
 * empties the static cache between tests. syncs counts SyncEnderMindPacket messages in
 * SimpleChannel.SENT, so a refused request can be shown to have sent nothing.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.client.EnderMindScreen;
import com.evsavex.network.DeleteEnderPositionPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RequestEnderMindPacket;
import com.evsavex.network.SaveEnderPositionPacket;
import com.evsavex.network.SyncEnderMindPacket;
import com.evsavex.network.TeleportEnderMindPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Ender Mind positions saved, listed, teleported to and deleted through the client's packets. */
class EnderMindTest {
    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    /** Starts the game with an Ender player holding the given Ender Mind unlock mask. */
    private void start(int mindUnlocks) {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        data.putBoolean("evsavex:has_ender_serum", true);
        data.putInt("evsavex:ender_mind_unlocks", mindUnlocks);
    }

    private CompoundTag saved() { return data.m_128469_("evsavex:endermind_positions"); }

    private static List<String> clientNames() {
        return EnderMindScreen.cachedPositions.stream().map(e -> e.name).collect(Collectors.toList());
    }

    private static long syncs() {
        return SimpleChannel.SENT.stream().filter(s -> s.message() instanceof SyncEnderMindPacket).count();
    }

    @AfterEach
    void cleanUp() {
        EnderMindScreen.cachedPositions = new ArrayList<>();
    }

    @Test
    void saveListTeleportAndDelete() {
        start(0b1);
        player.m_6021_(3.5, 70, -2.5);
        // The padded name is stored under home, so the name is trimmed before it becomes the key.
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("  home "));
        CompoundTag home = saved().m_128469_("home");
        assertEquals(3.5, home.m_128459_("x"));
        assertEquals(70.0, home.m_128459_("y"));
        assertEquals("minecraft:overworld", home.m_128461_("dim"));
        assertEquals(List.of("home"), clientNames());
        // Emptying the cache first proves that the request's answer refills it, including the z of
        // -2.5 from the saved entry.
        EnderMindScreen.cachedPositions = new ArrayList<>();
        ModPackets.CHANNEL.sendToServer(new RequestEnderMindPacket());
        assertEquals(-2.5, EnderMindScreen.cachedPositions.get(0).z);
        player.m_6021_(40, 64, 40);
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("home"));
        assertEquals(3.5, player.m_20185_());
        assertEquals(70.0, player.m_20186_());
        // A teleport that succeeds stamps the current tick count, which the cooldown is later
        // measured from.
        assertEquals(game.server.m_129921_(), data.m_128454_("evsavex:last_endermind_tp"));
        ModPackets.CHANNEL.sendToServer(new DeleteEnderPositionPacket("home"));
        // Deleting empties the compound and resyncs an empty list to the screen.
        assertTrue(saved().m_128456_());
        assertEquals(List.of(), clientNames());
    }

    @Test
    void savesNeedAnUnlockAValidNameAndAFreeSlotUnlessOverwriting() {
        // With a mask of 0, the save is refused.
        start(0);
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("home"));
        assertTrue(saved().m_128456_());
        // With 0b101, two saves fit, as the count of 2 below shows.
        data.putInt("evsavex:ender_mind_unlocks", 0b101);
        // A name that is blank after trimming, and one of 25 characters, are both refused without
        // a sync. 24 characters are accepted below, so 24 is the longest name allowed.
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("   "));
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("x".repeat(25)));
        assertTrue(saved().m_128456_());
        assertEquals(0, syncs());
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("y".repeat(24)));
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("home"));
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("mine"));
        // mine is refused because both slots are taken.
        assertEquals(2, saved().m_128440_());
        assertFalse(saved().m_128441_("mine"));
        player.m_6021_(9.5, 64, 0.5);
        // home already exists, so saving over it is allowed with both slots full and replaces x
        // with 9.5.
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("home"));
        assertEquals(9.5, saved().m_128469_("home").m_128459_("x"));
    }

    @Test
    void teleportsCoolDownStayInTheirDimensionAndIgnoreUnknownNames() {
        start(0b1);
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket("home"));
        // An unknown name writes no stamp.
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("nowhere"));
        assertFalse(data.m_128441_("evsavex:last_endermind_tp"));
        // Pointing the stored dim at another dimension gets the teleport refused with a chat
        // message, no move and no stamp.
        saved().m_128469_("home").m_128359_("dim", "minecraft:the_nether");
        player.m_6021_(40, 64, 40);
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("home"));
        assertEquals("Cannot teleport across dimensions!", player.chatMessages.get(0).getString());
        assertEquals(40.0, player.m_20185_());
        assertFalse(data.m_128441_("evsavex:last_endermind_tp"));
        // Stamp ages of 950 and 2000 ticks pin the remaining-time text in its minutes form and its
        // seconds-only form.
        data.m_128356_("evsavex:last_endermind_tp", game.server.m_129921_() - 950);
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("home"));
        assertEquals("Endermind on cooldown - 1m 12s remaining.", player.chatMessages.get(1).getString());
        data.m_128356_("evsavex:last_endermind_tp", game.server.m_129921_() - 2000);
        ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket("home"));
        assertEquals("Endermind on cooldown - 20s remaining.", player.chatMessages.get(2).getString());
        long before = syncs();
        // Deleting an unknown name sends no sync and leaves the one entry.
        ModPackets.CHANNEL.sendToServer(new DeleteEnderPositionPacket("nowhere"));
        assertEquals(before, syncs());
        assertEquals(1, saved().m_128440_());
    }
}
