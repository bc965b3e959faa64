/*
 * Handles a client request to refund one mimic skill node on the server. Branch keys and index
 * limits come from UnlockMimicSkillPacket, so refunds use the same table as unlocks. Most branches
 * are ladders where only the highest set node can be cleared. Type 4 nodes can be cleared in any
 * order and return 100 points. After the mask is updated, the shared skill point pool is credited
 * and the mimic tree sync is sent.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RefundMimicSkillPacket {

    private final int type;
    private final int index;

    public RefundMimicSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(RefundMimicSkillPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.type);
        buf.writeInt(pkt.index);
    }

    public static RefundMimicSkillPacket decode(FriendlyByteBuf buf) {
        return new RefundMimicSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(RefundMimicSkillPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // A null key marks an unknown type, which is rejected below together with out-of-range
            // indices.
            String key = UnlockMimicSkillPacket.getKey(pkt.type);
            int maxIndex = UnlockMimicSkillPacket.getMaxIndex(pkt.type);
            // Here maxIndex is inclusive, so the valid range is 0 to maxIndex, unlike the
            // exclusive bounds in the other refund handlers.
            if (key == null || pkt.index < 0 || pkt.index > maxIndex) return;

            int bits = player.getPersistentData().m_128451_(key);
            if (((bits >> pkt.index) & 1) == 0) return;

            // Type 4 nodes are refunded independently — no ladder check
            if (pkt.type != 4) {
                // Can only refund the highest unlocked node
                for (int i = pkt.index + 1; i <= maxIndex; i++) {
                    if (((bits >> i) & 1) != 0) return;
                }
            }

            // Only the requested bit is cleared. For example, mask 0b1010 with index 3 becomes
            // 0b0010.
            player.getPersistentData().m_128405_(key, bits & ~(1 << pkt.index));

            // Type 4 nodes refund 100 points, all others refund 1
            int refund = (pkt.type == 4) ? 100 : 1;
            // Points return to the shared pool that RequestMimicSkillTreePacket reports, so the
            // sync that follows shows the new total.
            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            player.getPersistentData().m_128405_("evsavex:skill_points", pts + refund);
            RequestMimicSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
