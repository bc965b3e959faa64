/* Stand-in for the host's CollisionContext: who a shape is asked for (this stand-in keeps the entity, or none). */
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    /** The entity the shape is asked for, or null. */
    Entity entity();

    static CollisionContext empty() {
        return () -> null;
    }
}
