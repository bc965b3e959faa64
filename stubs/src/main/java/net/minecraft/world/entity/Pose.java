/* Stand-in for the host's Pose: the body poses an entity can be in (its size depends on it). */
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    FALL_FLYING,
    SWIMMING,
    CROUCHING
}
