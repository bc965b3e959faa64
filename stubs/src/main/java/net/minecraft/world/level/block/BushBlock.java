/* Stand-in for the host's BushBlock: a plant that stays only on grass or dirt. */
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

public class BushBlock extends Block {
    public BushBlock(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_7898_(BlockState state, BlockGetter level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        return below.m_60713_(Blocks.f_50440_) || below.m_60713_(Blocks.f_50493_);
    }
}
