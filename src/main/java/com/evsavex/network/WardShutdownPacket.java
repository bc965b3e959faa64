/*
 * Handles a client request with no payload that shuts down every WardEntity the sender owns inside
 * a large box around them in the sender's level. encode writes nothing and decode builds an empty
 * instance, so only the packet's arrival matters.
 */
package com.evsavex.network;

import com.evsavex.entity.WardEntity;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client -> Server: shut down all of the player's wards within 10,000 blocks horizontally.
 */
public class WardShutdownPacket {

    public static void encode(WardShutdownPacket pkt, FriendlyByteBuf buf) { }

    public static WardShutdownPacket decode(FriendlyByteBuf buf) {
        return new WardShutdownPacket();
    }

    public static void handle(WardShutdownPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ServerLevel level = player.m_284548_();
            // Only wards in the sender's current level and inside this box are found; wards
            // anywhere else are not affected.
            AABB searchBox = player.m_20191_().m_82377_(10000.0, 500.0, 10000.0);
            List<WardEntity> wards = level.m_6443_(WardEntity.class, searchBox,
                    w -> player.m_20148_().equals(w.getOwnerUUID()));

            // When nothing is found, the sender gets a message but no sound, and nothing is acted
            // on.
            if (wards.isEmpty()) {
                player.m_5661_(Component.m_237113_("No active wards"), true);
                return;
            }

            for (WardEntity w : wards) {
                w.m_146870_();
            }

            // The reported count is the list size taken before the loop, so three matches give
            // (3).
            player.m_5661_(
                    Component.m_237113_("All wards shut down (" + wards.size() + ")"), true);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11738_, SoundSource.PLAYERS, 1.0f, 1.0f);
        });
        ctx.get().setPacketHandled(true);
    }
}
