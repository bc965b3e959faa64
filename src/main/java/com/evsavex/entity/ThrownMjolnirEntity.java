/*
 * Simulates a thrown hammer that flies out from a player, damages and chains between nearby
 * non-player mobs, then flies back to its owner and goes into their inventory. Each tick runs in a
 * fixed order: it keeps nearby chunks loaded, checks the owner, limits travel distance, chains or
 * homes, tests hits along the velocity step, turns toward the velocity, and finally moves. Two
 * synced entity-data values hold the carried stack and the returning flag for clients. The
 * server-side fields `returning` and `chaining` pick which phase is active. Every path that ends
 * the flight releases the chunk tickets held in `forcedChunks` before discarding the entity.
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
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

public class ThrownMjolnirEntity extends Entity {

    /**
     * Synced to clients so they can see which stack is in flight; `setItem` stores a copy, so
     * later changes to the caller's stack do not reach this one.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(ThrownMjolnirEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_RETURNING =
            SynchedEntityData.m_135353_(ThrownMjolnirEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Only the server changes this field; clients read the synced `DATA_RETURNING` value through
     * `isReturning()`.
     */
    private boolean returning = false;
    private boolean chaining = false;
    private int chainHitCount = 0;
    private static final double CHAIN_SEARCH_RADIUS = 30.0;
    private static final float CHAIN_SPEED = 1.8f;
    /**
     * Holds entity ids rather than references, so each mob takes at most one direct or chain hit
     * per throw.
     */
    private final Set<Integer> alreadyHitEntities = new HashSet<>();
    private Entity chainTarget = null;
    private UUID ownerUUID;
    private final Set<ChunkPos> forcedChunks = new HashSet<>();
    private int lightningCooldown = 0; // ticks between lightning strikes

    private double distanceTraveled = 0.0;
    private double liquidDistanceTraveled = 0.0; // blocks traveled through water or lava
    private static final double MAX_THROW_DISTANCE = 200.0;
    private static final double MAX_LIQUID_DISTANCE = 5.0; // drop after traveling 5 blocks through water/lava
    private Vec3 lastTickPos = null;

    public ThrownMjolnirEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.m_20242_(true);
        this.f_19794_ = false;
    }

    /**
     * Only a player thrower gets an owner UUID, and the server tick drops the hammer on its first
     * tick when the owner is null, so throws by other living entities end at once.
     */
    public ThrownMjolnirEntity(Level level, LivingEntity thrower) {
        this((EntityType<?>) ModEntities.THROWN_MJOLNIR.get(), level);
        this.m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_());
        if (thrower instanceof Player p) {
            this.ownerUUID = p.m_20148_();
        }
    }

    /**
     * Converts degrees to radians and builds a vector of length `speed` from yaw and pitch. For
     * example, yaw 0 and pitch 0 give (0, 0, speed), and pitch 90 gives (0, -speed, 0).
     */
    public void shoot(LivingEntity thrower, float speed) {
        float pitch = thrower.m_146909_() * 0.017453292F;
        float yaw   = thrower.m_146908_() * 0.017453292F;
        double vx = -Math.sin(yaw) * Math.cos(pitch) * speed;
        double vy = -Math.sin(pitch) * speed;
        double vz =  Math.cos(yaw) * Math.cos(pitch) * speed;
        this.m_20334_(vx, vy, vz);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM,      ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_RETURNING, false);
    }

    public ItemStack getItem() { return this.f_19804_.m_135370_(DATA_ITEM); }
    public void setItem(ItemStack stack) {
        this.f_19804_.m_135381_(DATA_ITEM, stack.m_41777_());
    }

    public boolean isReturning() { return this.f_19804_.m_135370_(DATA_RETURNING); }
    public void setReturning() {
        this.returning = true;
        this.chaining = false;
        this.chainTarget = null;
        this.f_19804_.m_135381_(DATA_RETURNING, true);
    }

    public UUID getOwnerUUID() { return this.ownerUUID; }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Update forced chunks each tick so they follow the hammer
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel sl) {
            updateForcedChunks(sl);
        }

        if (lightningCooldown > 0) lightningCooldown--;

        // The owner must be online, not removed and in this same level; otherwise the hammer is
        // dropped as an item at its current position without the max-distance flag.
        Player owner = findOwner();
        if (!this.m_9236_().f_46443_) {
            if (owner == null || owner.m_213877_() || owner.m_9236_() != this.m_9236_()) {
                dropAndRemove(false);
                return;
            }
        }

        // Track distance traveled only while going away from player
        if (!returning && !chaining) {
            if (lastTickPos != null) {
                double delta = lastTickPos.m_82554_(this.m_20182_());
                distanceTraveled += delta;

                // Track liquid distance (water or lava)
                boolean inWater   = this.m_20069_();
                boolean inLava    = this.m_20077_();
                if (inWater || inLava) {
                    liquidDistanceTraveled += delta;
                } else {
                    // Liquid distance counts only blocks travelled in one stretch. For example, at
                    // 2.5 blocks per tick, two ticks in water reach the 5-block limit, but a tick
                    // in air between them resets the count.
                    liquidDistanceTraveled = 0; // reset if not in water/lava
                }
            }
            lastTickPos = this.m_20182_();

            // At 200 blocks the drop is marked as coming from the max distance; the liquid limit
            // below drops it unmarked.
            if (distanceTraveled >= MAX_THROW_DISTANCE) {
                dropAndRemove(true);
                return;
            }

            if (liquidDistanceTraveled >= MAX_LIQUID_DISTANCE) {
                dropAndRemove(false);
                return;
            }
        }

        // Chain between nearby mobs
        if (chaining && !returning && !this.m_9236_().f_46443_) {
            handleChaining(owner);
        }

        // Return to owner
        if (returning && owner != null) {
            // Aims at the middle of the owner's body.
            Vec3 toOwner = new Vec3(
                    owner.m_20185_() - this.m_20185_(),
                    owner.m_20186_() + owner.m_20192_() * 0.5 - this.m_20186_(),
                    owner.m_20189_() - this.m_20189_()
            );

            double dist = toOwner.m_82553_();

            // Catching happens on the server only; the client returns early so it neither moves
            // past the owner nor grants anything.
            if (dist <= 1.5) {
                if (!this.m_9236_().f_46443_) {
                    ItemStack returnStack = getItem();
                    // An empty synced stack is replaced by a fresh hammer, so the owner always
                    // gets an item back.
                    if (returnStack.m_41619_()) returnStack = new ItemStack((ItemLike) ModItems.MJOLNIR.get());
                    // If the inventory cannot take the copy, the copy is dropped at the owner
                    // instead.
                    if (!owner.m_150109_().m_36054_(returnStack.m_41777_())) {
                        owner.m_36176_(returnStack.m_41777_(), false);
                    }
                    if (owner instanceof ServerPlayer sp)
                        AdvancementHelper.grant(sp, "worthy_mjolnir");
                    this.m_9236_().m_5594_(null, owner.m_20183_(),
                            SoundEvents.f_11668_,
                            SoundSource.PLAYERS, 0.3f, 1.2f);
                    releaseForcedChunks();
                    this.m_146870_();
                }
                return;
            }

            // Each tick covers a third of the remaining offset, so the gap shrinks geometrically:
            // 9 blocks becomes 6, 4, 2.67, 1.78, and then about 1.19, which is inside the 1.5
            // catch radius.
            this.m_20334_(toOwner.f_82479_ / 3.0, toOwner.f_82480_ / 3.0, toOwner.f_82481_ / 3.0);
        }

        // Move — check collisions along the velocity path
        Vec3 vel = this.m_20184_();
        Vec3 pos = this.m_20182_();
        Vec3 nextPos = pos.m_82549_(vel);

        if (!this.m_9236_().f_46443_) {
            // Block breaking runs in every phase, including chaining and returning. It runs only
            // when the destruction gamerule is on.
            destroyBlocksInPath(pos, vel);

            // Strike nearby mobs with lightning if available
            if (lightningCooldown <= 0 && this.m_9236_() instanceof ServerLevel sl) {
                strikeNearbyMobs(sl, owner);
            }

            if (!returning && !chaining) {
                // The box covers the whole step from the current position to the next one, widened
                // by 0.5. This lets a fast hammer still find entities it would pass through within
                // one tick.
                AABB entityCheckBox = this.m_20191_().m_82369_(vel).m_82400_(0.5);
                // The filter requires `m_6087_()` to be true, and this class returns false for it,
                // so other thrown hammers are never candidates.
                List<Entity> nearby = this.m_9236_().m_6249_(this, entityCheckBox,
                        e -> e != this && !e.m_5833_() && e.m_6087_());
                boolean hitEntity = false;
                for (Entity entity : nearby) {
                    if (owner != null && entity == owner) continue;
                    if (alreadyHitEntities.contains(entity.m_19879_())) continue;
                    // An entity counts as hit if the movement segment passes through its box or if
                    // its box already overlaps the hammer. Several entities can be hit in the same
                    // tick.
                    if (entity.m_20191_().m_82371_(pos, nextPos).isPresent()
                            || entity.m_20191_().m_82381_(this.m_20191_())) {
                        onHitEntity(entity, owner);
                        alreadyHitEntities.add(entity.m_19879_());
                        chainHitCount++;
                        hitEntity = true;
                    }
                }
                // Any hit switches to chaining. The block test below is then skipped, and the next
                // tick flies toward a new target.
                if (hitEntity) chaining = true;
            }

            if (!returning && !chaining) {
                BlockHitResult blockHit = this.m_9236_().m_45547_(new ClipContext(
                        pos, nextPos, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this
                ));
                // A block hit only sends the hammer back when destruction is off. When it is on,
                // the blocks in the path are broken instead and the hammer keeps flying.
                if (blockHit.m_6662_() == HitResult.Type.BLOCK && this.m_9236_() instanceof ServerLevel sl2) {
                    if (!sl2.m_46469_().m_46207_(ModGamerules.RULE_IHA_DESTRUCTION)) {
                        onHitBlock();
                    }
                }
            }
        }

        // The pitch is taken from the vertical speed against the horizontal speed. The yaw comes
        // from the x and z components.
        double hv = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        float targetYaw   = (float)(Mth.m_14136_(vel.f_82479_, vel.f_82481_) * (180f / Math.PI));
        float targetPitch = (float)(Mth.m_14136_(vel.f_82480_, hv) * (180f / Math.PI));
        this.m_146926_(lerpRotation(this.m_146909_(), targetPitch));
        this.m_146922_(lerpRotation(this.m_146908_(), targetYaw));

        // The position is set directly to pos + velocity, so terrain collision comes only from the
        // checks above.
        this.m_6034_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_);
    }

    private void startReturning() {
        this.returning = true;
        this.chaining = false;
        this.chainTarget = null;
        this.f_19804_.m_135381_(DATA_RETURNING, true);
    }

        /**
         * A target that is removed or no longer alive is replaced before any movement. When no
         * candidate is left, the hammer switches to returning and that sets the flight home in
         * motion.
         */
        private void handleChaining(Player owner) {
        if (chainTarget == null || chainTarget.m_213877_() || !chainTarget.m_6084_()) {
            // Find next target
            chainTarget = findNextChainTarget();
            if (chainTarget == null) {
                // No more targets — return to player
                startReturning();
                return;
            }
        }

        Vec3 toTarget = new Vec3(
            chainTarget.m_20185_() - this.m_20185_(),
            chainTarget.m_20186_() + chainTarget.m_20206_() * 0.5 - this.m_20186_(),
            chainTarget.m_20189_() - this.m_20189_()
        );

        double dist = toTarget.m_82553_();
        // Within 1.2 blocks the hit lands straight away. Clearing `chainTarget` makes the next
        // tick search again from the hammer's new position.
        if (dist <= 1.2) {
            // Hit target
            onHitEntity(chainTarget, owner);
            alreadyHitEntities.add(chainTarget.m_19879_());
            chainHitCount++;
            chainTarget = null; // find next target next tick
        } else {
            // Fly toward target
            Vec3 dir = toTarget.m_82541_();
            // The velocity is set to a fixed length of 1.8, so the speed toward each target does
            // not depend on its distance.
            this.m_20256_(dir.m_82490_(CHAIN_SPEED));
        }
    }

    private Entity findNextChainTarget() {
        // The search box is inflated by 30 on every side, so it spans roughly 60 blocks across.
        // The choice below compares squared distances, which keeps the same ordering without a
        // square root.
        AABB searchBox = this.m_20191_().m_82400_(CHAIN_SEARCH_RADIUS);
        List<LivingEntity> mobs =
            this.m_9236_().m_6443_(
                LivingEntity.class,
                searchBox,
                e -> !(e instanceof Player)
                    && e.m_6084_()
                    && !alreadyHitEntities.contains(e.m_19879_())
            );
        LivingEntity nearest = null;
        double nearestDist = Double.MAX_VALUE;
        for (LivingEntity mob : mobs) {
            double d = mob.m_20280_(this);
            if (d < nearestDist) {
                nearestDist = d;
                nearest = mob;
            }
        }
        return nearest;
    }

    private void onHitEntity(Entity entity, Player owner) {
        float damage = 40f;
        // The damage is credited to the owner when known, so kills count as theirs. The damage is
        // a flat 40 whatever the hammer's speed.
        DamageSource source = owner != null ? this.m_269291_().m_269075_(owner) : this.m_269291_().m_269264_();
        entity.m_6469_(source, damage);
        Vec3 vel = this.m_20184_();
        double hv = Math.sqrt(vel.f_82479_ * vel.f_82479_ + vel.f_82481_ * vel.f_82481_);
        // The knockback follows the horizontal direction with strength 0.6 plus a small 0.1 lift.
        // For example, a velocity of (3, 0, 4) has hv 5 and pushes (0.36, 0.1, 0.48). A purely
        // vertical velocity gives no knockback, which avoids dividing by zero.
        if (hv > 0) {
            entity.m_5997_(vel.f_82479_ * 0.6 / hv, 0.1, vel.f_82481_ * 0.6 / hv);
        }
    }

    private void onHitBlock() {
        this.m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_11668_,
                SoundSource.PLAYERS, 0.5f, 1.0f); // normal pitch
        // The flag is set here without clearing the chain state. This path only runs when chaining
        // is already false.
        this.returning = true;
        this.f_19804_.m_135381_(DATA_RETURNING, true);
    }

    private void destroyBlocksInPath(Vec3 from, Vec3 vel) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        // Check if explosions/block damage is enabled via gamerule
        if (!sl.m_46469_().m_46207_(ModGamerules.RULE_IHA_DESTRUCTION)) return;
        // The 2×2×2 cube starts at the block the hammer moves into and extends only toward
        // positive x, y and z, for up to 8 blocks per tick.
        BlockPos base = BlockPos.m_274446_(from.m_82549_(vel));

        int r = 1;
        for (int dx = 0; dx <= r; dx++) {
            for (int dy = 0; dy <= r; dy++) {
                for (int dz = 0; dz <= r; dz++) {
                    BlockPos target = base.m_7918_(dx, dy, dz);
                    BlockState state = sl.m_8055_(target);
                    if (state.m_60795_()) continue;
                    // Blocks with a negative hardness are skipped, so those blocks survive the
                    // hammer.
                    if (state.m_60800_(sl, target) < 0) continue;
                    sl.m_46961_(target, false);
                }
            }
        }
    }

    private void strikeNearbyMobs(ServerLevel sl, Player owner) {
        // Strike up to 3 mobs near the hammer
        AABB searchBox = this.m_20191_().m_82400_(16.0);
        List<LivingEntity> mobs =
            sl.m_6443_(LivingEntity.class, searchBox,
                e -> !(e instanceof Player) && e.m_6084_());
        if (mobs.isEmpty()) return;

        // Sort by distance, strike up to 3 nearest
        mobs.sort((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this)));
        int strikeCount = Math.min(3, mobs.size());

        for (int i = 0; i < strikeCount; i++) {
            LivingEntity target = mobs.get(i);

            // Damage + ignite directly — no full server lightning entity
            DamageSource lightningDmg =
                    sl.m_269111_().m_269548_();
            target.m_6469_(lightningDmg, 5f);
            // 40 ticks are added on top of any burn time the target already has.
            target.m_7311_(target.m_20094_() + 40); // 2 more seconds of burning

            // Send arc packet to nearby clients only
            LightningArcPacket packet =
                    new LightningArcPacket(
                            this.m_20185_(), this.m_20186_() + 0.25, this.m_20189_(),
                            target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_()
                    );
            // Only players within 64 blocks in this dimension receive the arc, and they draw it
            // from just above the hammer to the middle of the target.
            ModPackets.CHANNEL.send(
                    PacketDistributor.NEAR.with(() ->
                            new PacketDistributor.TargetPoint(
                                    this.m_20185_(), this.m_20186_(), this.m_20189_(), 64,
                                    sl.m_46472_())),
                    packet
            );
        }

        // The cooldown is only set when at least one mob was struck. An empty search returns early
        // and allows another search on the next tick.
        lightningCooldown = 20;
    }

    /**
     * Wraps the target into the range from -180 to +180 degrees around the current angle, then
     * moves 20% of the way. For example, a current angle of 170 and a target of -170 become a
     * target of 190, giving 174 rather than a long swing back through 0.
     */
    private static float lerpRotation(float current, float target) {
        while (target - current < -180f) target += 360f;
        while (target - current >= 180f) target -= 360f;
        return current + (target - current) * 0.2f;
    }

    private Player findOwner() {
        if (ownerUUID == null) return null;
        // Search by UUID across all players on the server
        if (this.m_9236_() instanceof ServerLevel sl) {
            // The server lookup searches all online players, whichever level they are in. That is
            // why the tick also compares levels.
            return sl.m_7654_().m_6846_().m_11259_(ownerUUID);
        }
        // Client side fallback
        return this.m_9236_().m_46003_(ownerUUID);
    }

    /**
     * Only the server spawns the dropped item and releases tickets. An empty stack still removes
     * the entity, but nothing is dropped.
     */
    private void dropAndRemove(boolean fromMaxDistance) {
        if (!this.m_9236_().f_46443_) {
            ItemStack stack = getItem();
            if (!stack.m_41619_()) {
                MjolnirEntity dropped =
                        new MjolnirEntity(
                                this.m_9236_(), this.m_20185_(), this.m_20186_(), this.m_20189_());
                dropped.setItem(stack);
                // A pickup delay of 40 is set on the dropped entity, and the owner UUID and
                // max-distance flag are passed along to it.
                dropped.setPickUpDelay(40);
                dropped.setOwnerUUID(ownerUUID);
                dropped.setDroppedFromMaxDistance(fromMaxDistance);
                this.m_9236_().m_7967_(dropped);
            }
            releaseForcedChunks();
            this.m_146870_();
        }
    }

    private ChunkPos lastForcedCenter = null;

    // Chunk tickets are keyed by this position, so the same one is used to release them
    private BlockPos ticketOwnerPos = null;

    private void updateForcedChunks(ServerLevel sl) {
        ChunkPos currentChunk =
                new ChunkPos(this.m_20183_());

        // Only update if we moved to a new chunk
        if (currentChunk.equals(lastForcedCenter)) return;
        lastForcedCenter = currentChunk;
        // The ticket position is fixed at the first update and never moved. Every force and
        // unforce call then uses the same key, even after the hammer travels far away.
        if (ticketOwnerPos == null) ticketOwnerPos = this.m_20183_();

        // Keeps a 3×3 square of chunks centred on the hammer loaded. Moving one chunk east
        // releases the three western chunks and forces three new eastern ones.
        Set<ChunkPos> needed = new HashSet<>();
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                needed.add(new ChunkPos(
                        currentChunk.f_45578_ + dx, currentChunk.f_45579_ + dz));
            }
        }

        // Release chunks no longer needed
        for (ChunkPos old : new HashSet<>(forcedChunks)) {
            if (!needed.contains(old)) {
                ForgeChunkManager.forceChunk(
                        sl, "evsavex", ticketOwnerPos,
                        old.f_45578_, old.f_45579_, false, true);
                forcedChunks.remove(old);
            }
        }

        // Force new chunks
        for (ChunkPos chunk : needed) {
            if (!forcedChunks.contains(chunk)) {
                ForgeChunkManager.forceChunk(
                        sl, "evsavex", ticketOwnerPos,
                        chunk.f_45578_, chunk.f_45579_, true, true);
                forcedChunks.add(chunk);
            }
        }
    }

    private void releaseForcedChunks() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        for (ChunkPos chunk : forcedChunks) {
            ForgeChunkManager.forceChunk(
                    sl, "evsavex", ticketOwnerPos,
                    chunk.f_45578_, chunk.f_45579_, false, true);
        }
        // Clearing the set makes a second call do nothing. This matters because the catch path and
        // `remove` can both call it.
        forcedChunks.clear();
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Releasing tickets here covers every way the entity can be removed, including paths that
        // do not go through `dropAndRemove` or the catch code.
        releaseForcedChunks();
        super.m_142687_(reason);
    }

    @Override public boolean m_6087_() { return false; }
    /**
     * Always returns false, so damage sources never affect the hammer.
     */
    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6128_() { return true; }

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

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack stack = getItem();
        if (!stack.m_41619_()) {
            tag.m_128365_("Item", stack.m_41739_(new CompoundTag()));
        }
        tag.m_128379_("Returning", this.returning);
        tag.m_128347_("DistanceTraveled", this.distanceTraveled);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Forge's spawning packet is used so clients can create this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
