/*
 * Answers a client request for the ender skill tree by sending the sender one
 * EnderSkillTreeSyncPacket. That packet holds the shared skill points, the three ender unlock
 * masks, the ender time counter and the points earned. The refund handler calls sendSync directly,
 * so the same snapshot goes out after a refund as after a request.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestEnderSkillTreePacket {

    /**
     * The request has no fields, so nothing is written or read.
     */
    public static void encode(RequestEnderSkillTreePacket pkt, FriendlyByteBuf buf) {}

    public static RequestEnderSkillTreePacket decode(FriendlyByteBuf buf) {
        return new RequestEnderSkillTreePacket();
    }

    public static void handle(RequestEnderSkillTreePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void sendSync(ServerPlayer player) {
        // The shared skill point pool is sent here, because ender refunds credit it and not a
        // tree-specific key.
        int    pts      = player.getPersistentData().m_128451_("evsavex:skill_points");
        int    range    = player.getPersistentData().m_128451_("evsavex:ender_range_unlocks");
        int    cooldown = player.getPersistentData().m_128451_("evsavex:ender_cooldown_unlocks");
        int    mind     = player.getPersistentData().m_128451_("evsavex:ender_mind_unlocks");
        int    time     = player.getPersistentData().m_128451_("evsavex:ender_time_ticks");
        int    pointsEarned = player.getPersistentData().m_128451_("evsavex:ender_points_earned");
        // The arguments must follow the constructor order of EnderSkillTreeSyncPacket: points,
        // range, cooldown, mind, time, earned.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new EnderSkillTreeSyncPacket(pts, range, cooldown, mind, time, pointsEarned));
    }
}
