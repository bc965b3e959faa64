/*
 * Carries the client-bound sync packets end to end. Stamina is encoded into and decoded from a
 * real FriendlyByteBuf. Both it and the Mimic kills packet are then sent with
 * PacketDistributor.PLAYER to the game's server player. The tests read the static HUD fields that
 * the handlers set.
 */
package com.evsavex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.client.MimicHud;
import com.evsavex.client.StaminaHud;

import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;

/** Sync packets through a real FriendlyByteBuf and the channel, as the HUDs receive them. */
class SyncPacketsTest {

    @Test
    void staminaDecodesItsOptionalFieldsAsDefaults() {
        FriendlyByteBuf full = new FriendlyByteBuf();
        SyncStaminaPacket.encode(new SyncStaminaPacket(42.5f, 1, true), full);
        // The 9-byte size is pinned, so the float-only buffer built next is shorter than a full
        // one and must still decode.
        assertEquals(9, full.readableBytes());
        FriendlyByteBuf onlyFloat = new FriendlyByteBuf();
        // Holding only the float, this buffer must decode with the wing style at 0 and the burnt
        // flag at false.
        onlyFloat.writeFloat(7f);
        Launcher game = Launcher.start();
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.serverPlayer),
                SyncStaminaPacket.decode(full));
        assertEquals(42.5f, StaminaHud.stamina);
        assertEquals(1, StaminaHud.wingStyle);
        assertTrue(StaminaHud.burntUnlocked);
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.serverPlayer),
                SyncStaminaPacket.decode(onlyFloat));
        assertEquals(7f, StaminaHud.stamina);
        assertEquals(0, StaminaHud.wingStyle);
        assertFalse(StaminaHud.burntUnlocked);
        // The flag is true after a stamina sync has been received.
        assertTrue(StaminaHud.hasIcarusSerum);
    }

    @Test
    void mimicKillsReplaceTheListAndDropALostSelection() {
        Launcher game = Launcher.start();
        ResourceLocation cow = new ResourceLocation("minecraft", "cow");
        // Pig is not in the new list, so the selection is cleared to null when the list is
        // replaced.
        MimicHud.selectedMob = new ResourceLocation("minecraft", "pig");
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.serverPlayer),
                new SyncMimicKillsPacket(List.of(cow)));
        assertEquals(List.of(cow), MimicHud.unlockedMobs);
        assertNull(MimicHud.selectedMob);
        assertTrue(MimicHud.hasMimicSerum);
        // Clearing drops the serum flag and empties the kill list in one message.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> game.serverPlayer), new ClearSerumHudPacket());
        assertFalse(MimicHud.hasMimicSerum);
        assertTrue(MimicHud.unlockedMobs.isEmpty());
    }
}
