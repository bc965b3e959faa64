/*
 * Handles an empty client request on the server that blinks the sender forward along their view.
 * On the main thread it checks the ender serum flag, then a cooldown shortened by cooldown
 * unlocks, then stored energy. It ray-casts from the eyes out to a range widened by range unlocks
 * and moves the player to the hit point or to the end of the ray. Particles and a sound play at
 * both ends. The cooldown stamp and the energy are kept in the player's persistent data.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class EnderTeleportPacket {

    public static void encode(EnderTeleportPacket p, FriendlyByteBuf b) {}
    public static EnderTeleportPacket decode(FriendlyByteBuf b) { return new EnderTeleportPacket(); }

    public static void handle(EnderTeleportPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_ender_serum")) return;

            // Cooldown check — cooldownBits reduce cooldown per node (16 ticks each)
            int cooldownNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:ender_cooldown_unlocks"));
            // Each set bit cuts 16 ticks: 0 bits give 200, 5 bits give 120, and 10 or more bits
            // hit the floor of 40.
            int requiredTicks = Math.max(40, 200 - cooldownNodes * 16); // starts at 200, min 40
            long now = player.m_20194_().m_129921_();
            long lastUsed = player.getPersistentData().m_128454_("evsavex:last_teleport_tick");
            // No stored tick (first use), or one ahead of the server's tick count (stale, server
            // restarted), lets the blink pass.
            if (player.getPersistentData().m_128441_("evsavex:last_teleport_tick") && lastUsed <= now && now - lastUsed < requiredTicks) return;
            // The stamp is written before the energy check, so a request refused for low energy
            // still restarts the cooldown.
            player.getPersistentData().m_128356_("evsavex:last_teleport_tick", now);

            int energy = player.getPersistentData().m_128451_("evsavex:ender_energy");
            // Energy must reach the same tick count as the cooldown (120 with 5 bits), and a
            // successful blink drains it to 0.
            if (energy < requiredTicks) return;
            player.getPersistentData().m_128405_("evsavex:ender_energy", 0);

            // Range — base 10 blocks, +10 per range node
            int rangeNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:ender_range_unlocks"));
            // For example, 2 range bits give 10 + 20 = 30 blocks, so the end point sits 30
            // look-vector lengths from the eyes.
            double teleportRange = 10.0 + rangeNodes * 10.0;

            net.minecraft.server.level.ServerLevel level = player.m_284548_();
            net.minecraft.world.phys.Vec3 start = player.m_146892_();
            net.minecraft.world.phys.Vec3 look = player.m_20154_();
            net.minecraft.world.phys.Vec3 end = start.m_82549_(look.m_82490_(teleportRange));

            // Only block collision shapes stop the ray and fluids are ignored, so the player can
            // blink through water.
            net.minecraft.world.level.ClipContext clip = new net.minecraft.world.level.ClipContext(
                    start, end,
                    net.minecraft.world.level.ClipContext.Block.COLLIDER,
                    net.minecraft.world.level.ClipContext.Fluid.NONE,
                    player
            );
            net.minecraft.world.phys.BlockHitResult blockHit = level.m_45547_(clip);

            net.minecraft.world.phys.Vec3 dest;
            if (blockHit.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                // Backing off 0.6 along the unit look direction keeps the destination just in
                // front of the struck face instead of on it.
                dest = blockHit.m_82450_().m_82546_(look.m_82541_().m_82490_(0.6));
            } else {
                dest = end;
            }

            // Particles at origin
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                    player.m_20185_(), player.m_20186_() + 1, player.m_20189_(), 40, 0.4, 1.0, 0.4, 0.25);

            // Teleport player
            player.m_6021_(dest.f_82479_, dest.f_82480_, dest.f_82481_);
            com.evsavex.AdvancementHelper.grant(player, "ender_teleport");

            // Particles + sound at destination
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123760_,
                    dest.f_82479_, dest.f_82480_ + 1, dest.f_82481_, 40, 0.4, 1.0, 0.4, 0.25);

            level.m_6263_(null, dest.f_82479_, dest.f_82480_, dest.f_82481_,
                    net.minecraft.sounds.SoundEvents.f_11852_,
                    net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 1.0F);
        });
        ctx.get().setPacketHandled(true);
    }
}
