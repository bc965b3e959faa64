/*
 * Lets a client ask the server to resend its Waybig skill-tree state, following the same flow as
 * the Spectral request. Nothing is encoded, and handle defers to the server thread before
 * resolving the sender. sendSync, also callable by other server code, reads seven values by key
 * from the player's persistent data. It sends them only to that player in a
 * WaybigSkillTreeSyncPacket.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client → Server: request WaybigSkillTreeSyncPacket refresh. */
public class RequestWaybigSkillTreePacket {

    public static void encode(RequestWaybigSkillTreePacket pkt, FriendlyByteBuf buf) {}
    public static RequestWaybigSkillTreePacket decode(FriendlyByteBuf buf) {
        return new RequestWaybigSkillTreePacket();
    }

    public static void handle(RequestWaybigSkillTreePacket pkt,
                              Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // Without a sender there is no one to reply to, so the work stops here.
            if (player == null) return;
            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void sendSync(ServerPlayer player) {
        int pts           = player.getPersistentData().m_128451_("evsavex:skill_points");
        int enlargeUnlocks  = player.getPersistentData().m_128451_("evsavex:waybig_enlarge_unlocks");
        int shrinkUnlocks   = player.getPersistentData().m_128451_("evsavex:waybig_shrink_unlocks");
        int enduranceUnlocks = player.getPersistentData().m_128451_("evsavex:waybig_endurance_unlocks");
        int cooldownUnlocks  = player.getPersistentData().m_128451_("evsavex:waybig_cooldown_unlocks");
        int sizeTicks        = player.getPersistentData().m_128451_("evsavex:waybig_size_ticks");
        int ptsEarned        = player.getPersistentData().m_128451_("evsavex:waybig_pts_earned");
        // The seven values are passed in this fixed order. Reordering the arguments changes which
        // client-side field each value lands in, with no error at compile time because all are
        // ints.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
            new WaybigSkillTreeSyncPacket(pts, enlargeUnlocks, shrinkUnlocks,
                enduranceUnlocks, cooldownUnlocks, sizeTicks, ptsEarned));
    }
}
