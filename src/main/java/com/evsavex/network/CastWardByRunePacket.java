/*
 * Handles an empty client request on the server that casts a ward from the novice wand in the
 * sender's main hand. The work is queued onto the main thread. Without a sender or the wand it
 * does nothing. Once the stack holds enough ward points, the cast itself is left to
 * NoviceWandItem.
 */
package com.evsavex.network;

import com.evsavex.ModItems;
import com.evsavex.item.NoviceWandItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CastWardByRunePacket {
    public static void encode(CastWardByRunePacket p, FriendlyByteBuf b) {}
    public static CastWardByRunePacket decode(FriendlyByteBuf b) { return new CastWardByRunePacket(); }

    public static void handle(CastWardByRunePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!held.m_150930_(ModItems.NOVICE_WAND.get())) return;

            int pointCount = NoviceWandItem.getWardPointCount(held);
            // With fewer than four stored points the player gets an action-bar message, selected
            // by the true flag, instead of a cast.
            if (pointCount < 4) {
                player.m_5661_(Component.m_237113_("Place 4 ward corners first (left click)"), true);
                return;
            }

            NoviceWandItem.castWard(held, player, player.m_284548_());
        });
        ctx.get().setPacketHandled(true);
    }
}
