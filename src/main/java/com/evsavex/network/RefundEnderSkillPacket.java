/*
 * Handles a client request to refund one ender skill node on the server. The packet carries a
 * branch type and a node index, and the handler clears that node's bit in the branch's unlock mask
 * in the player's persistent data. It then credits the shared skill point pool and sends a fresh
 * ender tree sync to the sender. Each branch works as a ladder, so only the highest unlocked node
 * in a branch can be refunded.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RefundEnderSkillPacket {

    /**
     * The type picks which of the three unlock masks is changed, and the handler drops any value
     * outside 1 to 3.
     */
    private final int type;  // 1=range, 2=cooldown, 3=endermind
    /**
     * The index is a bit position in the chosen mask, and only 0 to 9 are accepted.
     */
    private final int index;

    public RefundEnderSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(RefundEnderSkillPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.type);
        buf.writeInt(pkt.index);
    }

    public static RefundEnderSkillPacket decode(FriendlyByteBuf buf) {
        return new RefundEnderSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(RefundEnderSkillPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Rejecting bad input before any shifting keeps every bit test inside the ten bits a
            // branch uses.
            if (pkt.type < 1 || pkt.type > 3 || pkt.index < 0 || pkt.index > 9) return;

            String key = pkt.type == 1 ? "evsavex:ender_range_unlocks"
                       : pkt.type == 2 ? "evsavex:ender_cooldown_unlocks"
                       : "evsavex:ender_mind_unlocks";
            int bits = player.getPersistentData().m_128451_(key);
            // A node that is not unlocked gives nothing back. For example, mask 0b0111 with index
            // 3 returns here unchanged.
            if (((bits >> pkt.index) & 1) == 0) return;

            // Must be highest
            for (int i = pkt.index + 1; i < 10; i++) {
                if (((bits >> i) & 1) != 0) return;
            }

            // Clearing one bit leaves the lower nodes intact. For example, 0b0111 with index 2
            // becomes 0b0011.
            player.getPersistentData().m_128405_(key, bits & ~(1 << pkt.index));
            // Endermind nodes refund 2 points, others 1
            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Endermind nodes give back two points, so refunds credit twice as much for type 3.
            int refund = (pkt.type == 3) ? 2 : 1;
            player.getPersistentData().m_128405_("evsavex:skill_points", pts + refund);
            // Syncing after the write lets the client see the new mask and point total together.
            RequestEnderSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
