/*
 * Stand-in for the host's Slime: a mob with a size (1 is the smallest); its box is 0.255 of the
 * type's size per size step and its max health is size squared.
 */
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        m_7839_(1, true);
    }

    /** Sets the size (box and max health follow); with resetHealth the health is set to the new max. */
    public void m_7839_(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(size, 127));
        m_21051_(Attributes.f_22276_).setBaseValue(this.size * this.size);
        if (resetHealth) m_21153_(getMaxHealth());
        m_6210_();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        EntityDimensions base = super.getDimensions(pose);
        float scale = 0.255f * Math.max(size, 1);
        return EntityDimensions.m_20395_(base.width * scale, base.f_20378_ * scale);
    }
}
