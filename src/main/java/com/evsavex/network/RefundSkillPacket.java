/*
 * Handles a client request to refund one node of the stamina or speed branch on the server. Each
 * branch is a ten-bit unlock mask in the player's persistent data. A refund is accepted only for a
 * set bit with no higher bit set. The handler then clears the bit, returns one point to the shared
 * skill point pool and resends the flight skill tree through RequestSkillTreePacket.sendSync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RefundSkillPacket {

    private final int type;   // 1 = stamina, 2 = speed
    /**
     * The index is a bit position from 0 to 9 in the branch mask that the type selects.
     */
    private final int index;

    public RefundSkillPacket(int type, int index) {
        this.type  = type;
        this.index = index;
    }

    public static void encode(RefundSkillPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.type);
        buf.writeInt(pkt.index);
    }

    public static RefundSkillPacket decode(FriendlyByteBuf buf) {
        return new RefundSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(RefundSkillPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Only types 1 and 2 exist here, so the key choice below needs just one test.
            if (pkt.type < 1 || pkt.type > 2 || pkt.index < 0 || pkt.index > 9) return;

            String key = pkt.type == 1 ? "evsavex:stamina_unlocks"
                                       : "evsavex:speed_unlocks";
            int bits = player.getPersistentData().m_128451_(key);
            if (((bits >> pkt.index) & 1) == 0) return;   // not unlocked, nothing to refund

            // Can only refund the highest unlocked node in the branch
            for (int i = pkt.index + 1; i < 10; i++) {
                if (((bits >> i) & 1) != 0) return;
            }

            // Clearing one bit leaves the rest as they are. For example, 0b0011 with index 1
            // becomes 0b0001, and the player keeps node 0.
            bits &= ~(1 << pkt.index);
            player.getPersistentData().m_128405_(key, bits);

            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Every node in this tree is worth exactly one point back.
            player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);

            // The sync goes out after both writes, so the client never sees a mask change without
            // the matching point change.
            RequestSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
