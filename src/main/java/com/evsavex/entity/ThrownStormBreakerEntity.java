/*
 * A thrown weapon entity that flies in a straight line, pulling its velocity from several modes.
 * In the throw mode it counts distance and drops as a ground StormBreakerEntity after 200 blocks,
 * after 5 blocks of continuous water or lava, or when its owner is gone. Touching any entity
 * starts chaining: it homes on the nearest unhit non-player LivingEntity within 30 blocks, and
 * once none is left it flies back to the owner, who receives the item on arrival. While flying it
 * arcs lightning at up to three nearby mobs every 20 updates and keeps the 3x3 chunks around it
 * force-loaded. The RULE_IHA_DESTRUCTION gamerule decides whether it breaks blocks ahead or
 * bounces back on a block hit.
 */
package com.evsavex.entity;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModEntities;
import com.evsavex.ModGamerules;
import com.evsavex.ModItems;
import com.evsavex.network.LightningArcPacket;
import com.evsavex.network.ModPackets;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class ThrownStormBreakerEntity extends Entity {

    /**
     * The item stack lives only in synced data, while the returning state is also mirrored in the
     * plain field `returning`, which the update logic reads; every writer sets both.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(ThrownStormBreakerEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_RETURNING =
            SynchedEntityData.m_135353_(ThrownStormBreakerEntity.class, EntityDataSerializers.f_135035_);

    private boolean returning = false;

    // Chaining logic
    private boolean chaining = false;
    private int chainHitCount = 0;
    private static final double CHAIN_SEARCH_RADIUS = 30.0; // Large search radius
    private static final float CHAIN_SPEED = 1.8f; // Moves very fast while chaining
    /**
     * Holds m_19879_ ids of entities already damaged this throw and is never cleared, so both the
     * sweep and the chain search hit each entity at most once.
     */
    private final Set<Integer> alreadyHitEntities = new HashSet<>();
    /**
     * A null value means handleChaining will search for a new target on its next call.
     */
    private Entity chainTarget = null;

    /**
     * Set only for a Player thrower or from saved data; while it is null, findOwner returns null
     * and the server drops the item on its next update.
     */
    private UUID ownerUUID;
    /**
     * Chunks currently force-loaded under this entity's UUID; they must be unforced before the
     * entity goes away, which releaseForcedChunks does.
     */
    private final Set<ChunkPos> forcedChunks = new HashSet<>();

    // Lightning cooldown ticks
    private int lightningCooldown = 0;

    // Range limits
    private double distanceTraveled = 0;

    /**
     * Reset to 0 on any update outside water or lava, so only an unbroken run counts: moving 1.0
     * per update through water reaches 5.0 after five updates and drops the weapon.
     */
    private double liquidDistanceTraveled = 0; // Track continuous travel in water/lava

    private static final double MAX_THROW_DISTANCE = 200.0;
    private static final double MAX_LIQUID_DISTANCE = 5.0; // 5 blocks in liquid

    // Position of the previous tick, for distance tracking
    private Vec3 lastTickPos = null;

    public ThrownStormBreakerEntity(EntityType<?> type, Level level) {
        super((EntityType<? extends ThrownStormBreakerEntity>) type, level);
        this.m_20242_(true);
        this.f_19794_ = false;
    }

    /**
     * Spawns at the thrower's x/z, 0.1 below its m_20188_ height; non-player throwers leave no
     * owner, so the weapon is dropped on the first server update.
     */
    public ThrownStormBreakerEntity(Level level, LivingEntity thrower) {
        this(ModEntities.THROWN_STORM_BREAKER.get(), level);
        this.m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_());
        if (thrower instanceof Player player) {
            this.ownerUUID = player.m_20148_();
        }
    }

    /**
     * Converts pitch and yaw from degrees to radians and builds a direction of length `velocity`:
     * pitch 0 and yaw 0 give (0, 0, velocity), and pitch -90 gives dy = velocity because
     * -sin(-π/2) = 1.
     */
    public void shoot(LivingEntity thrower, float velocity) {
        float pitchRad = thrower.m_146909_() * ((float) Math.PI / 180F);
        float yawRad = thrower.m_146908_() * ((float) Math.PI / 180F);
        double dx = -Math.sin(yawRad) * Math.cos(pitchRad) * velocity;
        double dy = -Math.sin(pitchRad) * velocity;
        double dz = Math.cos(yawRad) * Math.cos(pitchRad) * velocity;
        this.m_20334_(dx, dy, dz);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_RETURNING, false);
    }

    public ItemStack getItem() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack.m_41777_());
    }

    public boolean isReturning() {
        return this.f_19804_.m_135370_(DATA_RETURNING);
    }

    /**
     * Also drops any chain target, so the next update steers toward the owner instead.
     */
    public void setReturning() {
        this.returning = true;
        this.chaining = false;
        this.chainTarget = null;
        this.f_19804_.m_135381_(DATA_RETURNING, true);
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    /**
     * The order matters: chunk loading and the owner check come first so a missing owner drops the
     * item before any movement, then range limits, chaining and returning set the velocity that
     * the collision and movement steps below read.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();

        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel serverLevel) {
            updateForcedChunks(serverLevel);
        }

        if (lightningCooldown > 0) lightningCooldown--;

        Player ownerPlayer = findOwner();
        // Server side only: an owner who is offline, removed, or in another level causes an
        // immediate drop.
        if (!m_9236_().f_46443_ && (ownerPlayer == null || ownerPlayer.m_213877_() || ownerPlayer.m_9236_() != this.m_9236_())) {
            dropAndRemove();
            return;
        }

        // --- Range & Liquid limits ---
        if (!returning && !chaining) {
            // On the first update lastTickPos is null, so only the position is recorded and
            // distance starts counting from the next update.
            if (lastTickPos != null) {
                double tickDist = lastTickPos.m_82554_(this.m_20182_());
                distanceTraveled += tickDist;

                // Track liquid distance (while in water or lava)
                if (this.m_20069_() || this.m_20077_()) {
                    liquidDistanceTraveled += tickDist;
                } else {
                    // Reset liquid distance if we are out of the liquid,
                    // so it only falls if traveling CONTINUOUSLY in liquid.
                    liquidDistanceTraveled = 0;
                }
            }
            lastTickPos = this.m_20182_();

            if (liquidDistanceTraveled >= MAX_LIQUID_DISTANCE || distanceTraveled >= MAX_THROW_DISTANCE) {
                dropAndRemove();
                return;
            }
        }

        // --- Chaining Logic ---
        if (chaining && !returning && !m_9236_().f_46443_) {
            // Chaining runs before velocity is read below, so the homing direction it sets is
            // applied this same update.
            handleChaining(ownerPlayer);
        }

        // --- Returning Logic ---
        if (returning && ownerPlayer != null) {
            // Aims at the owner's mid-height and moves a third of the remaining offset each
            // update, closing geometrically: from 30 blocks away it covers 10, then about 6.7, and
            // is within 1.5 after about eight updates.
            Vec3 toOwner = new Vec3(
                    ownerPlayer.m_20185_() - m_20185_(),
                    ownerPlayer.m_20186_() + ownerPlayer.m_20192_() * 0.5 - m_20186_(),
                    ownerPlayer.m_20189_() - m_20189_()
            );
            double dist = toOwner.m_82553_();

            // On arrival the server hands back the stack, or a fresh STORM_BREAKER if the stack is
            // empty; when m_36054_ returns false the copy goes through m_36176_ instead. The
            // client also returns here, so it stops moving.
            if (dist <= 1.5) {
                if (!m_9236_().f_46443_) {
                    ItemStack stack = getItem();
                    if (stack.m_41619_()) stack = new ItemStack(ModItems.STORM_BREAKER.get());
                    if (!ownerPlayer.m_150109_().m_36054_(stack.m_41777_())) {
                        ownerPlayer.m_36176_(stack.m_41777_(), false);
                    }

                    if (ownerPlayer instanceof ServerPlayer sp) {
                        AdvancementHelper.grant(sp, "worthy_stormbreaker");
                    }
                    this.m_9236_().m_5594_(null, ownerPlayer.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 1.2f);
                    releaseForcedChunks();
                    this.m_146870_();
                }
                return;
            }
            this.m_20334_(toOwner.f_82479_ / 3.0, toOwner.f_82480_ / 3.0, toOwner.f_82481_ / 3.0);
        }

        Vec3 vel = this.m_20184_();
        Vec3 pos = this.m_20182_();
        Vec3 nextPos = pos.m_82549_(vel);

        if (!m_9236_().f_46443_) {
            // Block breaking and lightning run every server update whatever the mode, so a
            // returning or chaining weapon still clears blocks and strikes mobs.
            destroyBlocksInPath(pos, vel);

            if (lightningCooldown <= 0 && m_9236_() instanceof ServerLevel serverLevel) {
                strikeNearbyMobs(serverLevel, ownerPlayer);
            }

            // Normal Throw Collision Box
            if (!returning && !chaining) {
                // The box is stretched along the velocity and grown by 0.5, and a candidate counts
                // only if the segment from pos to nextPos crosses its box or the boxes already
                // overlap; the owner and earlier victims are skipped.
                AABB sweepBox = this.m_20191_().m_82369_(vel).m_82400_(0.5);
                List<Entity> entities = m_9236_().m_6249_(this, sweepBox,
                        e -> e != this && !e.m_5833_() && e.m_6087_());

                boolean hitAny = false;
                for (Entity hit : entities) {
                    if (ownerPlayer != null && hit == ownerPlayer) continue;
                    if (alreadyHitEntities.contains(hit.m_19879_())) continue;

                    if (hit.m_20191_().m_82371_(pos, nextPos).isPresent() ||
                            hit.m_20191_().m_82381_(this.m_20191_())) {

                        onHitEntity(hit, ownerPlayer);
                        alreadyHitEntities.add(hit.m_19879_());
                        chainHitCount++;
                        hitAny = true;
                    }
                }
                // Once chaining is set, the block check below is skipped in this same update, and
                // later updates stop counting distance.
                if (hitAny) chaining = true;
            }

            // Impact Logic: Only impact BLOCKS if NOT returning and NOT chaining,
            // and only while block destruction is disabled
            if (!returning && !chaining) {
                // Runs only while the gamerule is off; with it on, destroyBlocksInPath has already
                // cleared the way and the weapon keeps flying.
                BlockHitResult blockHit = m_9236_().m_45547_(new ClipContext(
                        pos, nextPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));

                if (blockHit.m_6662_() == HitResult.Type.BLOCK) {
                    if (m_9236_() instanceof ServerLevel sl &&
                            !sl.m_46469_().m_46207_(ModGamerules.RULE_IHA_DESTRUCTION)) {
                        onHitBlock();
                    }
                }
            }
        }

        // --- Rotation ---
        double horizLen = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // Rotation follows the velocity but eases 20% of the way per update through lerpRotation,
        // so turns look smooth.
        float newYaw = (float) (Mth.m_14136_(vel.f_82479_, vel.f_82481_) * (180F / Math.PI));
        float newPitch = (float) (Mth.m_14136_(vel.f_82480_, horizLen) * (180F / Math.PI));
        this.m_146926_(lerpRotation(this.m_146909_(), newPitch));
        this.m_146922_(lerpRotation(this.m_146908_(), newYaw));

        // The position is set straight to pos + velocity, so the clip check above is what stops it
        // at blocks.
        this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
    }

    // --- Chaining Mechanics ---
    private void startReturning() {
        this.returning = true;
        this.chaining = false;
        this.chainTarget = null;
        this.f_19804_.m_135381_(DATA_RETURNING, true);
    }

    /**
     * Retargets when the target is null, removed, or no longer alive; if none is found it returns
     * to the owner. Within 1.2 blocks of the target's mid-height it deals the hit and clears the
     * target, keeping its old velocity until the next update picks the next mob.
     */
    private void handleChaining(Player ownerPlayer) {
        if (chainTarget == null || chainTarget.m_213877_() || !chainTarget.m_6084_()) {
            chainTarget = findNextChainTarget();
            if (chainTarget == null) {
                // No more mobs to hit! Fly back to player.
                startReturning();
                return;
            }
        }

        Vec3 toTarget = new Vec3(
                chainTarget.m_20185_() - m_20185_(),
                chainTarget.m_20186_() + chainTarget.m_20206_() * 0.5 - m_20186_(),
                chainTarget.m_20189_() - m_20189_()
        );
        double dist = toTarget.m_82553_();

        if (dist <= 1.2) { // Hit the target
            onHitEntity(chainTarget, ownerPlayer);
            alreadyHitEntities.add(chainTarget.m_19879_());
            chainHitCount++;
            chainTarget = null; // It will auto-find the next mob next tick
        } else {
            // Move towards the target very quickly
            Vec3 dir = toTarget.m_82541_();
            this.m_20256_(dir.m_82490_(CHAIN_SPEED));
        }
    }

    /**
     * The search box is a cube grown 30 blocks on each side rather than a sphere; players, dead
     * entities and already-hit ids are excluded, and the smallest m_20280_ wins. It returns null
     * when nothing qualifies.
     */
    private Entity findNextChainTarget() {
        AABB area = this.m_20191_().m_82400_(CHAIN_SEARCH_RADIUS);
        List<LivingEntity> mobs = m_9236_().m_6443_(LivingEntity.class, area,
                e -> !(e instanceof Player) && e.m_6084_() && !alreadyHitEntities.contains(e.m_19879_()));

        LivingEntity closest = null;
        double closestDist = Double.MAX_VALUE;
        for (LivingEntity mob : mobs) {
            double d = mob.m_20280_(this);
            if (d < closestDist) {
                closestDist = d;
                closest = mob;
            }
        }
        return closest;
    }

    /**
     * Deals 80 damage, attributed to the owner when known. Knockback is the horizontal motion
     * scaled to length 0.6 plus 0.1 upward: motion (3, 0, 4) has speed 5 and gives (0.36, 0.1,
     * 0.48). The speed check avoids dividing by zero.
     */
    private void onHitEntity(Entity hit, Player owner) {
        float damage = 8.0f * 10;
        DamageSource source = (owner != null) ? m_269291_().m_269075_(owner) : m_269291_().m_269264_();
        hit.m_6469_(source, damage);

        Vec3 motion = this.m_20184_();
        double speed = Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_);
        if (speed > 0) {
            hit.m_5997_(motion.f_82479_ * 0.6 / speed, 0.1, motion.f_82481_ * 0.6 / speed);
        }
    }

    private void onHitBlock() {
        this.m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5f, 1.0f);
        this.returning = true;
        this.f_19804_.m_135381_(DATA_RETURNING, true);
    }

    /**
     * Acts only when the gamerule is on and clears a 2x2x2 cube starting at the block holding the
     * next position and extending toward +x, +y and +z. A block is skipped when m_60795_ is true
     * or m_60800_ is negative.
     */
    private void destroyBlocksInPath(Vec3 pos, Vec3 vel) {
        if (!(m_9236_() instanceof ServerLevel serverLevel)) return;

        if (!serverLevel.m_46469_().m_46207_(ModGamerules.RULE_IHA_DESTRUCTION)) return;

        BlockPos center = BlockPos.m_274446_(pos.m_82549_(vel));

        for (int dx = 0; dx <= 1; dx++) {
            for (int dy = 0; dy <= 1; dy++) {
                for (int dz = 0; dz <= 1; dz++) {
                    BlockPos bp = center.m_7918_(dx, dy, dz);
                    BlockState state = serverLevel.m_8055_(bp);
                    if (!state.m_60795_() && state.m_60800_(serverLevel, bp) >= 0) {
                        serverLevel.m_46961_(bp, false);
                    }
                }
            }
        }
    }

    /**
     * Strikes the up to three nearest non-player living entities within 16 blocks for 5 damage
     * each, adds 40 to their m_20094_, and sends an arc packet to clients within 64 blocks. The
     * 20-update cooldown is set only when a mob was found, so an empty area is searched again on
     * every update.
     */
    private void strikeNearbyMobs(ServerLevel serverLevel, Player owner) {
        AABB area = this.m_20191_().m_82400_(16.0);
        List<LivingEntity> mobs = serverLevel.m_6443_(LivingEntity.class, area,
                e -> !(e instanceof Player) && e.m_6084_());

        if (mobs.isEmpty()) return;

        mobs.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));

        int strikes = Math.min(3, mobs.size());
        for (int i = 0; i < strikes; i++) {
            LivingEntity target = mobs.get(i);

            DamageSource lightningDmg = serverLevel.m_269111_().m_269548_();
            target.m_6469_(lightningDmg, 10.0f / 2.0f);
            target.m_7311_(target.m_20094_() + 40);

            LightningArcPacket packet = new LightningArcPacket(
                    this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_(),
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_()
            );

            ModPackets.CHANNEL.send(
                    PacketDistributor.NEAR.with(
                            () -> new PacketDistributor.TargetPoint(
                                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 64.0, serverLevel.m_46472_()
                            )
                    ),
                    packet
            );
        }

        lightningCooldown = 20;
    }

    /**
     * Wraps the target into [current - 180, current + 180) so it turns the short way, then moves
     * 20%: current 170 with target -170 becomes target 190 and returns 174.
     */
    private static float lerpRotation(float current, float target) {
        while (target - current < -180.0f) target += 360.0f;
        while (target - current >= 180.0f) target -= 360.0f;
        return current + (target - current) * 0.2f;
    }

    /**
     * The server looks the UUID up in its player list and the client looks it up in its level; it
     * returns null without an owner UUID.
     */
    private Player findOwner() {
        if (ownerUUID == null) return null;
        if (m_9236_() instanceof ServerLevel serverLevel) {
            return serverLevel.m_7654_().m_6846_().m_11259_(ownerUUID);
        }
        return m_9236_().m_46003_(ownerUUID);
    }

    /**
     * Server only. It lifts the drop onto the top of the collision shape at its position so it is
     * not buried: at y 64.3 inside a full block at 64 it spawns at 65.0. An empty stack spawns
     * nothing, but the chunks are still released and the entity removed.
     */
    private void dropAndRemove() {
        if (!m_9236_().f_46443_) {
            ItemStack stack = getItem();
            if (!stack.m_41619_()) {
                double spawnY = this.m_20186_();
                BlockPos feetPos = BlockPos.m_274561_(this.m_20185_(), spawnY, this.m_20189_());
                VoxelShape shape = this.m_9236_().m_8055_(feetPos).m_60812_(this.m_9236_(), feetPos);

                if (!shape.m_83281_()) {
                    double blockTop = feetPos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                    if (spawnY < blockTop) {
                        spawnY = blockTop;
                    }
                }

                StormBreakerEntity ground = new StormBreakerEntity(this.m_9236_(), this.m_20185_(), spawnY, this.m_20189_());
                ground.setItem(stack);
                ground.setPickUpDelay(40);
                ground.setOwnerUUID(this.ownerUUID);
                this.m_9236_().m_7967_(ground);
            }
            releaseForcedChunks();
            this.m_146870_();
        }
    }

    /**
     * The chunk the forced set was last built around; while it stays the same, updateForcedChunks
     * does nothing.
     */
    private ChunkPos lastForcedCenter = null;

    /**
     * Builds the 3x3 chunk set around the current chunk, unforces chunks that dropped out
     * (iterating a copy because entries are removed), then forces the new ones, all under this
     * entity's UUID and the "evsavex" id.
     */
    private void updateForcedChunks(ServerLevel serverLevel) {
        ChunkPos currentChunk = new ChunkPos(this.m_20183_());
        if (currentChunk.equals(lastForcedCenter)) return;
        lastForcedCenter = currentChunk;

        Set<ChunkPos> needed = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                needed.add(new ChunkPos(currentChunk.f_45578_ + dx, currentChunk.f_45579_ + dz));
            }
        }

        for (ChunkPos old : new HashSet<>(forcedChunks)) {
            if (!needed.contains(old)) {
                ForgeChunkManager.forceChunk(serverLevel, "evsavex", this.m_20148_(), old.f_45578_, old.f_45579_, false, true);
                forcedChunks.remove(old);
            }
        }

        for (ChunkPos newChunk : needed) {
            if (!forcedChunks.contains(newChunk)) {
                ForgeChunkManager.forceChunk(serverLevel, "evsavex", this.m_20148_(), newChunk.f_45578_, newChunk.f_45579_, true, true);
                forcedChunks.add(newChunk);
            }
        }
    }

    /**
     * Clears the set after unforcing, so the repeat calls from pickup, dropAndRemove and m_142687_
     * do nothing the second time.
     */
    private void releaseForcedChunks() {
        if (m_9236_() instanceof ServerLevel serverLevel) {
            for (ChunkPos chunk : forcedChunks) {
                ForgeChunkManager.forceChunk(serverLevel, "evsavex", this.m_20148_(), chunk.f_45578_, chunk.f_45579_, false, true);
            }
            forcedChunks.clear();
        }
    }

    /**
     * Releases chunks before the base class runs, covering removal paths that bypass pickup and
     * dropAndRemove.
     */
    @Override
    public void m_142687_(RemovalReason reason) {
        releaseForcedChunks();
        super.m_142687_(reason);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    /**
     * Refuses every m_6469_ call, the same call used above to damage other entities, so this
     * entity takes none of that damage.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    /**
     * Restores the item, returning state (mirrored into synced data), distance and owner;
     * chaining, hit ids, liquid distance and lastTickPos are not stored, so they start fresh after
     * loading.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Item")) {
            this.setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        }
        this.returning = tag.m_128471_("Returning");
        this.f_19804_.m_135381_(DATA_RETURNING, this.returning);
        this.distanceTraveled = tag.m_128459_("DistanceTraveled");
        if (tag.m_128403_("OwnerUUID")) {
            this.ownerUUID = tag.m_128342_("OwnerUUID");
        }
    }

    /**
     * An empty item and a null owner are left out, which is why m_7378_ checks for each key before
     * reading it.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack item = getItem();
        if (!item.m_41619_()) {
            tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        }
        tag.m_128379_("Returning", returning);
        tag.m_128347_("DistanceTraveled", distanceTraveled);
        if (ownerUUID != null) {
            tag.m_128362_("OwnerUUID", ownerUUID);
        }
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
