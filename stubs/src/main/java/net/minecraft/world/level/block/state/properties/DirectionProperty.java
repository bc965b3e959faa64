/* Stand-in for the host's DirectionProperty: a block state property holding one of the given faces. */
package net.minecraft.world.level.block.state.properties;

import java.util.List;
import net.minecraft.core.Direction;

public class DirectionProperty extends Property<Direction> {
    public DirectionProperty(String name, Direction... values) {
        super(name, Direction.class, List.of(values));
    }
}
