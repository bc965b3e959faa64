/*
 * Applies a server-side flight dash to the sending player when a request with no payload arrives.
 * handle gates on the serum flag, m_21255_ and a positive stamina value. It then adds forward
 * thrust along the look vector and, depending on pitch, offsets gravity or steers down. Finally it
 * caps horizontal speed at 3.5 and writes the new motion. Stamina is read here but not changed.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class IcarusBoostPacket {

    private static final double DASH_SPEED = 0.15;

    public static void encode(IcarusBoostPacket packet, FriendlyByteBuf buf) {}

    public static IcarusBoostPacket decode(FriendlyByteBuf buf) {
        return new IcarusBoostPacket();
    }

    public static void handle(IcarusBoostPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_icarus_serum")) return;
            if (!player.m_21255_()) return;
            if (player.getPersistentData().m_128457_("evsavex:stamina") <= 0f) return;

            Vec3 look        = player.m_20154_();
            new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
            Vec3 motion      = player.m_20184_();

            int speedUnlocks = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:speed_unlocks"));
            // Each set bit adds 25 percent, so 4 bits give 0.15 * 2.0 = 0.30 per dash.
            double FORWARD_SPEED = DASH_SPEED * (1.0 + speedUnlocks * 0.25);

            // Cancel gravity when you point at the horizon while falling
            double gravityCancel = 0;
            if (motion.f_82480_ < 0 && look.f_82480_ > -0.2) {
                // Strength is 0.95 at or above level and falls linearly to 0 at a pitch of -0.2: a
                // look.y of -0.1 gives 0.475, so a fall at -0.4 gets 0.19 added back.
                double strength = look.f_82480_ >= 0 ? 0.95 : (0.95 * (1.0 - Math.abs(look.f_82480_) / 0.2));
                gravityCancel = -motion.f_82480_ * strength;
            }

            // Strong upward power when pointing up/horizontal, weak downward power when pointing down
            double yBoost;
            if (look.f_82480_ >= 0) {
                // Since FORWARD_SPEED is never below 0.15, the max always picks look.y *
                // FORWARD_SPEED.
                double elytraEffectiveness = Math.max(look.f_82480_ * FORWARD_SPEED, look.f_82480_ * 0.15);
                yBoost = gravityCancel + elytraEffectiveness;
            } else if (look.f_82480_ >= -0.2) {
                yBoost = gravityCancel + look.f_82480_ * 0.04;             // weak downward
            } else {
                // Steeper than -0.2, no gravity is cancelled and the push is downward; a look.y of
                // -0.5 adds -0.04.
                yBoost = look.f_82480_ * 0.08;                           // full control below -0.2
            }

            double newDx = motion.f_82479_ + look.f_82479_ * FORWARD_SPEED;
            double newDy = motion.f_82480_ + yBoost;
            double newDz = motion.f_82481_ + look.f_82481_ * FORWARD_SPEED;

            // Cap total horizontal speed
            final double MAX_HORIZ = 3.5;
            double horiz = Math.sqrt(newDx * newDx + newDz * newDz);
            // Scaling X and Z by the same factor keeps the heading: (3, 3) has length 4.24 and
            // becomes about (2.47, 2.47). Vertical speed is left uncapped.
            if (horiz > MAX_HORIZ) {
                double scale = MAX_HORIZ / horiz;
                newDx *= scale;
                newDz *= scale;
            }

            player.getPersistentData().m_128379_("evsavex:boosting", true);
            player.getPersistentData().m_128350_("evsavex:boost_momentum", 1.0f);

            player.m_20334_(newDx, newDy, newDz);
            player.f_19864_ = true;
        });
        ctx.get().setPacketHandled(true);
    }
}
