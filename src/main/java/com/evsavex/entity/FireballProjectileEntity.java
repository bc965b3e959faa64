/*
 * Runs a straight-flying fire projectile: shootFromPlayer fills three synced direction floats and
 * places it two blocks ahead of the player, and each update moves it by that direction times
 * SPEED. When f_46443_ is false, the update first looks for living entities in the swept box and
 * then for a block on the step's path. Either kind of hit deals damage, sets the targets burning,
 * lights fire around the impact, spawns burst particles, plays a sound and removes the entity.
 * Once it passes MAX_LIFETIME it bursts without damage or sound. Direction, owner and age are
 * written to the tag and read back from it.
 */
package com.evsavex.entity;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class FireballProjectileEntity extends Entity {

    /**
     * The direction is kept in synced entity data rather than plain fields, so the movement and
     * the trail particles on both sides read the same vector.
     */
    private static final EntityDataAccessor<Float> DATA_DIR_X =
            SynchedEntityData.m_135353_(FireballProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Y =
            SynchedEntityData.m_135353_(FireballProjectileEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_DIR_Z =
            SynchedEntityData.m_135353_(FireballProjectileEntity.class, EntityDataSerializers.f_135029_);

    /**
     * Stored only as a UUID; on a hit it is looked up as a Player in the same level, and if that
     * lookup gives null the other damage source is used.
     */
    private UUID ownerUUID;
    /**
     * Counts updates since spawn and is restored from the tag. Starting from zero, the projectile
     * expires on the 101st update, the first one where the value exceeds MAX_LIFETIME.
     */
    private int lifetime = 0;

    /**
     * Distance per update along the stored direction. If the direction has length 1, each step
     * covers 1.5 blocks, so 100 updates span about 150 blocks.
     */
    private static final float SPEED = 1.5f;
    private static final float DAMAGE = 15.0f;
    private static final int MAX_LIFETIME = 100;
    private static final int FIRE_SECONDS = 5;

    public FireballProjectileEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    @Override
    protected void m_8097_() {
        // With zero defaults, an instance that gets no direction from shootFromPlayer or the tag
        // moves by (0,0,0) each update until it expires.
        this.f_19804_.m_135372_(DATA_DIR_X, 0f);
        this.f_19804_.m_135372_(DATA_DIR_Y, 0f);
        this.f_19804_.m_135372_(DATA_DIR_Z, 0f);
    }

    public void setOwner(UUID uuid) { this.ownerUUID = uuid; }
    public UUID getOwnerUUID() { return ownerUUID; }

    public float getDirX() { return this.f_19804_.m_135370_(DATA_DIR_X); }
    public float getDirY() { return this.f_19804_.m_135370_(DATA_DIR_Y); }
    public float getDirZ() { return this.f_19804_.m_135370_(DATA_DIR_Z); }

    /**
     * Copies the player's m_20154_ vector into the synced direction and starts the projectile two
     * lengths of that vector ahead of the player, 0.3 below m_20188_. Example: a look of (1,0,0)
     * from x=10 puts it at x=12. Until this runs, the direction is zero and the projectile does
     * not move.
     */
    public void shootFromPlayer(Player player) {
        Vec3 look = player.m_20154_();
        this.f_19804_.m_135381_(DATA_DIR_X, (float) look.f_82479_);
        this.f_19804_.m_135381_(DATA_DIR_Y, (float) look.f_82480_);
        this.f_19804_.m_135381_(DATA_DIR_Z, (float) look.f_82481_);

        this.m_6034_(
                player.m_20185_() + look.f_82479_ * 2.0,
                player.m_20188_() + look.f_82480_ * 2.0 - 0.3,
                player.m_20189_() + look.f_82481_ * 2.0
        );
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        lifetime++;

        if (lifetime > MAX_LIFETIME) {
            // The expiry burst lights fire and spawns particles only when f_46443_ is false, deals
            // no damage and plays no sound. Removal happens on both sides.
            if (!m_9236_().f_46443_) {
                igniteBlocks();
                spawnImpactParticles();
            }
            this.m_146870_();
            return;
        }

        // The step for this update. Example: a direction of (0,1,0) gives (0,1.5,0).
        float dx = getDirX() * SPEED;
        float dy = getDirY() * SPEED;
        float dz = getDirZ() * SPEED;

        double newX = this.m_20185_() + dx;
        double newY = this.m_20186_() + dy;
        double newZ = this.m_20189_() + dz;

        // Collisions are tested only here. The search box is the current box stretched by the
        // whole step and then grown by 0.5 on every side, so targets up to half a block beside the
        // path are hit too.
        if (!m_9236_().f_46443_) {
            // Entity collision
            AABB hitBox = this.m_20191_().m_82363_(dx, dy, dz).m_82400_(0.5);
            // The shooter is excluded, as is any entity whose centre is behind a solid block.
            // With no owner set, every living, non-spectator entity in clear line qualifies.
            List<Entity> hits = m_9236_().m_6249_(this, hitBox,
                    e -> e instanceof LivingEntity && e.m_6084_() && !e.m_5833_()
                         && (ownerUUID == null || !e.m_20148_().equals(ownerUUID))
                         && m_9236_().m_45547_(new ClipContext(
                                this.m_20182_(), e.m_20191_().m_82399_(),
                                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this))
                                .m_6662_() == HitResult.Type.MISS);

            // Entity hits are checked before block hits, so a target in clear line in front of a
            // wall is struck even when the step would also reach that wall. Every entity in the
            // list takes DAMAGE and FIRE_SECONDS of burning, not only the nearest one.
            if (!hits.isEmpty()) {
                Player owner = ownerUUID != null ? m_9236_().m_46003_(ownerUUID) : null;
                // If an owner is found, the damage comes from m_269075_ with that player;
                // otherwise m_269425_ is used.
                DamageSource src = owner != null ?
                        m_9236_().m_269111_().m_269075_(owner) : m_9236_().m_269111_().m_269425_();
                for (Entity e : hits) {
                    if (e instanceof LivingEntity le) {
                        le.m_6469_(src, DAMAGE);
                        le.m_20254_(FIRE_SECONDS);
                    }
                }
                // The entity is never moved on this path, so fire and particles centre on the
                // position it had before this update's step.
                igniteBlocks();
                spawnImpactParticles();
                playImpactSound();
                this.m_146870_();
                return;
            }

            // Block collision — burst at the hit point
            BlockHitResult blockHit = m_9236_().m_45547_(new ClipContext(
                    this.m_20182_(), new Vec3(newX, newY, newZ),
                    ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // On a block hit, the projectile is first moved to the exact hit location, so
            // igniteBlocks and the particles centre there rather than on the position it had
            // before the step.
            if (blockHit.m_6662_() != HitResult.Type.MISS) {
                Vec3 loc = blockHit.m_82450_();
                this.m_6034_(loc.f_82479_, loc.f_82480_, loc.f_82481_);
                igniteBlocks();
                spawnImpactParticles();
                playImpactSound();
                this.m_146870_();
                return;
            }
        }

        // Reached only when nothing was hit. When f_46443_ is true, no collision is checked, so
        // the entity moves here every update.
        this.m_6034_(newX, newY, newZ);

        if (m_9236_().f_46443_) {
            spawnTrailParticles();
        }
    }

    /**
     * Checks every offset in a 7x7x7 cube but keeps only those with dx²+dy²+dz² ≤ 9. For example,
     * (2,2,1) gives 9 and is kept, while (2,2,2) gives 12 and is skipped. A kept position receives
     * the BaseFireBlock.m_49245_ state only if its own state passes m_60795_ and the block below
     * passes m_60804_; every other block is left unchanged.
     */
    private void igniteBlocks() {
        if (m_9236_().f_46443_) return;
        BlockPos center = this.m_20183_();
        int radius = 3;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    if (dx * dx + dy * dy + dz * dz <= radius * radius) {
                        BlockPos pos = center.m_7918_(dx, dy, dz);
                        BlockState state = m_9236_().m_8055_(pos);
                        if (state.m_60795_()) {
                            BlockPos below = pos.m_7495_();
                            if (m_9236_().m_8055_(below).m_60804_(m_9236_(), below)) {
                                m_9236_().m_46597_(pos, BaseFireBlock.m_49245_(m_9236_(), pos));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on every update where f_46443_ is true. It places six particles at a random offset per
     * axis scaled by 1.2, each drifting backwards at 0.05 of the direction, adds the core particle
     * when m_188503_(2) returns 0, and always adds one more particle behind the centre.
     */
    private void spawnTrailParticles() {
        float dx = getDirX(), dy = getDirY(), dz = getDirZ();
        for (int i = 0; i < 6; i++) {
            double ox = (f_19796_.m_188500_() - 0.5) * 1.2;
            double oy = (f_19796_.m_188500_() - 0.5) * 1.2;
            double oz = (f_19796_.m_188500_() - 0.5) * 1.2;
            m_9236_().m_7106_(ParticleTypes.f_123744_,
                    m_20185_() + ox, m_20186_() + oy, m_20189_() + oz,
                    -dx * 0.05, -dy * 0.05, -dz * 0.05);
        }
        // Occasional extra flame particle at the core
        if (f_19796_.m_188503_(2) == 0) {
            m_9236_().m_7106_(ParticleTypes.f_123756_,
                    m_20185_(), m_20186_(), m_20189_(), 0, 0, 0);
        }
        // Placed 1.5 direction lengths behind the centre, with an upward drift of 0.02 and a small
        // random sideways drift.
        m_9236_().m_7106_(ParticleTypes.f_123755_,
                m_20185_() - dx * 1.5, m_20186_() - dy * 1.5, m_20189_() - dz * 1.5,
                (f_19796_.m_188500_() - 0.5) * 0.03, 0.02, (f_19796_.m_188500_() - 0.5) * 0.03);
    }

    /**
     * Does nothing unless the level is a ServerLevel. The four m_8767_ calls use counts of 80, 25,
     * 40 and 15 with offsets of 2, 1.5, 2.5 and 1.
     */
    private void spawnImpactParticles() {
        if (m_9236_() instanceof ServerLevel sl) {
            sl.m_8767_(ParticleTypes.f_123744_,
                    m_20185_(), m_20186_(), m_20189_(), 80, 2, 2, 2, 0.15);
            sl.m_8767_(ParticleTypes.f_123756_,
                    m_20185_(), m_20186_(), m_20189_(), 25, 1.5, 1.5, 1.5, 0.1);
            sl.m_8767_(ParticleTypes.f_123755_,
                    m_20185_(), m_20186_(), m_20189_(), 40, 2.5, 2.5, 2.5, 0.08);
            sl.m_8767_(ParticleTypes.f_123777_,
                    m_20185_(), m_20186_(), m_20189_(), 15, 1.0, 1.0, 1.0, 0.05);
        }
    }

    /**
     * Called only after an entity or block impact, never on expiry.
     */
    private void playImpactSound() {
        m_9236_().m_6263_(null, m_20185_(), m_20186_(), m_20189_(),
                SoundEvents.f_11913_, SoundSource.PLAYERS, 1.5f, 1.0f);
    }

    @Override
    public AABB m_6921_() {
        // Grows the box returned by the super call by 3 on every side.
        return super.m_6921_().m_82400_(3.0);
    }

    @Override
    public boolean m_6783_(double dist) { return dist < 16384; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Loading also sets the synced direction, so a reloaded projectile keeps its path. Life
        // restores the age, so expiry continues from the saved count. If the Owner key is absent,
        // ownerUUID keeps its current value.
        this.f_19804_.m_135381_(DATA_DIR_X, tag.m_128457_("DirX"));
        this.f_19804_.m_135381_(DATA_DIR_Y, tag.m_128457_("DirY"));
        this.f_19804_.m_135381_(DATA_DIR_Z, tag.m_128457_("DirZ"));
        if (tag.m_128403_("Owner")) ownerUUID = tag.m_128342_("Owner");
        lifetime = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // The keys must match the ones read on load. Owner is left out when it is null.
        tag.m_128350_("DirX", getDirX());
        tag.m_128350_("DirY", getDirY());
        tag.m_128350_("DirZ", getDirZ());
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128405_("Life", lifetime);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
