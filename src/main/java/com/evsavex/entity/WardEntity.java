/*
 * Keeps a four-cornered, vertically bounded wall area as a server-ticked entity that pushes living
 * entities back and destroys projectiles that cross its edges. Corner columns, Y bounds, owner and
 * health live in synced entity data. The WardProperties object holds the tuning and is saved
 * alongside them in the entity tag. setWardData must run before the wall acts: until then
 * hasValidData is false, and the tick, the inside and crossing queries and the custom box fall
 * back or do nothing. Each projectile hit lowers health through damage, which calls m_146870_ once
 * health reaches zero.
 */
package com.evsavex.entity;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.network.NetworkHooks;

public class WardEntity extends Entity {

    /**
     * The ward's geometry is one synced tag holding cx0..cx3, cz0..cz3, topY and bottomY.
     * setWardData writes it whole, and the corner and Y getters read it key by key.
     */
    private static final EntityDataAccessor<CompoundTag> DATA_WARD = SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135042_);
    private static final EntityDataAccessor<Optional<UUID>> DATA_OWNER = SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Integer> DATA_HEALTH = SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_MAX_HEALTH = SynchedEntityData.m_135353_(WardEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Plain field rather than synced data; it starts as the novice defaults and is restored from
     * the entity tag by m_7378_.
     */
    private WardProperties props;

    public WardEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.props = WardProperties.novice();
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_WARD, new CompoundTag());
        this.f_19804_.m_135372_(DATA_OWNER, Optional.empty());
        // The starting health of 200 matches the WardProperties default maxHealth; setProperties
        // and m_7378_ overwrite both values.
        this.f_19804_.m_135372_(DATA_HEALTH, 200);
        this.f_19804_.m_135372_(DATA_MAX_HEALTH, 200);
    }

    public void setOwner(UUID uuid) { this.f_19804_.m_135381_(DATA_OWNER, Optional.ofNullable(uuid)); }
    public UUID getOwnerUUID() { return this.f_19804_.m_135370_(DATA_OWNER).orElse(null); }
    public WardProperties getProperties() { return props; }
    /**
     * Replacing the properties also refills health to the new maxHealth, so calling this on a
     * damaged ward restores it fully.
     */
    public void setProperties(WardProperties props) {
        this.props = props;
        this.f_19804_.m_135381_(DATA_HEALTH, props.maxHealth);
        this.f_19804_.m_135381_(DATA_MAX_HEALTH, props.maxHealth);
    }
    public int getHealth() { return this.f_19804_.m_135370_(DATA_HEALTH); }
    public int getMaxHealth() { return this.f_19804_.m_135370_(DATA_MAX_HEALTH); }

    /**
     * Health has no lower clamp: at 1 health, a hit of 3 stores -2, and any result at or below
     * zero calls m_146870_. Example: 200 minus 1 leaves 199.
     */
    public void damage(int amount) {
        int hp = getHealth() - amount;
        this.f_19804_.m_135381_(DATA_HEALTH, hp);
        if (hp <= 0) this.m_146870_();
    }

    /**
     * Expects at least four corners, each as {x, z} in block coordinates; fewer entries throw
     * ArrayIndexOutOfBoundsException. Edge i runs from corner i to corner (i+1)%4, so the caller
     * must list the corners in order around the outline.
     */
    public void setWardData(int[][] corners, int topY, int bottomY) {
        CompoundTag tag = new CompoundTag();
        for (int i = 0; i < 4; i++) {
            tag.m_128405_("cx" + i, corners[i][0]);
            tag.m_128405_("cz" + i, corners[i][1]);
        }
        tag.m_128405_("topY", topY);
        tag.m_128405_("bottomY", bottomY);
        this.f_19804_.m_135381_(DATA_WARD, tag);
    }

    public int getCornerX(int i) { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("cx" + i); }
    public int getCornerZ(int i) { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("cz" + i); }
    public int getTopY() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("topY"); }
    public int getBottomY() { return this.f_19804_.m_135370_(DATA_WARD).m_128451_("bottomY"); }
    /**
     * Only cx0 and topY are checked, as a marker that setWardData has written the tag; the default
     * empty tag fails this check.
     */
    public boolean hasValidData() {
        CompoundTag tag = this.f_19804_.m_135370_(DATA_WARD);
        return tag.m_128441_("cx0") && tag.m_128441_("topY");
    }

    @Override
    public void m_8119_() {
        if (m_9236_().f_46443_ || !hasValidData()) return;

        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            // Adding 0.5 puts each wall corner at the centre of its block column, e.g. block x 10
            // becomes 10.5.
            c[i][0] = getCornerX(i) + 0.5;
            c[i][1] = getCornerZ(i) + 0.5;
        }

        double topY = getTopY();
        double botY = getBottomY();

        double minX = c[0][0], maxX = c[0][0], minZ = c[0][1], maxZ = c[0][1];
        for (int i = 1; i < 4; i++) {
            minX = Math.min(minX, c[i][0]); maxX = Math.max(maxX, c[i][0]);
            minZ = Math.min(minZ, c[i][1]); maxZ = Math.max(maxZ, c[i][1]);
        }
        // Candidates come from the corners' bounding rectangle widened by 5 on each horizontal
        // side, so entities just outside a wall are still found.
        AABB searchBox = new AABB(minX - 5, botY, minZ - 5, maxX + 5, topY, maxZ + 5);

        UUID owner = getOwnerUUID();
        final double wallThk = props.wallThickness;
        final double mobRange = props.mobDetectionRange;
        final double pushDist = props.pushDistance;

        List<Entity> nearby = m_9236_().m_6249_(this, searchBox, e -> {
            // The owner player is excluded entirely; any other entity passes only if it is living
            // or a projectile.
            if (e instanceof Player p && owner != null && p.m_20148_().equals(owner)) return false;
            return e instanceof LivingEntity || e instanceof Projectile;
        });

        for (Entity ent : nearby) {
            double ex = ent.m_20185_(), ez = ent.m_20189_(), ey = ent.m_20186_(), eh = ent.m_20206_();
            // Skips entities whose height span lies fully above topY or fully below botY.
            if (ey + eh < botY || ey > topY) continue;

            for (int i = 0; i < 4; i++) {
                int j = (i + 1) % 4;
                double dist = pointToSegmentDist(ex, ez, c[i][0], c[i][1], c[j][0], c[j][1]);

                if (ent instanceof Projectile proj) {
                    if (props.blockProjectiles) {
                        // This continue only moves on to the next edge, but every edge skips the
                        // owner's projectile the same way, so it is never removed.
                        if (props.ownerProjectilesPassThrough) {
                            if (proj.m_19749_() instanceof Player shooter
                                && owner != null && shooter.m_20148_().equals(owner)) {
                                continue;
                            }
                        }
                        // A hit is either closeness (by default 0.6 + 0.5 = 1.1 blocks from the
                        // edge) or the step from the position in f_19790_/f_19792_ to the current
                        // one crossing the edge. The crossing test catches projectiles that pass
                        // the wall within a single tick.
                        boolean hit = dist < wallThk + 0.5
                                   || rayIntersectsSegment(ent.f_19790_, ent.f_19792_, ex, ez, c[i][0], c[i][1], c[j][0], c[j][1]);
                        if (hit) {
                            ent.m_146870_();
                            damage(1);
                            // Returning stops all further work once health is gone; otherwise
                            // break limits each projectile to one hit per tick.
                            if (getHealth() <= 0) return;
                            break;
                        }
                    }
                } else if (dist < mobRange && ent instanceof LivingEntity living) {
                    boolean isPlayer = ent instanceof Player;
                    if (isPlayer && !props.blockPlayers) continue;
                    if (!isPlayer && !props.blockMobs) continue;

                    // Contact damage on wall hit
                    if (dist < wallThk && props.contactDamage > 0 && living.f_19802_ == 0) {
                        DamageSource src = m_9236_().m_269111_().m_269425_();
                        living.m_6469_(src, props.contactDamage);
                    }

                    double dx = c[j][0] - c[i][0];
                    double dz = c[j][1] - c[i][1];
                    double len = Math.sqrt(dx * dx + dz * dz);
                    if (len < 0.001) continue;
                    // (nx, nz) is the edge direction turned a quarter turn. The sign of dot shows
                    // which side of the edge's line the entity stands on, and dir keeps the push
                    // on that side.
                    double nx = -dz / len, nz = dx / len;
                    double dot = (ex - c[i][0]) * nx + (ez - c[i][1]) * nz;
                    double dir = (dot >= 0) ? 1.0 : -1.0;
                    // Example: edge (0.5,0.5)->(10.5,0.5) gives n = (0,1). An entity at z 1.7 has
                    // dist 1.2, dot 1.2 and dir +1, so push = 1.7 - 1.2 = 0.5; it moves to z 2.2
                    // and gains 0.3 velocity along +z.
                    double push = pushDist - dist;
                    if (push > 0) {
                        ent.m_20256_(ent.m_20184_().m_82520_(nx * dir * 0.3, 0, nz * dir * 0.3));
                        ent.m_6034_(ex + nx * dir * push, ey, ez + nz * dir * push);
                    }
                    // Because of break, only the first edge within mobRange, in index order,
                    // pushes a living entity each tick, even if a later edge is closer.
                    break;
                }
            }
        }
    }

    /**
     * Projects the point onto the segment, clamps the parameter t to [0,1] and measures to that
     * nearest point; a segment shorter than about 0.03 is treated as its start point. Example:
     * segment (0,0)-(10,0) and point (5,3) give t 0.5 and distance 3, while point (-4,3) clamps to
     * t 0 and distance 5.
     */
    private static double pointToSegmentDist(double px, double pz, double ax, double az, double bx, double bz) {
        double dx = bx - ax, dz = bz - az;
        double lenSq = dx * dx + dz * dz;
        if (lenSq < 0.001) return Math.sqrt((px - ax) * (px - ax) + (pz - az) * (pz - az));
        double t = Math.max(0, Math.min(1, ((px - ax) * dx + (pz - az) * dz) / lenSq));
        double cx = ax + t * dx, cz = az + t * dz;
        return Math.sqrt((px - cx) * (px - cx) + (pz - cz) * (pz - cz));
    }

    /**
     * Solves p1 + t(p2-p1) = w1 + u(w2-w1) with cross products, so this is a segment-to-segment
     * test: both t and u must lie in [0,1]. Parallel or collinear lines, where the denominator is
     * near zero, never count as intersecting.
     */
    private static boolean rayIntersectsSegment(double p1x, double p1z, double p2x, double p2z,
                                                 double w1x, double w1z, double w2x, double w2z) {
        double dx = p2x - p1x, dz = p2z - p1z;
        double wx = w2x - w1x, wz = w2z - w1z;
        double denom = dx * wz - dz * wx;
        if (Math.abs(denom) < 1e-10) return false;
        double t = ((w1x - p1x) * wz - (w1z - p1z) * wx) / denom;
        double u = ((w1x - p1x) * dz - (w1z - p1z) * dx) / denom;
        return t >= 0 && t <= 1 && u >= 0 && u <= 1;
    }

    /**
     * Even-odd crossing test: a ray from (x, z) toward +x toggles inside for each edge it crosses,
     * so a point within the outline crosses an odd number of edges. Y bounds are not checked.
     */
    public boolean isInsideWard(double x, double z) {
        if (!hasValidData()) return false;
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = getCornerX(i) + 0.5;
            c[i][1] = getCornerZ(i) + 0.5;
        }
        boolean inside = false;
        for (int i = 0, j = 3; i < 4; j = i++) {
            // The first condition keeps only edges that straddle z, which excludes edges with
            // equal z at both ends, so the division never has a zero denominator.
            if (((c[i][1] > z) != (c[j][1] > z)) &&
                (x < (c[j][0] - c[i][0]) * (z - c[i][1]) / (c[j][1] - c[i][1]) + c[i][0])) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Returns true when the segment between the two points crosses any of the four edges, using
     * the same intersection test as the tick. Parallel overlaps do not count, and Y is ignored.
     */
    public boolean wallBetween(double x1, double z1, double x2, double z2) {
        if (!hasValidData()) return false;
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = getCornerX(i) + 0.5;
            c[i][1] = getCornerZ(i) + 0.5;
        }
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            if (rayIntersectsSegment(x1, z1, x2, z2, c[i][0], c[i][1], c[j][0], c[j][1])) return true;
        }
        return false;
    }

    @Override public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }
    @Override public boolean m_20068_() { return true; }
    public boolean m_6097_() { return false; }
    @Override public boolean m_7313_(Entity entity) { return true; }
    @Override public boolean m_6783_(double d) { return d < 262144; }

    /**
     * The box covers the corners plus one block on each horizontal side, from bottomY to topY, so
     * it spans the whole ward; before any geometry exists the inherited box is used.
     */
    @Override
    public AABB m_6921_() {
        if (!hasValidData()) return super.m_6921_();
        double minX = getCornerX(0) + 0.5, maxX = minX;
        double minZ = getCornerZ(0) + 0.5, maxZ = minZ;
        for (int i = 1; i < 4; i++) {
            double x = getCornerX(i) + 0.5, z = getCornerZ(i) + 0.5;
            minX = Math.min(minX, x); maxX = Math.max(maxX, x);
            minZ = Math.min(minZ, z); maxZ = Math.max(maxZ, z);
        }
        return new AABB(minX - 1, getBottomY(), minZ - 1, maxX + 1, getTopY(), maxZ + 1);
    }

    /**
     * Geometry and properties are restored only when their keys are present, but both health
     * values are read unconditionally. Health comes from the tag rather than from the loaded
     * properties, because setProperties is not called here.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("WardData")) this.f_19804_.m_135381_(DATA_WARD, tag.m_128469_("WardData"));
        if (tag.m_128441_("WardProps")) this.props = WardProperties.load(tag.m_128469_("WardProps"));
        this.f_19804_.m_135381_(DATA_HEALTH, tag.m_128451_("WardHealth"));
        this.f_19804_.m_135381_(DATA_MAX_HEALTH, tag.m_128451_("WardMaxHealth"));
        if (tag.m_128403_("WardOwner")) setOwner(tag.m_128342_("WardOwner"));
    }

    /**
     * Writes every key that m_7378_ reads; the owner is written only when set, matching the
     * conditional read.
     */
    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("WardData", this.f_19804_.m_135370_(DATA_WARD).m_6426_());
        tag.m_128405_("WardHealth", this.getHealth());
        tag.m_128405_("WardMaxHealth", this.getMaxHealth());
        if (getOwnerUUID() != null) tag.m_128362_("WardOwner", getOwnerUUID());
        tag.m_128365_("WardProps", props.save());
    }

    /**
     * Uses the Forge NetworkHooks spawning packet for this mod entity; the synced data then
     * carries its geometry, owner and health.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
