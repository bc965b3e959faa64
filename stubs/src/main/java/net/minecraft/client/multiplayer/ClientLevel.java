/* Stand-in for the host's ClientLevel: the client's copy of the level (isClientSide true). */
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    /** The client's overworld. */
    public ClientLevel() {
        this(Level.OVERWORLD);
    }

    public ClientLevel(ResourceKey<Level> dimension) {
        super(true, dimension);
    }

    /** The entities the client draws. */
    public Iterable<Entity> m_104735_() { return entities(); }
}
