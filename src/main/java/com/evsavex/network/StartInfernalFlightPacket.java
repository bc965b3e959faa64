/*
 * Server handler for an empty client request to begin infernal flight. It applies the same
 * player-state checks as the Icarus request, adds checks for the DRENCHED effect and a day-time
 * window, then sets the infernal_flight_active flag and grants the infernal_flame_on advancement.
 */
package com.evsavex.network;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;

public class StartInfernalFlightPacket {
    public static void encode(StartInfernalFlightPacket packet, FriendlyByteBuf buf) {}

    public static StartInfernalFlightPacket decode(FriendlyByteBuf buf) {
        return new StartInfernalFlightPacket();
    }

    public static void handle(StartInfernalFlightPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (!player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) return;
            if (player.m_21255_()) return;
            if (player.m_20096_() || player.m_20069_()) return;
            if (player.m_21023_(MobEffects.f_19620_)) return;
            if (player.m_21023_(ModEffects.DRENCHED.get())) return;

            // The day-time value is reduced modulo 24000, and requests in [13000, 23000) are
            // refused. For example, 37000 becomes 13000 and is rejected, while 23000 is allowed,
            // as is 48000, which becomes 0.
            long dayTime = player.m_9236_().m_46468_() % 24000L;
            if (dayTime >= 13000L && dayTime < 23000L) return;

            if (!player.m_7500_()) {
                player.m_150110_().f_35935_ = false;
                player.m_6885_();
            }
            player.getPersistentData().m_128379_("evsavex:infernal_flight_active", true);
            player.m_36320_();
            AdvancementHelper.grant(player, "infernal_flame_on");
        });
        ctx.get().setPacketHandled(true);
    }
}
