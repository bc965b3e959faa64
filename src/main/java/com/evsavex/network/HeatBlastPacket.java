/*
 * Handles an empty client request on the server that fires a heat stream from the sender's eyes
 * along their view. The checks run in order: the infernal serum flag, no drenched effect, daytime,
 * then a cooldown whose stamp lives in persistent data. An allowed use damages and ignites living
 * entities within 1.5 blocks of the ray. When the mod's fire gamerule is on, it also breaks blocks
 * in the seven listed tags and scatters fire along the path. Finally it sends particles to
 * clients. Range grows with blast unlocks and the cooldown shrinks with cooldown unlocks.
 */
package com.evsavex.network;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModEffects;
import com.evsavex.ModGamerules;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class HeatBlastPacket {

    /**
     * Seconds are converted to ticks, and each set bit removes 2 seconds from 30, so 0 bits give
     * 600 ticks and 3 bits give 480.
     */
    private static int getCooldownTicks(ServerPlayer player) {
        int cdNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:infernal_cooldown_unlocks"));
        return (30 - cdNodes * 2) * 20;
    }

    public static void encode(HeatBlastPacket packet, FriendlyByteBuf buf) {}

    public static HeatBlastPacket decode(FriendlyByteBuf buf) {
        return new HeatBlastPacket();
    }

    public static void handle(HeatBlastPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Must have Infernal Serum
            if (!player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) return;

            // Can't use Heat Blast while drenched
            if (player.m_21023_(ModEffects.DRENCHED.get())) return;

            // Disabled at night (13000-23000 ticks per day)
            long dayTime = player.m_9236_().m_46468_() % 24000;
            // For example, a day time of 37000 wraps to 13000 and is refused, while 23000 wraps to
            // itself and passes.
            if (dayTime >= 13000 && dayTime < 23000) return;

            // Cooldown check
            long lastUse = player.getPersistentData().m_128454_("evsavex:heat_blast_cd");
            int currentTick = player.m_20194_().m_129921_();
            int cooldownTicks = getCooldownTicks(player);
            // No stored tick (first use), or one ahead of the current one (stale), is allowed. Otherwise at
            // least cooldownTicks must have passed. The stamp, the active flag and the advancement
            // are applied only when the use is allowed, before any effect runs.
            if (!player.getPersistentData().m_128441_("evsavex:heat_blast_cd") || lastUse > currentTick || currentTick - lastUse >= cooldownTicks) {
                player.getPersistentData().m_128356_("evsavex:heat_blast_cd", player.m_20194_().m_129921_());
                // Set ability active for 5 ticks
                player.getPersistentData().m_128405_("evsavex:infernal_ability_active", 5);
                AdvancementHelper.grant(player, "heat_blast_first");
            } else {
                return;
            }

            Vec3 look = player.m_20154_();
            Vec3 start = player.m_146892_();
            ServerLevel level = player.m_284548_();

            // Sound at the player
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11874_, SoundSource.PLAYERS, 1.5F, 0.8F);

            // Range scales with Blast Range nodes: base 12, +1.6 per node
            int blastNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:infernal_blast_unlocks"));
            // For example, 5 blast bits give a range of 12 + 8 = 20 blocks.
            double range = 12.0 + blastNodes * 1.6;
            double darWidth = 1.5; // max distance from the look ray

            // AoE: entities hit by stream (cylinder along look direction)
            AABB searchBox = new AABB(start, start.m_82549_(look.m_82490_(range))).m_82400_(darWidth + 1.0);
            List<Entity> entities = level.m_6249_(player, searchBox,
                    e -> e.m_6084_() && e != player);

            Vec3 lookNorm = look.m_82541_();
            for (Entity entity : entities) {
                Vec3 entityCenter = entity.m_20182_().m_82520_(0, entity.m_20206_() / 2.0f, 0);
                Vec3 toEntity = entityCenter.m_82546_(start);
                // Closest point on look ray
                double along = toEntity.m_82526_(lookNorm);
                if (along < 0 || along > range) continue;
                Vec3 closestOnRay = start.m_82549_(lookNorm.m_82490_(along));
                double dist = entityCenter.m_82554_(closestOnRay);
                // For example, a center 5 blocks ahead and 1 block off the ray is hit, while one 2
                // blocks off the ray is missed.
                if (dist <= darWidth) {
                    // Each hit entity takes 10 damage attributed to the player and burns for 5
                    // seconds.
                    entity.m_6469_(player.m_269291_().m_269075_(player), 10.0f);
                    entity.m_20254_(5);
                }
            }

            // Burn wooden blocks + place fire along the stream path
            boolean fireEnabled = level.m_46469_().m_46207_(ModGamerules.RULE_HEROESREBORN_FIRE);
            // Samples are taken every half block from 1 to the range. With a range of 12 that
            // makes 23 points, each checked against the 27 positions of a 3 by 3 by 3 cube around
            // it, so neighbouring samples overlap.
            for (double d = 1.0; d <= range; d += 0.5) {
                Vec3 point = start.m_82549_(look.m_82490_(d));
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            BlockPos pos = BlockPos.m_274561_(point.f_82479_ + dx, point.f_82480_ + dy, point.f_82481_ + dz);
                            BlockState state = level.m_8055_(pos);
                            if (fireEnabled && (state.m_204336_(BlockTags.f_13106_) || state.m_204336_(BlockTags.f_13090_) ||
                                    state.m_204336_(BlockTags.f_13097_) || state.m_204336_(BlockTags.f_13096_) ||
                                    state.m_204336_(BlockTags.f_13098_) || state.m_204336_(BlockTags.f_13095_) ||
                                    state.m_204336_(BlockTags.f_13102_))) {
                                // The false flag destroys the block without drops, and fire is
                                // placed only if the spot has become air.
                                level.m_46961_(pos, false);
                                if (level.m_8055_(pos).m_60795_()) {
                                    level.m_7731_(pos, Blocks.f_50083_.m_49966_(), 3);
                                }
                            }
                            // place fire on exposed faces of any non-air block
                            if (fireEnabled && !state.m_60795_()) {
                                for (Direction dir : Direction.values()) {
                                    BlockPos firePos = pos.m_121945_(dir);
                                    // A face gets fire only if the neighbour is air, fire can
                                    // survive there, and a 25 percent roll succeeds. The roll is
                                    // made once per face.
                                    if (level.m_8055_(firePos).m_60795_()
                                            && Blocks.f_50083_.m_7898_(Blocks.f_50083_.m_49966_(), level, firePos)
                                            && level.f_46441_.m_188501_() < 0.25f) {
                                        level.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Server-side particles along stream (visible to all clients)
            for (double d = 0.5; d <= range; d += 0.3) {
                Vec3 point = start.m_82549_(look.m_82490_(d));
                // The spread widens with distance. At 10 blocks it is 0.8, so each offset falls
                // within 0.4 of the ray point.
                double spread = d * 0.08;
                for (int i = 0; i < 3; i++) {
                    level.m_8767_(ParticleTypes.f_123744_,
                            point.f_82479_ + (level.f_46441_.m_188501_() - 0.5) * spread,
                            point.f_82480_ + (level.f_46441_.m_188501_() - 0.5) * spread,
                            point.f_82481_ + (level.f_46441_.m_188501_() - 0.5) * spread,
                            1, 0, 0, 0, 0.02);
                }
                // Steps advance by 0.3, so this second particle appears on roughly half of them: d
                // of 1.1 and 1.4 pass, while 0.5 and 0.8 do not.
                if (d % 1.0 < 0.5) {
                    level.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_,
                            1, 0.1, 0.1, 0.1, 0.01);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
