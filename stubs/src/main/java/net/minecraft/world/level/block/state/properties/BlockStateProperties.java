/* Stand-in for the host's BlockStateProperties: the shared properties the mod uses (horizontal facing, lit). */
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class BlockStateProperties {
    /** Facing, one of the four horizontal faces. */
    public static final DirectionProperty f_61374_ =
            new DirectionProperty("facing", Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST);
    /** Lit. */
    public static final BooleanProperty f_61443_ = new BooleanProperty("lit");
}
