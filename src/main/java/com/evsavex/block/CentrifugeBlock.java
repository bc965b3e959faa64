/*
 * Defines a block with FACING and LIT state that creates a CentrifugeBlockEntity and ticks it only
 * when level.m_5776_() is false. On use it opens the entity's menu for a ServerPlayer. LIT gates
 * the particles and hum in m_214162_. Replacing the block with a different block makes the entity
 * drop its contents first.
 */
package com.evsavex.block;

import com.evsavex.ModBlockEntities;
import com.evsavex.ModSounds;
import com.evsavex.block.entity.CentrifugeBlockEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

public class CentrifugeBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final BooleanProperty LIT = BlockStateProperties.f_61443_;

    public CentrifugeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Default state is FACING NORTH with LIT false; m_5573_ builds on it, so a newly placed
        // centrifuge starts unlit.
        m_49959_(this.f_49792_.m_61090_()
            .m_61124_(FACING, Direction.NORTH)
            .m_61124_(LIT, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Every property that the constructor and m_5573_ set a value for has to be listed here,
        // or building those states fails.
        builder.m_61104_(FACING, LIT);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Only FACING changes from the default, taking the placement context's direction after
        // m_122424_().
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // MODEL replaces BaseEntityBlock's own render choice so that the block model is drawn.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CentrifugeBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // On that side the block entity gets no ticker at all, so CentrifugeBlockEntity.serverTick
        // is the only per-tick logic.
        if (level.m_5776_()) {
            return null;
        }
        // m_152132_ hands the ticker out only when type is ModBlockEntities.CENTRIFUGE.
        return m_152132_(type, ModBlockEntities.CENTRIFUGE.get(),
            (tickLevel, tickPos, tickState, tickEntity) -> CentrifugeBlockEntity.serverTick(tickLevel, tickPos, tickState, tickEntity));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Only a ServerPlayer on the side where m_5776_() is false opens the screen, with pos
        // written for the client-side menu. Both sides still return SUCCESS.
        if (!level.m_5776_() && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CentrifugeBlockEntity) {
                NetworkHooks.openScreen(sp, (CentrifugeBlockEntity) be, pos);
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Effects appear only while LIT is true, so an unlit centrifuge shows nothing.
        if (state.m_61143_(LIT)) {
            double x = pos.m_123341_() + 0.5;
            double y = pos.m_123342_() + 1.0;
            double z = pos.m_123343_() + 0.5;
            if (random.m_188501_() < 0.4f) {
                // Particles start at the top centre of the block; the offset is draw*0.4 - 0.2, so
                // draws of 0, 0.5 and 1 give -0.2, 0 and +0.2, and the particle rises at 0.07.
                level.m_7106_(ParticleTypes.f_123777_, x + (random.m_188500_() * 0.4 - 0.2), y + random.m_188500_() * 0.2, z + (random.m_188500_() * 0.4 - 0.2), 0, 0.07, 0);
            }
            if (random.m_188501_() < 0.25f) {
                level.m_7106_(ParticleTypes.f_123762_, x + (random.m_188500_() * 0.3 - 0.15), y, z + (random.m_188500_() * 0.3 - 0.15), 0, 0.03, 0);
            }
            // Ambient hum at low volume
            if (random.m_188501_() < 0.1f) {
                // The hum plays at half the block's height with volume 0.15; its pitch is 0.8 plus
                // draw*0.4, so a draw of 0.5 gives 1.0.
                level.m_7785_(x, pos.m_123342_() + 0.5, z, ModSounds.CENTRIFUGE_LOOP.get(), SoundSource.BLOCKS, 0.15f, 0.8f + random.m_188501_() * 0.4f, false);
            }
        }
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        // Contents drop only when this test against newState's block fails, so changing FACING or
        // LIT on the same block keeps them.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CentrifugeBlockEntity cbe) {
                cbe.dropContents(level, pos);
            }
        }
        // dropContents runs before this super call, so m_7702_ can still find the entity at pos.
        super.m_6810_(state, level, pos, newState, isMoving);
    }
}
