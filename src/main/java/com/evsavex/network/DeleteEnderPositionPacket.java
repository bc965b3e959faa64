/*
 * A client request that removes one named saved position from the sender's persistent data and
 * then resends the position list. The name is the only payload and is capped at 32 characters on
 * both ends. Handling needs the ender serum flag and an existing entry; if either is missing,
 * nothing changes and no sync is sent.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class DeleteEnderPositionPacket {
    private final String name;

    public DeleteEnderPositionPacket(String name) {
        this.name = name;
    }

    public static void encode(DeleteEnderPositionPacket p, FriendlyByteBuf b) {
        // readUtf on the receiving side enforces the same 32 limit, so the two values must stay
        // equal.
        b.m_130072_(p.name, 32);
    }

    public static DeleteEnderPositionPacket decode(FriendlyByteBuf b) {
        return new DeleteEnderPositionPacket(b.m_130136_(32));
    }

    public static void handle(DeleteEnderPositionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_ender_serum")) return;

            CompoundTag posData = player.getPersistentData()
                    .m_128469_("evsavex:endermind_positions");

            if (!posData.m_128441_(p.name)) return;

            posData.m_128473_(p.name);
            player.getPersistentData().m_128365_("evsavex:endermind_positions", posData);
            RequestEnderMindPacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
