/*
 * Handles a client request to refund one waybig skill node on the server. The mask key comes from
 * UnlockWaybigSkillPacket.getKey, so valid types are whatever that method maps. The handler clears
 * the bit only if it is set and is the highest set bit among indices 0 to 9. It then returns one
 * shared skill point and sends the waybig tree sync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RefundWaybigSkillPacket {

    private final int type;
    private final int index;

    public RefundWaybigSkillPacket(int type, int index) {
        this.type = type; this.index = index;
    }

    public static void encode(RefundWaybigSkillPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.type); buf.writeInt(pkt.index);
    }

    public static RefundWaybigSkillPacket decode(FriendlyByteBuf buf) {
        return new RefundWaybigSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(RefundWaybigSkillPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // No range check is done on the type itself, so a null key from getKey is the only
            // rejection of unknown types.
            String key = UnlockWaybigSkillPacket.getKey(pkt.type);
            if (key == null || pkt.index < 0 || pkt.index > 9) return;
            int bits = player.getPersistentData().m_128451_(key);
            if (((bits >> pkt.index) & 1) == 0) return;
            // Any set bit above the index stops the refund, so nodes come off from the top down.
            for (int i = pkt.index + 1; i < 10; i++) if (((bits >> i) & 1) != 0) return;
            player.getPersistentData().m_128405_(key, bits & ~(1 << pkt.index));
            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Each waybig node returns one point.
            player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
            RequestWaybigSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
