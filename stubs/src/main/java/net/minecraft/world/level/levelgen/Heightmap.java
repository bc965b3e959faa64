/* Stand-in for the host's Heightmap: the kinds of column height the level answers (highest motion-blocking block). */
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.state.BlockState;

public class Heightmap {
    public enum Types {
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES;

        /** Whether a block of this state counts for the height (solid blocks and fluids; this stand-in has no leaves). */
        public boolean counts(BlockState state) {
            return state.m_280296_() || !state.getFluidState().isEmpty();
        }
    }
}
