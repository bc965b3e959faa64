/* Stand-in for the host's MobCategory: the spawn category an entity type belongs to. */
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_AMBIENT,
    MISC
}
