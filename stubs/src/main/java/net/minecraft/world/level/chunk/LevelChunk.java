/* Stand-in for the host's LevelChunk: a 16x16 column view of the level (its blocks and block entities). */
package net.minecraft.world.level.chunk;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }

    public BlockState getBlockState(BlockPos blockPos) {
        return level.m_8055_(blockPos);
    }

    /** The block entities inside this chunk, by position. */
    public Map<BlockPos, BlockEntity> m_62954_() {
        return level.blockEntitiesIn(pos);
    }
}
