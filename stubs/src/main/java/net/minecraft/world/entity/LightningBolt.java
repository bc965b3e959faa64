/*
 * Stand-in for the host's LightningBolt: a bolt that, unless visual only, on its first server
 * tick hurts the living entities within 3 blocks (lightning damage 5) and sets them burning for
 * 8 seconds; it is removed after a few ticks.
 */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class LightningBolt extends Entity {
    private static final int LIFE_TICKS = 3;
    private boolean visualOnly;
    private int life;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
    }

    /** Whether the bolt only shows (no damage, no fire). */
    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Level level = m_9236_();
        if (level == null || level.f_46443_) return;
        if (life == 0 && !visualOnly) {
            for (Entity e : level.m_6249_(this, m_20191_().m_82400_(3.0), Entity::m_6084_)) {
                if (e instanceof LivingEntity) {
                    e.m_6469_(level.m_269111_().m_269548_(), 5.0f);
                    e.m_20254_(8);
                }
            }
        }
        if (++life >= LIFE_TICKS) m_146870_();
    }
}
