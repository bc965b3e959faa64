/* Stand-in for the host's Explosion: its centre, radius and source, the blocks it will break (m_46081_, which
 * ExplosionEvent.Detonate listeners may shrink), and the plain blast: blocks whose resistance the blast at their
 * distance beats are broken, entities within twice the radius are hurt and pushed by distance, save those that
 * ignore explosions (m_6128_). */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Explosion {
    private static final DamageType EXPLOSION = new DamageType("explosion");

    private final Level level;
    private final Entity source;
    private final double x;
    private final double y;
    private final double z;
    private final float radius;
    private final List<BlockPos> toBlow = new ArrayList<>();

    public Explosion(Level level, Entity source, double x, double y, double z, float radius) {
        this.level = level;
        this.source = source;
        this.x = x;
        this.y = y;
        this.z = z;
        this.radius = radius;
    }

    public Vec3 getPosition() { return new Vec3(x, y, z); }

    /** The blocks this explosion will break. */
    public List<BlockPos> m_46081_() { return toBlow; }

    /** Collects the blocks in reach: not air, breakable, and (resistance + 0.3) * 0.3 below the blast left at their centre. */
    public void explode() {
        toBlow.clear();
        int r = (int) Math.ceil(radius);
        BlockPos centre = BlockPos.m_274561_(x, y, z);
        for (int dx = -r; dx <= r; dx++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dz = -r; dz <= r; dz++) {
                    BlockPos pos = centre.m_7918_(dx, dy, dz);
                    BlockState state = level.m_8055_(pos);
                    if (state.m_60795_() || state.m_60800_(level, pos) < 0) continue;
                    double dist = Math.sqrt(Math.pow(pos.m_123341_() + 0.5 - x, 2) + Math.pow(pos.m_123342_() + 0.5 - y, 2)
                            + Math.pow(pos.m_123343_() + 0.5 - z, 2));
                    double blast = radius - dist;
                    if (blast > 0 && (state.m_60734_().properties().explosionResistance + 0.3) * 0.3 < blast) toBlow.add(pos);
                }
            }
        }
    }

    /** The entities within twice the radius of the centre (excluding the source). */
    public List<Entity> entitiesInReach() {
        double reach = radius * 2.0;
        List<Entity> out = new ArrayList<>();
        AABB box = new AABB(x - reach, y - reach, z - reach, x + reach, y + reach, z + reach);
        for (Entity e : level.m_6249_(source, box, e -> true)) {
            if (distanceTo(e) <= reach) out.add(e);
        }
        return out;
    }

    /** Breaks the listed blocks (no drops) and hurts and pushes the given entities, save those that ignore explosions, by how close they are. */
    public void finalizeExplosion(List<Entity> affected) {
        for (BlockPos pos : toBlow) level.m_46961_(pos, false);
        double reach = radius * 2.0;
        for (Entity e : affected) {
            double dist = distanceTo(e);
            if (dist > reach || e.m_6128_()) continue;
            double impact = 1.0 - dist / reach;
            e.m_6469_(new DamageSource(EXPLOSION, null, source), (float) ((impact * impact + impact) / 2.0 * 7.0 * reach + 1.0));
            Vec3 away = new Vec3(e.m_20185_() - x, e.m_20186_() - y, e.m_20189_() - z).m_82541_();
            e.m_20256_(e.m_20184_().m_82549_(away.m_82490_(impact)));
        }
    }

    private double distanceTo(Entity e) {
        return Math.sqrt(Math.pow(e.m_20185_() - x, 2) + Math.pow(e.m_20186_() - y, 2) + Math.pow(e.m_20189_() - z, 2));
    }
}
