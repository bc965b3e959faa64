/*
 * Defines a small flower block. Used with any ShearsItem, it drops one GLORIOUS_BUD and
 * disappears. It also emits blue dust particles around its upper half. The shears branch changes
 * the world only where level.m_5776_() is false, while the returned result is computed on both
 * sides.
 */
package com.evsavex.block;

import com.evsavex.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShearsItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.joml.Vector3f;

public class GloriousFlowerBlock extends BushBlock {

    // Matches vanilla flower shape: 5,0,5 → 11,10,11
    private static final VoxelShape SHAPE = Block.m_49796_(5, 0, 5, 11, 10, 11);

    // Blue dust particle, colour and size set in the options
    private static final DustParticleOptions BLUE_DUST =
            new DustParticleOptions(new Vector3f(0.1f, 0.5f, 1.0f), 1.2f);

    public GloriousFlowerBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    // ── Shape ────────────────────────────────────────────────────────────────

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    // ── Shear harvest ────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                     Player player, InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Any ShearsItem subclass qualifies; other items fall through to PASS below.
        if (held.m_41720_() instanceof ShearsItem) {
            if (!level.m_5776_()) {
                // The drop, the 1 point of damage to the shears and the removal run in this order
                // on one side only, so the other side neither spawns a bud nor changes the shears.
                m_49840_(level, pos, new ItemStack(ModItems.GLORIOUS_BUD.get()));
                held.m_41622_(1, player, p -> p.m_21190_(hand));
                level.m_7471_(pos, false);
            }
            // Both sides reach this return, so the result depends only on m_5776_(), not on
            // whether the harvest ran.
            return InteractionResult.m_19078_(level.m_5776_());
        }
        return InteractionResult.PASS;
    }

    // ── Ambient blue particles (client side) ─────────────────────────────────

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Each call spawns up to three particles, because each of the three tries spawns one only
        // when m_188503_(4) returns 0.
        for (int i = 0; i < 3; i++) {
            if (random.m_188503_(4) == 0) {
                // Positions stay over the flower: for draws of 0 and 1, x and z run from 0.3 to
                // 0.7 and y from 0.5 to 1.0 of the block. Sideways drift is (draw - 0.5) * 0.02,
                // at most 0.01, and upward speed reaches up to 0.06.
                double x = pos.m_123341_() + 0.3 + random.m_188500_() * 0.4;
                double y = pos.m_123342_() + 0.5 + random.m_188500_() * 0.5;
                double z = pos.m_123343_() + 0.3 + random.m_188500_() * 0.4;
                level.m_7106_(BLUE_DUST, x, y, z,
                        (random.m_188500_() - 0.5) * 0.02,
                        random.m_188500_() * 0.06,
                        (random.m_188500_() - 0.5) * 0.02);
            }
        }
    }
}
