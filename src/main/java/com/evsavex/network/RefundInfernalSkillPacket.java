/*
 * Handles a client request to refund one infernal skill node on the server. The type selects one
 * of three unlock masks, and each mask has its own node count of 15, 20 or 10. The handler
 * confirms that the node is set and is the highest set bit below that count, then clears it. It
 * adds one point to the separate infernal point pool and sends the infernal tree sync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RefundInfernalSkillPacket {

    private final int type;
    private final int index;

    public RefundInfernalSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(RefundInfernalSkillPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.type);
        buf.writeInt(pkt.index);
    }

    public static RefundInfernalSkillPacket decode(FriendlyByteBuf buf) {
        return new RefundInfernalSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(RefundInfernalSkillPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (pkt.type < 1 || pkt.type > 3) return;
            // The node count per branch bounds both the index check and the ladder scan. For
            // example, type 2 accepts indices 0 to 19, and type 3 accepts only 0 to 9.
            int maxNodes = pkt.type == 1 ? 15
                    : pkt.type == 2 ? 20
                    : 10;
            if (pkt.index < 0 || pkt.index >= maxNodes) return;

            String key = pkt.type == 1 ? "evsavex:infernal_blast_unlocks"
                       : pkt.type == 2 ? "evsavex:infernal_wave_unlocks"
                       : "evsavex:infernal_cooldown_unlocks";
            int bits = player.getPersistentData().m_128451_(key);
            if (((bits >> pkt.index) & 1) == 0) return;
            // The scan stops at maxNodes, so bits above the branch size never block a refund.
            for (int i = pkt.index + 1; i < maxNodes; i++) {
                if (((bits >> i) & 1) != 0) return;
            }
            player.getPersistentData().m_128405_(key, bits & ~(1 << pkt.index));
            // Infernal refunds credit their own pool, the same key that
            // RequestInfernalSkillTreePacket seeds and syncs, not the shared skill points.
            int pts = player.getPersistentData().m_128451_("evsavex:infernal_skill_points");
            player.getPersistentData().m_128405_("evsavex:infernal_skill_points", pts + 1);
            RequestInfernalSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
