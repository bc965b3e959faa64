/*
 * Runs a player-cast area attack on the server when a request with no payload arrives. handle
 * queues work that returns silently unless four checks pass: the sender has the serum flag, lacks
 * the DRENCHED effect, is outside the barred time window and is off cooldown. It then stamps the
 * cast tick and plays sounds. It damages, ignites and pushes living entities around the player,
 * records the cast origin and spawns particles. getCooldownTicks and getRadius scale the cast by
 * the set bits of two unlock masks.
 */
package com.evsavex.network;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModEffects;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkEvent;

public class HeatWavePacket {

    private static final float DAMAGE = 15.0f;
    private static final double BASE_RADIUS = 2.0;

    // 30 seconds base, 2 seconds less per unlocked cooldown node
    private static int getCooldownTicks(ServerPlayer player) {
        int cdNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:infernal_cooldown_unlocks"));
        // With 3 set bits the cooldown is (30 - 6) * 20 = 480 ticks; from 15 bits on it is 0 or
        // negative, so the cooldown check in handle never blocks.
        return (30 - cdNodes * 2) * 20;
    }

    private static double getRadius(ServerPlayer player) {
        int waveNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:infernal_wave_unlocks"));
        // Two set bits give a half-width of 2.0 + 11.8 = 13.8 blocks.
        return BASE_RADIUS + waveNodes * 5.9;
    }

    /**
     * No fields are written or read; handle takes everything from the sender's server-side state.
     */
    public static void encode(HeatWavePacket packet, FriendlyByteBuf buf) {}

    public static HeatWavePacket decode(FriendlyByteBuf buf) {
        return new HeatWavePacket();
    }

    public static void handle(HeatWavePacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (!player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) return;

            if (player.m_21023_(ModEffects.DRENCHED.get())) return;

            long dayTime = player.m_9236_().m_46468_() % 24000;
            // Casts are refused from tick 13000 up to 22999 of each 24000-tick cycle, and allowed
            // again at 23000.
            if (dayTime >= 13000 && dayTime < 23000) return;

            int cdTicks = getCooldownTicks(player);
            long lastCast = player.getPersistentData().m_128454_("evsavex:heat_wave_cd");
            int currentTick = player.m_20194_().m_129921_();
            // No stored tick (first use), or one ahead of the server's tick count, is ignored
            if (player.getPersistentData().m_128441_("evsavex:heat_wave_cd") && lastCast <= currentTick && currentTick - lastCast < cdTicks) return;

            // The cast tick is stored before any effect, so the cooldown starts even when no
            // entity is in range.
            player.getPersistentData().m_128356_("evsavex:heat_wave_cd", player.m_20194_().m_129921_());
            player.getPersistentData().m_128405_("evsavex:infernal_ability_active", 20);
            AdvancementHelper.grant(player, "heat_wave_first");

            ServerLevel level = player.m_284548_();

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 1.2f);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                SoundEvents.f_11874_, SoundSource.PLAYERS, 2.0f, 0.5f);

            double r = getRadius(player);
            // Horizontally the box spans r each way, but vertically only from 1 below to 3 above
            // the player, whatever r is.
            AABB aoe = new AABB(
                player.m_20185_() - r, player.m_20186_() - 1, player.m_20189_() - r,
                player.m_20185_() + r, player.m_20186_() + 3, player.m_20189_() + r
            );
            List<Entity> entities = level.m_6249_(player, aoe, e -> e instanceof LivingEntity && e.m_6084_());
            for (Entity target : entities) {
                target.m_6469_(player.m_269291_().m_269075_(player), DAMAGE);
                target.m_20254_(5);
                double dx = target.m_20185_() - player.m_20185_();
                double dz = target.m_20189_() - player.m_20189_();
                double dist = Math.sqrt(dx * dx + dz * dz);
                // The push is the horizontal unit vector away from the caster times 0.8, plus 0.3
                // up: a target 3 along X and 4 along Z gives dist 5 and a push of (0.48, 0.3,
                // 0.64). Targets within 0.01 of the caster still take damage and fire but skip the
                // push, which avoids dividing by a near-zero distance.
                if (dist > 0.01) {
                    double knockback = 0.8;
                    target.m_20256_(target.m_20184_().m_82520_(
                        (dx / dist) * knockback, 0.3, (dz / dist) * knockback));
                    if (target instanceof net.minecraft.server.level.ServerPlayer sp) {
                        sp.f_19864_ = true;
                    }
                }
            }

            player.getPersistentData().m_128405_("evsavex:heat_wave_timer", 10);
            player.getPersistentData().m_128347_("evsavex:heat_wave_x", player.m_20185_());
            player.getPersistentData().m_128347_("evsavex:heat_wave_y", player.m_20186_());
            player.getPersistentData().m_128347_("evsavex:heat_wave_z", player.m_20189_());

            level.m_8767_(ParticleTypes.f_123744_,
                player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(),
                40, 0.3, 0.1, 0.3, 0.05);
            level.m_8767_(ParticleTypes.f_123762_,
                player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                20, 0.3, 0.3, 0.3, 0.03);
        });
        ctx.get().setPacketHandled(true);
    }
}
