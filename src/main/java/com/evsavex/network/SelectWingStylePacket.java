/*
 * Sets the Icarus wing style kept in the sender's persistent data. On the server thread the
 * request is ignored without the Icarus serum flag. Otherwise the style is clamped to 0–2, so 7
 * becomes 2 and -4 becomes 0.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S packet — Icarus player selects wing appearance (0–2).
 * 1 = Burnt Wings  (requires the burnt wings unlock)
 */
public class SelectWingStylePacket {

    private final int style;

    public SelectWingStylePacket(int style) { this.style = style; }

    public static void encode(SelectWingStylePacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.style);
    }

    public static SelectWingStylePacket decode(FriendlyByteBuf buf) {
        return new SelectWingStylePacket(buf.readInt());
    }

    public static void handle(SelectWingStylePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_icarus_serum")) return;
            // Only a request of exactly 1 can become style 1, because clamping sends lower values
            // to 0 and higher ones to 2. That style is refused without the burnt wings flag, and
            // the stored style then stays as it was.
            int s = Math.max(0, Math.min(2, pkt.style));
            // Burnt wings require the skill node
            if (s == 1 && !player.getPersistentData().m_128471_("evsavex:burnt_wings_unlocked")) return;
            player.getPersistentData().m_128405_("evsavex:wing_style", s);
        });
        ctx.get().setPacketHandled(true);
    }
}
