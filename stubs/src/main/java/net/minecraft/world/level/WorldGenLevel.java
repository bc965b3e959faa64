/* Stand-in for the host's WorldGenLevel: the level view a feature places blocks through. */
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface WorldGenLevel extends BlockGetter {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);

    default boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** Adds an entity through this view. */
    boolean m_7967_(Entity entity);

    /** The server level behind this view. */
    ServerLevel m_6018_();
}
