/* Stand-in for the host's MoverType: who causes a move (the entity itself here). */
package net.minecraft.world.entity;

public enum MoverType {
    SELF
}
