/*
 * Carries one entity id from client to server. handle looks the id up in the sender's level and
 * dismisses the entity only when it is a WardEntity owned by the sender; otherwise it sends the
 * sender a failure message. encode and decode define the one-field wire format.
 */
package com.evsavex.network;

import com.evsavex.entity.WardEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

public class WardDeleteTargetPacket {
    private final int entityId;

    public WardDeleteTargetPacket(int entityId) {
        this.entityId = entityId;
    }

    public static void encode(WardDeleteTargetPacket pkt, FriendlyByteBuf buf) {
        buf.m_130130_(pkt.entityId);
    }

    public static WardDeleteTargetPacket decode(FriendlyByteBuf buf) {
        // Must read the id with the counterpart of the write in encode, or the id would be decoded
        // from the wrong bytes.
        return new WardDeleteTargetPacket(buf.m_130242_());
    }

    public static void handle(WardDeleteTargetPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ServerLevel level = player.m_284548_();

            Entity entity = level.m_6815_(pkt.entityId);
            // An id from another dimension, a non-ward entity, or a ward whose getOwnerUUID()
            // returns null or another player's id all fall through to the failure message.
            if (entity instanceof WardEntity ward && player.m_20148_().equals(ward.getOwnerUUID())) {
                ward.m_146870_();
                player.m_5661_(Component.m_237113_("Ward dismissed"), true);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11738_, SoundSource.PLAYERS, 0.8f, 1.2f);
            } else {
                player.m_5661_(Component.m_237113_("No valid ward targeted"), true);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
