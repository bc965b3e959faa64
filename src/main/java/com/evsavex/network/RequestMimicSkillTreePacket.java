/*
 * Answers a client request for the mimic skill tree by sending the sender a
 * MimicSkillTreeSyncPacket. That packet carries the shared skill points, the endurance, cooldown,
 * slot and ability masks, the total kills and the kill points earned. sendSync is public, and
 * RefundMimicSkillPacket calls it after each refund so the client gets the same full snapshot
 * either way.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestMimicSkillTreePacket {

    /**
     * The request carries no data, so the codec is empty.
     */
    public static void encode(RequestMimicSkillTreePacket pkt, FriendlyByteBuf buf) {}

    public static RequestMimicSkillTreePacket decode(FriendlyByteBuf buf) {
        return new RequestMimicSkillTreePacket();
    }

    public static void handle(RequestMimicSkillTreePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * The method reads every value at send time, so it reflects writes made just before it in the
     * same server task.
     */
    public static void sendSync(ServerPlayer player) {
        // These are the shared points that mimic refunds credit, including the 100 points for a
        // type 4 node.
        int pts        = player.getPersistentData().m_128451_("evsavex:skill_points");
        int endurance  = player.getPersistentData().m_128451_("evsavex:mimic_endurance_unlocks");
        int cooldown   = player.getPersistentData().m_128451_("evsavex:mimic_cooldown_unlocks");
        int slots      = player.getPersistentData().m_128451_("evsavex:mimic_slot_unlocks");
        int abilities  = player.getPersistentData().m_128451_("evsavex:mimic_ability_unlocks");
        int totalKills = player.getPersistentData().m_128451_("evsavex:mimic_total_kills");
        int killPtsEarned = player.getPersistentData().m_128451_("evsavex:mimic_kill_pts_earned");
        // The seven values must follow the MimicSkillTreeSyncPacket constructor order, ending with
        // total kills and kill points earned.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new MimicSkillTreeSyncPacket(pts, endurance, cooldown, slots, abilities, totalKills, killPtsEarned));
    }
}
