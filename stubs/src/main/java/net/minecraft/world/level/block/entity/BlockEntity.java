/* Stand-in for the host's BlockEntity: its type, level, position and block state, the save/load and sync hooks
 * (plain defaults) and the capability hooks. */
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.util.LazyOptional;

public class BlockEntity {
    private final BlockEntityType<?> type;
    private final BlockPos worldPosition;
    private BlockState blockState;
    protected Level f_58857_;
    private boolean removed;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.worldPosition = pos;
        this.blockState = state;
    }

    public BlockEntityType<?> getType() { return type; }

    public BlockPos m_58899_() { return worldPosition; }

    public Level m_58904_() { return f_58857_; }

    public void setLevel(Level level) { this.f_58857_ = level; }

    public BlockState getBlockState() { return blockState; }

    public void setBlockState(BlockState state) { this.blockState = state; }

    /** Marks the block entity as changed (the stand-in saves nothing to disk). */
    public void m_6596_() { }

    public boolean isRemoved() { return removed; }

    /** Called by the level when the block entity leaves it; releases its capabilities. */
    public void setRemoved() {
        removed = true;
        invalidateCaps();
    }

    /** Writes the entity's own data into the tag. */
    protected void m_183515_(CompoundTag tag) {
    }

    /** Reads the entity's own data from the tag. */
    public void m_142466_(CompoundTag tag) {
    }

    /** The tag sent to clients with the chunk; empty by default. */
    public CompoundTag m_5995_() {
        return new CompoundTag();
    }

    /** The packet sent to clients on a block update; none by default. */
    public Packet<ClientGamePacketListener> m_58483_() {
        return null;
    }

    public void handleUpdateTag(CompoundTag tag) {
        m_142466_(tag);
    }

    public void onDataPacket(Connection connection, ClientboundBlockEntityDataPacket pkt) {
        CompoundTag tag = pkt.m_131708_();
        if (tag != null) m_142466_(tag);
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return LazyOptional.empty();
    }

    public void invalidateCaps() {
    }
}
