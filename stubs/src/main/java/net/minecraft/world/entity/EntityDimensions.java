/* Stand-in for the host's EntityDimensions: keeps an entity's width and height (its box size). */
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;

public class EntityDimensions {
    public final float width;
    public final float f_20378_; // height

    public EntityDimensions(float width, float height) {
        this.width = width;
        this.f_20378_ = height;
    }

    /** A size that can be scaled. */
    public static EntityDimensions m_20395_(float width, float height) {
        return new EntityDimensions(width, height);
    }

    /** The box of this size standing at x, y, z (centred on x and z). */
    public AABB makeBoundingBox(double x, double y, double z) {
        double hw = width / 2.0;
        return new AABB(x - hw, y, z - hw, x + hw, y + f_20378_, z + hw);
    }

    @Override
    public String toString() {
        return "EntityDimensions[w=" + width + ", h=" + f_20378_ + "]";
    }
}
