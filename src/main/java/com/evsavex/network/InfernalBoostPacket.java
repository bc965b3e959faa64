/*
 * Applies the Infernal flight boost for a request with no payload. It uses the same pitch-based
 * lift, gravity offset and 3.5 horizontal cap as IcarusBoostPacket, but with a fixed 0.525 thrust.
 * The gates are the infernal serum flag, m_21255_ and the absence of the DRENCHED effect; no
 * stamina is read. The result is flagged under the infernal_ keys, which are kept apart from the
 * Icarus ones.
 */
package com.evsavex.network;

import com.evsavex.ModEffects;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class InfernalBoostPacket {

    /**
     * This thrust is added along each look axis per request: a level look of (0.6, 0, 0.8) adds
     * (0.315, 0, 0.42) to motion.
     */
    private static final double BOOST = 0.525;

    public static void encode(InfernalBoostPacket packet, FriendlyByteBuf buf) {}

    public static InfernalBoostPacket decode(FriendlyByteBuf buf) {
        return new InfernalBoostPacket();
    }

    public static void handle(InfernalBoostPacket packet, Supplier<NetworkEvent.Context> ctx) {
        // enqueueWork defers the body to the server thread, and the packet is marked handled right
        // away whether or not the gates pass.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) return;
            if (!player.m_21255_()) return;
            if (player.m_21023_(ModEffects.DRENCHED.get())) return;

            Vec3 look   = player.m_20154_();
            Vec3 motion = player.m_20184_();

            // Cancel gravity while falling unless pointing steeply down
            double gravityCancel = 0;
            // A fall at -0.5 while looking level has 0.475 of it cancelled, which leaves -0.025
            // before any lift.
            if (motion.f_82480_ < 0 && look.f_82480_ > -0.2) {
                double strength = look.f_82480_ >= 0 ? 0.95 : (0.95 * (1.0 - Math.abs(look.f_82480_) / 0.2));
                gravityCancel = -motion.f_82480_ * strength;
            }

            // Strong upward power when pointing up/horizontal, weak downward power when pointing down
            double yBoost;
            if (look.f_82480_ >= 0) {
                // As 0.525 exceeds 0.15, the max always yields look.y * 0.525.
                double elytraEffectiveness = Math.max(look.f_82480_ * BOOST, look.f_82480_ * 0.15);
                yBoost = gravityCancel + elytraEffectiveness;
            } else if (look.f_82480_ >= -0.2) {
                yBoost = gravityCancel + look.f_82480_ * 0.04;
            } else {
                yBoost = look.f_82480_ * 0.08;
            }

            double newDx = motion.f_82479_ + look.f_82479_ * BOOST;
            double newDy = motion.f_82480_ + yBoost;
            double newDz = motion.f_82481_ + look.f_82481_ * BOOST;

            final double MAX_HORIZ = 3.5;
            double horiz = Math.sqrt(newDx * newDx + newDz * newDz);
            if (horiz > MAX_HORIZ) {
                double scale = MAX_HORIZ / horiz;
                newDx *= scale;
                newDz *= scale;
            }

            player.getPersistentData().m_128379_("evsavex:infernal_boosting", true);
            player.getPersistentData().m_128350_("evsavex:infernal_momentum", 1.0f);

            player.m_20334_(newDx, newDy, newDz);
            player.f_19864_ = true;
        });
        ctx.get().setPacketHandled(true);
    }
}
