/*
 * Handles an empty client request to begin Icarus flight on the server. The sender must have the
 * has_icarus_serum flag and pass several player-state checks; after that the icarus_active flag is
 * set and m_36320_ is called.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

public class StartIcarusFlightPacket {
    public static void encode(StartIcarusFlightPacket packet, FriendlyByteBuf buf) {}

    public static StartIcarusFlightPacket decode(FriendlyByteBuf buf) {
        return new StartIcarusFlightPacket();
    }

    public static void handle(StartIcarusFlightPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (!player.getPersistentData().m_128471_("evsavex:has_icarus_serum")) return;
            // Each of these checks ends the request without effect, so nothing changes unless all
            // of them pass.
            if (player.m_21255_()) return;
            if (player.m_20096_() || player.m_20069_()) return;
            if (player.m_21023_(MobEffects.f_19620_)) return;

            if (!player.m_7500_()) {
                player.m_150110_().f_35935_ = false;
                player.m_6885_();
            }
            player.getPersistentData().m_128379_("evsavex:icarus_active", true);
            player.m_36320_();
        });
        ctx.get().setPacketHandled(true);
    }
}
