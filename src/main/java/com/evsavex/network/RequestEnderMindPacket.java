/*
 * Answers an empty client request by sending back the player's saved ender mind positions. The
 * server reads a compound of named entries, each holding x, y, z and a dim string. It turns each
 * one into a SyncEnderMindPacket.Entry and sends the whole list to that player only. Other code
 * can call sendSync directly to push the same data.
 */
package com.evsavex.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class RequestEnderMindPacket {

    /**
     * The request carries no payload, so encoding writes nothing and decoding builds an empty
     * instance.
     */
    public static void encode(RequestEnderMindPacket pkt, FriendlyByteBuf buf) {}
    public static RequestEnderMindPacket decode(FriendlyByteBuf buf) { return new RequestEnderMindPacket(); }

    public static void handle(RequestEnderMindPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    public static void sendSync(ServerPlayer player) {
        CompoundTag saved = player.getPersistentData().m_128469_(
                "evsavex:endermind_positions");
        List<SyncEnderMindPacket.Entry> entries = new ArrayList<>();
        // Each child key is used as the entry's name. An empty compound still produces a packet
        // with an empty list.
        for (String name : saved.m_128431_()) {
            CompoundTag pos = saved.m_128469_(name);
            entries.add(new SyncEnderMindPacket.Entry(name,
                    pos.m_128459_("x"), pos.m_128459_("y"), pos.m_128459_("z"),
                    pos.m_128461_("dim")));
        }
        // The PLAYER target limits the reply to the player who owns the positions.
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new SyncEnderMindPacket(entries));
    }
}
