/*
 * Answers a client request for the infernal skill tree by sending the sender one
 * InfernalSkillTreeSyncPacket. That packet holds the separate infernal point pool, the blast, wave
 * and cooldown masks, infernal xp and points earned. The request handler first creates the
 * infernal point key at zero if it is absent. RefundInfernalSkillPacket also calls sendSync to
 * push updates.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestInfernalSkillTreePacket {

    public static void encode(RequestInfernalSkillTreePacket pkt, FriendlyByteBuf buf) {}

    public static RequestInfernalSkillTreePacket decode(FriendlyByteBuf buf) {
        return new RequestInfernalSkillTreePacket();
    }

    public static void handle(RequestInfernalSkillTreePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only the request path seeds the key. sendSync itself writes nothing, so calls from
            // the refund path read the data as it is.
            if (!player.getPersistentData().m_128441_("evsavex:infernal_skill_points"))
                player.getPersistentData().m_128405_("evsavex:infernal_skill_points", 0);
            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void sendSync(ServerPlayer player) {
        // This is the infernal-only pool, kept apart from the shared skill points used by the
        // other trees.
        int pts      = player.getPersistentData().m_128451_("evsavex:infernal_skill_points");
        int blast    = player.getPersistentData().m_128451_("evsavex:infernal_blast_unlocks");
        int wave     = player.getPersistentData().m_128451_("evsavex:infernal_wave_unlocks");
        int cooldown = player.getPersistentData().m_128451_("evsavex:infernal_cooldown_unlocks");
        int xp       = player.getPersistentData().m_128451_("evsavex:infernal_xp");
        int earned   = player.getPersistentData().m_128451_("evsavex:infernal_points_earned");
        // The order is points, blast, wave, cooldown, xp, earned, which must match the
        // InfernalSkillTreeSyncPacket constructor.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new InfernalSkillTreeSyncPacket(pts, blast, wave, cooldown, xp, earned));
    }
}
