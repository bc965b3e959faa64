/*
 * Answers a client request for the stamina and speed skill tree. The handler makes sure the shared
 * skill point key exists before calling sendSync. sendSync sends the sender one
 * SkillTreeSyncPacket with points, both unlock masks, flight ticks and flight points earned.
 * RefundSkillPacket also calls sendSync after each refund.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestSkillTreePacket {

    public static void encode(RequestSkillTreePacket pkt, FriendlyByteBuf buf) {}

    /**
     * The request has no payload, so decoding just returns a new empty instance.
     */
    public static RequestSkillTreePacket decode(FriendlyByteBuf buf) { return new RequestSkillTreePacket(); }

    public static void handle(RequestSkillTreePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Ensure the points key exists in NBT.
            if (!player.getPersistentData().m_128441_("evsavex:skill_points"))
                player.getPersistentData().m_128405_("evsavex:skill_points", 0);

            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * This method only reads and sends data, so it is safe to call from other handlers without
     * changing state.
     */
    public static void sendSync(ServerPlayer player) {
        // The shared pool read here is the same one the ender, mimic, spectral and waybig syncs
        // report.
        int pts    = player.getPersistentData().m_128451_("evsavex:skill_points");
        int stam   = player.getPersistentData().m_128451_("evsavex:stamina_unlocks");
        int spd    = player.getPersistentData().m_128451_("evsavex:speed_unlocks");
        int ticks  = player.getPersistentData().m_128451_("evsavex:flight_ticks");
        int earned = player.getPersistentData().m_128451_("evsavex:flight_points_earned");
        // The argument order is points, stamina mask, speed mask, flight ticks, earned, which must
        // match the SkillTreeSyncPacket constructor.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SkillTreeSyncPacket(pts, stam, spd, ticks, earned));
    }
}
