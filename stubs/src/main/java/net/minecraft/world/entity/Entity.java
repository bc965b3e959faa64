/*
 * Stand-in for the host's Entity: keeps type, level, id, UUID, position (and last tick's), motion,
 * rotations, bounding box from its dimensions and pose, on-ground flag, fall distance, fire ticks,
 * no-gravity, no-physics and sprinting flags, synced data, persistent data and the removed state.
 * Moving only adds the motion to the position (no collisions); landing is when the on-ground flag
 * is set, and deals fall damage then. Refreshing the dimensions posts EntityEvent.Size.
 */
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    private Level level;
    private int id = ENTITY_COUNTER.incrementAndGet();
    protected UUID uuid = UUID.randomUUID();

    /** Synced values of this entity. */
    protected final SynchedEntityData f_19804_;
    /** This entity's random source. */
    public RandomSource f_19796_;
    /** Ticks lived. */
    public int f_19797_;
    /** Position at the start of the current tick (for interpolation). */
    public double f_19790_, f_19791_, f_19792_;
    /** Position at the start of the current tick, as the old-position fields. */
    public double f_19854_, f_19855_, f_19856_;
    /** Rotations at the start of the current tick. */
    public float f_19859_, f_19860_;
    /** Distance walked (horizontal distance moved). */
    public float f_19787_;
    /** Distance fallen since last on ground. */
    public float f_19789_;
    /** Blocks placing blocks where it stands. */
    public boolean f_19850_;
    /** Passes through blocks. */
    public boolean f_19794_;
    /** Motion was changed from outside and must be sent to the client. */
    public boolean f_19864_;
    /** Ticks left during which hurts are ignored (or reduced). */
    public int f_19802_;

    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot;
    private float xRot;
    private AABB bb;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private CompoundTag persistentData;
    private Pose pose = Pose.STANDING;
    private EntityDimensions dimensions;
    private float eyeHeight;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19796_ = RandomSource.m_216327_();
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
        this.m_6210_();
    }

    // ── Level, identity ─────────────────────────────────────────────────────────

    /** The level this entity is in. */
    public Level m_9236_() { return level; }

    /** Internal: puts this entity into a level (the level calls this when it adds the entity). */
    public void setLevel(Level level) {
        this.level = level;
    }

    public EntityType<?> m_6095_() { return type; }

    /** Network id of this entity. */
    public int m_19879_() { return id; }

    /** Internal plumbing: takes the network id the other side gave this entity (the client's copy shares the server's id). */
    public void setId(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }

    /** The server of this entity's level, or null on the client. */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel sl ? sl.m_7654_() : null;
    }

    /** The damage sources of this entity's level. */
    public DamageSources m_269291_() { return level.m_269111_(); }

    /** Forge's per-entity data, kept across saves. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    // ── Position, motion, rotation ──────────────────────────────────────────────

    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }

    public Vec3 m_20182_() { return position; }

    /** The block the entity's feet are in. */
    public BlockPos m_20183_() { return BlockPos.m_274446_(position); }

    /** Moves to x, y, z (no motion); the box follows. */
    public void m_6034_(double x, double y, double z) {
        this.position = new Vec3(x, y, z);
        this.bb = dimensions.makeBoundingBox(x, y, z);
    }

    /** Moves to x, y, z and also sets the previous-tick position there (no interpolation). */
    public void m_6027_(double x, double y, double z) {
        m_6034_(x, y, z);
        this.f_19790_ = this.f_19854_ = x;
        this.f_19791_ = this.f_19855_ = y;
        this.f_19792_ = this.f_19856_ = z;
    }

    /** Teleports to x, y, z. */
    public void m_6021_(double x, double y, double z) {
        m_6027_(x, y, z);
    }

    public Vec3 m_20184_() { return deltaMovement; }

    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }

    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }

    /** Adds to the motion. */
    public void m_5997_(double x, double y, double z) {
        this.deltaMovement = deltaMovement.m_82520_(x, y, z);
    }

    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }

    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** The unit vector the entity looks along, for its pitch and yaw in degrees. */
    protected final Vec3 calculateViewVector(float xRot, float yRot) {
        float pitch = xRot * ((float) Math.PI / 180f);
        float yaw = -yRot * ((float) Math.PI / 180f);
        double cosYaw = Math.cos(yaw);
        double sinYaw = Math.sin(yaw);
        double cosPitch = Math.cos(pitch);
        double sinPitch = Math.sin(pitch);
        return new Vec3(sinYaw * cosPitch, -sinPitch, cosYaw * cosPitch);
    }

    /** The look direction now. */
    public Vec3 m_20154_() { return calculateViewVector(xRot, yRot); }

    /** The look direction between last tick's and this tick's rotation. */
    public Vec3 m_20252_(float partialTick) {
        if (partialTick == 1.0f) return calculateViewVector(xRot, yRot);
        float x = f_19860_ + (xRot - f_19860_) * partialTick;
        float y = f_19859_ + (yRot - f_19859_) * partialTick;
        return calculateViewVector(x, y);
    }

    public double m_20280_(Entity other) {
        double dx = m_20185_() - other.m_20185_();
        double dy = m_20186_() - other.m_20186_();
        double dz = m_20189_() - other.m_20189_();
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    /** Moves by the given motion (no collisions); tracks walked and fallen distance. */
    public void m_6478_(MoverType type, Vec3 motion) {
        if (motion.f_82479_ == 0 && motion.f_82480_ == 0 && motion.f_82481_ == 0) return;
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        f_19787_ += (float) Math.sqrt(motion.f_82479_ * motion.f_82479_ + motion.f_82481_ * motion.f_82481_) * 0.6f;
        if (!onGround && motion.f_82480_ < 0) f_19789_ -= (float) motion.f_82480_;
    }

    public boolean m_20096_() { return onGround; }

    /** Sets the on-ground flag; landing after a fall deals the fall damage and resets the fall distance. */
    public void m_6853_(boolean onGround) {
        boolean landing = onGround && !this.onGround;
        this.onGround = onGround;
        if (landing && f_19789_ > 0) {
            float distance = f_19789_;
            f_19789_ = 0;
            m_142535_(distance, 1.0f, m_269291_().fall());
        }
        if (onGround) f_19789_ = 0;
    }

    /** Deals damage for a fall of the given distance; plain entities take none. */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }

    public boolean m_20068_() { return noGravity; }

    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }

    public boolean m_20142_() { return sprinting; }

    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }

    // ── Size, pose, box ─────────────────────────────────────────────────────────

    public AABB m_20191_() { return bb; }

    /** The box used to decide whether the entity is drawn. */
    public AABB m_6921_() { return bb; }

    public float m_20206_() { return dimensions.f_20378_; }

    public float m_20192_() { return eyeHeight; }

    public double m_20188_() { return m_20186_() + eyeHeight; }

    public Vec3 m_146892_() { return new Vec3(m_20185_(), m_20188_(), m_20189_()); }

    /** Eye position between last tick's and this tick's position. */
    public Vec3 m_20299_(float partialTick) {
        double x = f_19790_ + (m_20185_() - f_19790_) * partialTick;
        double y = f_19791_ + (m_20186_() - f_19791_) * partialTick + eyeHeight;
        double z = f_19792_ + (m_20189_() - f_19792_) * partialTick;
        return new Vec3(x, y, z);
    }

    public Pose m_20089_() { return pose; }

    public void m_20124_(Pose pose) {
        this.pose = pose;
        m_6210_();
    }

    /** The size for a pose; by default the type's size. */
    public EntityDimensions getDimensions(Pose pose) {
        if (type != null) return type.m_20680_();
        return dimensions != null ? dimensions : EntityDimensions.m_20395_(0.0f, 0.0f);
    }

    /** The eye height for a pose and size; by default 85% of the height. */
    protected float getStandingEyeHeight(Pose pose, EntityDimensions dimensions) {
        return dimensions.f_20378_ * 0.85f;
    }

    /**
     * Recomputes size and eye height for the current pose, posts EntityEvent.Size so listeners can
     * change them, then applies the result and rebuilds the box.
     */
    public void m_6210_() {
        Pose currentPose = m_20089_();
        EntityDimensions newDims = getDimensions(currentPose);
        float newEye = getStandingEyeHeight(currentPose, newDims);
        EntityEvent.Size event = new EntityEvent.Size(this, currentPose, newDims, newEye);
        MinecraftForge.EVENT_BUS.post(event);
        this.dimensions = event.getNewSize();
        this.eyeHeight = event.getNewEyeHeight();
        this.bb = dimensions.makeBoundingBox(m_20185_(), m_20186_(), m_20189_());
    }

    /** The sound category of this entity's sounds. */
    protected SoundSource getSoundSource() { return SoundSource.MASTER; }

    /** Plays a sound at this entity (kept in the level's sound list). */
    public void m_5496_(SoundEvent sound, float volume, float pitch) {
        if (level != null) level.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), sound, getSoundSource(), volume, pitch);
    }

    // ── Fluids, fire ────────────────────────────────────────────────────────────

    /** Whether the block at the entity's feet holds water. */
    public boolean m_20069_() {
        return level != null && level.m_6425_(m_20183_()).m_205070_(FluidTags.f_13131_);
    }

    /** Whether the block at the entity's feet is lava. */
    public boolean m_20077_() {
        if (level == null) return false;
        ResourceLocation key = ForgeRegistries.BLOCKS.getKey(level.m_8055_(m_20183_()).m_60734_());
        return key != null && key.toString().equals("minecraft:lava");
    }

    /** Whether the entity's eyes are inside a full solid block (never while passing through blocks). */
    public boolean m_5830_() {
        if (f_19794_ || level == null) return false;
        BlockPos eyes = BlockPos.m_274446_(m_146892_());
        return level.m_8055_(eyes).m_60804_(level, eyes);
    }

    public int m_20094_() { return remainingFireTicks; }

    public void m_7311_(int ticks) { this.remainingFireTicks = ticks; }

    /** Sets the entity burning for the given seconds (never shortens a longer burn); fire-immune entities do not burn. */
    public void m_20254_(int seconds) {
        int ticks = seconds * 20;
        if (m_5825_()) return;
        if (remainingFireTicks < ticks) remainingFireTicks = ticks;
    }

    public void m_20095_() { remainingFireTicks = 0; }

    // ── Overridable properties ──────────────────────────────────────────────────

    /** Whether this entity takes no fire damage. */
    public boolean m_5825_() { return type != null && type.fireImmune(); }

    /** Whether explosions leave this entity alone. */
    public boolean m_6128_() { return false; }

    /** Whether a ray (the crosshair) can pick this entity. */
    public boolean m_6087_() { return false; }

    /** Whether other entities push this one. */
    public boolean m_6094_() { return false; }

    /** Whether others collide with this entity as with a solid. */
    public boolean m_6097_() { return false; }

    /** Whether an attack on this entity is skipped. */
    public boolean m_7313_(Entity attacker) { return false; }

    /** Extra radius for picking this entity. */
    public float m_6143_() { return 0.0f; }

    /** Whether the client draws this entity at this squared distance. */
    public boolean m_6783_(double distanceSqr) {
        double size = Math.max(dimensions.width, dimensions.f_20378_) * 64.0;
        return distanceSqr < size * size;
    }

    /** Whether this entity is kept ticking where chunks would not tick it. */
    public boolean m_142391_() { return false; }

    public boolean m_5833_() { return false; }

    /** A player right-clicks this entity. */
    public InteractionResult m_6096_(Player player, InteractionHand hand) { return InteractionResult.PASS; }

    /** This entity is hurt; plain entities ignore it. */
    public boolean m_6469_(DamageSource source, float amount) { return false; }

    // ── Life cycle ──────────────────────────────────────────────────────────────

    /** Defines this entity's synced data (called from the constructor). */
    protected void m_8097_() {
    }

    /** Reads this entity's own saved fields. */
    protected void m_7378_(CompoundTag tag) {
    }

    /** Writes this entity's own saved fields. */
    protected void m_7380_(CompoundTag tag) {
    }

    /** The packet that spawns this entity on clients (none by default). */
    public Packet<ClientGamePacketListener> m_5654_() { return null; }

    /**
     * One tick: remembers this tick's starting position and rotation, counts the tick, counts
     * down hurt immunity and fire (water puts fire out; a burning entity takes fire damage each
     * second).
     */
    public void m_8119_() {
        f_19790_ = f_19854_ = m_20185_();
        f_19791_ = f_19855_ = m_20186_();
        f_19792_ = f_19856_ = m_20189_();
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        if (f_19802_ > 0) f_19802_--;
        if (remainingFireTicks > 0) {
            if (m_5825_() || m_20069_()) {
                remainingFireTicks = 0;
            } else {
                if (remainingFireTicks % 20 == 0 && level != null && !level.f_46443_) {
                    m_6469_(m_269291_().m_269549_(), 1.0f);
                }
                remainingFireTicks--;
            }
        }
    }

    public boolean m_213877_() { return removalReason != null; }

    /** Brings a removed entity back (clears the removed state), e.g. a dead player read after respawn. */
    public void revive() { removalReason = null; }

    public boolean m_6084_() { return !m_213877_(); }

    /** Removes this entity for the given reason; its level drops it (a server level's client copy leaves at once). */
    public void m_142687_(RemovalReason reason) {
        setRemoved(reason);
        if (level instanceof ServerLevel serverLevel) serverLevel.track(this);
    }

    /** Internal plumbing: marks this entity removed without running its removal code (as the client's copy is removed). */
    public void setRemoved(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
    }

    /** Removes this entity (discarded). */
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }

    /**
     * Internal plumbing: what the host's entity tracking sends the client's copy of this entity: on spawn its id,
     * UUID and all synced data, later the synced data set since; each time its position and rotation.
     */
    public void sendTo(Entity copy, boolean spawn) {
        if (spawn) {
            copy.id = id;
            copy.uuid = uuid;
            copy.m_6027_(m_20185_(), m_20186_(), m_20189_());
        } else {
            copy.m_6034_(m_20185_(), m_20186_(), m_20189_());
        }
        copy.yRot = yRot;
        copy.xRot = xRot;
        f_19804_.sendTo(copy.f_19804_, spawn);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[id=" + id + ", " + String.format("%.2f, %.2f, %.2f", m_20185_(), m_20186_(), m_20189_()) + "]";
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        CHANGED_DIMENSION
    }
}
