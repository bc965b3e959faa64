/* Stand-in for the host's BaseFireBlock: fire, which stays only on a solid block. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BaseFireBlock extends Block {
    public BaseFireBlock(Properties properties) {
        super(properties);
    }

    /** The fire state to place at pos. */
    public static BlockState m_49245_(BlockGetter level, BlockPos pos) {
        return Blocks.f_50083_.m_49966_();
    }

    @Override
    public boolean m_7898_(BlockState state, BlockGetter level, BlockPos pos) {
        return level.m_8055_(pos.m_7495_()).m_280296_();
    }
}
