/*
 * Spends one point from the shared evsavex:skill_points balance to unlock a node of the Spectral
 * serum tree. The type picks a persistent-data key through spectralKey, and that int is a bitmask
 * of owned nodes 0 to 9. A node needs its predecessor and is skipped if already owned. Success
 * triggers RequestSpectralSkillTreePacket.sendSync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player clicks a spectral serum skill node.
 * type: 1=Duration, 2=Cooldown, 3=Strength
 * index: skill node index (0–9)
 */
public class UnlockSpectralSkillPacket {

    private final int type;
    private final int index;

    public UnlockSpectralSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(UnlockSpectralSkillPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.index);
    }

    public static UnlockSpectralSkillPacket decode(FriendlyByteBuf buf) {
        return new UnlockSpectralSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(UnlockSpectralSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (msg.type < 1 || msg.type > 3) return;
            if (msg.index < 0 || msg.index > 9) return;

            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            if (pts < 1) return;

            String unlockKey = spectralKey(msg.type);
            int unlocks = player.getPersistentData().m_128451_(unlockKey);
            int bit = 1 << msg.index;
            if ((unlocks & bit) != 0) return;
            // Example: with nodes 0 and 1 owned (mask 3), index 2 passes and the mask becomes 7.
            // Index 3 is rejected until node 2 is owned.
            if (msg.index > 0 && (unlocks & (1 << (msg.index - 1))) == 0) return;

            unlocks |= bit;
            player.getPersistentData().m_128405_(unlockKey, unlocks);
            player.getPersistentData().m_128405_("evsavex:skill_points", pts - 1);
            RequestSpectralSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The default branch maps to the strength key, so it covers type 3. Handle rejects types
     * outside 1 to 3 before calling this, but any other caller passing a bad type also lands on
     * strength.
     */
    static String spectralKey(int type) {
        return switch (type) {
            case 1 -> "evsavex:spectral_duration_unlocks";
            case 2 -> "evsavex:spectral_cooldown_unlocks";
            default -> "evsavex:spectral_strength_unlocks";
        };
    }
}
