/*
 * Handles a client request to refund one spectral skill node on the server. It checks the type (1
 * to 3) and index (0 to 9) and resolves the mask key through
 * UnlockSpectralSkillPacket.spectralKey. It clears the bit only when it is set and is the highest
 * set bit in the branch. It then returns one shared skill point and sends the spectral tree sync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RefundSpectralSkillPacket {

    private final int type;
    private final int index;

    public RefundSpectralSkillPacket(int type, int index) {
        this.type = type; this.index = index;
    }

    public static void encode(RefundSpectralSkillPacket p, FriendlyByteBuf b) {
        b.writeInt(p.type); b.writeInt(p.index);
    }

    public static RefundSpectralSkillPacket decode(FriendlyByteBuf b) {
        return new RefundSpectralSkillPacket(b.readInt(), b.readInt());
    }

    public static void handle(RefundSpectralSkillPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The type is checked here, so spectralKey is only ever called with 1, 2 or 3.
            if (p.type < 1 || p.type > 3 || p.index < 0 || p.index > 9) return;

            String key = UnlockSpectralSkillPacket.spectralKey(p.type);
            int bits = player.getPersistentData().m_128451_(key);
            if (((bits >> p.index) & 1) == 0) return;
            // This is a ladder rule: any set bit above the index blocks the refund. For example,
            // mask 0b0101 with index 0 returns here.
            for (int i = p.index + 1; i < 10; i++) if (((bits >> i) & 1) != 0) return;
            player.getPersistentData().m_128405_(key, bits & ~(1 << p.index));

            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Spectral refunds credit the shared skill point pool, the same one used by the other
            // non-infernal trees.
            player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
            RequestSpectralSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
