/*
 * Lets a client ask the server to resend its Spectral skill-tree state. The request has no
 * payload, so encode writes nothing and decode only builds a fresh instance. handle moves the work
 * onto the server thread, finds the sending player and calls sendSync. Other server code can call
 * sendSync directly to push the same snapshot: six values read by key from the player's persistent
 * data, sent only to that player in a SpectralSkillTreeSyncPacket.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client → Server: request SpectralSkillTreeSyncPacket refresh. */
public class RequestSpectralSkillTreePacket {

    public static void encode(RequestSpectralSkillTreePacket pkt, FriendlyByteBuf buf) {}
    public static RequestSpectralSkillTreePacket decode(FriendlyByteBuf buf) {
        return new RequestSpectralSkillTreePacket();
    }

    public static void handle(RequestSpectralSkillTreePacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // A null sender ends the queued work silently, so no sync is sent.
            if (player == null) return;
            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void sendSync(ServerPlayer player) {
        int pts             = player.getPersistentData().m_128451_("evsavex:skill_points");
        int durationUnlocks = player.getPersistentData().m_128451_("evsavex:spectral_duration_unlocks");
        int cooldownUnlocks = player.getPersistentData().m_128451_("evsavex:spectral_cooldown_unlocks");
        int strengthUnlocks = player.getPersistentData().m_128451_("evsavex:spectral_strength_unlocks");
        int suffocTicks     = player.getPersistentData().m_128451_("evsavex:spectral_suffoc_ticks");
        int suffocEarned    = player.getPersistentData().m_128451_("evsavex:spectral_suffoc_pts_earned");
        // PLAYER targeting sends the snapshot to this one connection only.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new SpectralSkillTreeSyncPacket(pts, durationUnlocks, cooldownUnlocks,
                strengthUnlocks, suffocTicks, suffocEarned));
    }
}
