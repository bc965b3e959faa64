/*
 * Defines a block without state properties of its own that creates a GenesisEngineBlockEntity and
 * attaches a client or server ticker depending on the side. On use it opens the entity's menu for
 * a ServerPlayer. Its particles in m_214162_ depend on no state, so they appear whenever that
 * method runs. Replacing the block with a different block drops the entity's contents first.
 */
package com.evsavex.block;

import com.evsavex.ModBlockEntities;
import com.evsavex.block.entity.GenesisEngineBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class GenesisEngineBlock extends BaseEntityBlock {

    /**
     * No default state is set here, since the block adds no properties.
     */
    public GenesisEngineBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }


    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new GenesisEngineBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Unlike CentrifugeBlock, a ticker is returned on both sides: clientTick when m_5776_ is
        // true, serverTick otherwise. m_152132_ hands it out only when type is GENESIS_ENGINE.
        return m_152132_(type, ModBlockEntities.GENESIS_ENGINE.get(),
            level.m_5776_()
                ? (tickLevel, tickPos, tickState, tickEntity) -> GenesisEngineBlockEntity.clientTick(tickLevel, tickPos, tickState, tickEntity)
                : (tickLevel, tickPos, tickState, tickEntity) -> GenesisEngineBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        // Follows the same pattern as CentrifugeBlock: only the side where m_5776_() is false
        // opens the screen, and both sides return SUCCESS.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof GenesisEngineBlockEntity gbe) {
                NetworkHooks.openScreen(sp, gbe, pos);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when the new state belongs to a different block, and before super
        // runs so that m_7702_ still returns the entity.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof GenesisEngineBlockEntity gbe) gbe.dropContents(level, pos);
        }
        super.m_6810_(state, level, pos, newState, isMoving);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource rand) {
        // All offsets below are measured from the block's centre, 0.5 in on each axis.
        double cx = pos.m_123341_() + 0.5;
        double cy = pos.m_123342_() + 0.5;
        double cz = pos.m_123343_() + 0.5;

        // Slowly rising particles around the centre
        if (rand.m_188501_() < 0.30f) {
            // Each offset is (draw - 0.5) * 0.6, so draws of 0 and 1 give -0.3 and +0.3 from the
            // centre; these particles rise at 0.02.
            double ox = (rand.m_188500_() - 0.5) * 0.6;
            double oy = (rand.m_188500_() - 0.5) * 0.6;
            double oz = (rand.m_188500_() - 0.5) * 0.6;
            level.m_7106_(ParticleTypes.f_123771_,
                cx + ox, cy + oy, cz + oz, 0, 0.02, 0);
        }
        // Particles drifting in random directions
        if (rand.m_188501_() < 0.15f) {
            // Position offsets span ±0.4 and each velocity component spans ±0.15; a draw of 0.9 on
            // x gives an offset of +0.32 and a speed of +0.12.
            level.m_7106_(ParticleTypes.f_123760_,
                cx + (rand.m_188500_() - 0.5) * 0.8,
                cy + (rand.m_188500_() - 0.5) * 0.8,
                cz + (rand.m_188500_() - 0.5) * 0.8,
                (rand.m_188500_() - 0.5) * 0.3,
                (rand.m_188500_() - 0.5) * 0.3,
                (rand.m_188500_() - 0.5) * 0.3);
        }
    }
}
