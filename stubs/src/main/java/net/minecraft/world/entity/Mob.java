/* Stand-in for the host's Mob: a living entity that can be a baby (half size). */
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class Mob extends LivingEntity {
    private boolean baby;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    /** Makes it a baby (half size) or an adult. */
    public void m_6863_(boolean baby) {
        this.baby = baby;
        m_6210_();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions full = super.getDimensions(pose);
        return baby ? EntityDimensions.m_20395_(full.width * 0.5f, full.f_20378_ * 0.5f) : full;
    }
}
