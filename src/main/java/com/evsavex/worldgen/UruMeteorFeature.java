/*
 * Carves a small crater at the placement origin, buries a sphere of mixed blocks including URU_ORE
 * and DEEPSLATE_URU_ORE beneath its centre, and spawns a MjolnirEntity holding a MJOLNIR item
 * stack on top of it. Placement is refused unless the origin is at least 1000 blocks horizontally
 * from the position read from the server level, the block below passes m_60804_, the origin passes
 * m_60795_, and eight probes on the crater circle find surface within two blocks of ground level.
 * The bowl is carved, floored, walled and rimmed first; the sphere and the entity come last, so
 * they overwrite the carved centre. Each private helper draws one float from the context's
 * RandomSource and maps it to a block through cumulative thresholds.
 */
package com.evsavex.worldgen;

import com.evsavex.ModBlocks;
import com.evsavex.ModItems;
import com.evsavex.entity.MjolnirEntity;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class UruMeteorFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Bowl radius; the scan square runs one block past it (-5 to 5), and the rim takes columns out
     * to a distance of 5.5.
     */
    private static final int CRATER_RADIUS = 4;
    /**
     * Depth at the centre column; it also fixes how far below groundY the sphere centre lies.
     */
    private static final int CRATER_DEPTH = 5;
    /**
     * Cells within METEOR_RADIUS + 0.5 of the centre belong to the sphere, so it spans seven
     * blocks on each axis.
     */
    private static final int METEOR_RADIUS = 3;

    public UruMeteorFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Returns false before any write when a check fails, and true once the crater, sphere and
     * entity are in place.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource rand = context.m_225041_();

        BlockPos spawnPos = level.m_6018_().m_220360_();
        // Only X and Z count: an origin offset (600, 800) from that position gives exactly 1000
        // and is allowed, because only distances below 1000 are rejected.
        double distFromSpawn = Math.sqrt(
            Math.pow(origin.m_123341_() - spawnPos.m_123341_(), 2) +
            Math.pow(origin.m_123343_() - spawnPos.m_123343_(), 2)
                );
        if (distFromSpawn < 1000) return false;

            BlockState below = level.m_8055_(origin.m_7495_());
            if (!below.m_60804_(level, origin.m_7495_())) return false;
            if (!level.m_8055_(origin).m_60795_()) return false;

            int groundY = origin.m_123342_() - 1;

            // Eight probes 45 degrees apart on the crater circle; at i = 1 the offset is (int)(4 *
            // 0.7071) = 2 on both axes.
            for (int i = 0; i < 8; i++) {
                double angle = i * Math.PI * 2 / 8;
                int checkX = origin.m_123341_() + (int)(CRATER_RADIUS * Math.cos(angle));
                int checkZ = origin.m_123343_() + (int)(CRATER_RADIUS * Math.sin(angle));

            boolean foundSurface = false;
            // Accepts the first cell from two above to two below groundY that fails m_60795_ while
            // the cell above passes it; if there is none, placement is abandoned.
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos test = new BlockPos(checkX, groundY + dy, checkZ);
                if (!level.m_8055_(test).m_60795_() && level.m_8055_(test.m_7494_()).m_60795_()) {
                    if (Math.abs(test.m_123342_() - groundY) > 2) return false;
                    foundSurface = true;
                    break;
                }
            }
            if (!foundSurface) return false;
        }

        for (int dx = -CRATER_RADIUS - 1; dx <= CRATER_RADIUS + 1; dx++) {
            for (int dz = -CRATER_RADIUS - 1; dz <= CRATER_RADIUS + 1; dz++) {
                double horizDist = Math.sqrt(dx * dx + dz * dz);
                if (horizDist <= CRATER_RADIUS) {

                    for (int dy = 0; dy <= CRATER_DEPTH; dy++) {
                        // Clears six cells upward from groundY + 1 (dy 0 to CRATER_DEPTH) above
                        // each bowl column.
                        BlockPos clearPos = new BlockPos(origin.m_123341_() + dx, groundY + 1 + dy, origin.m_123343_() + dz);
                        if (!level.m_8055_(clearPos).m_60795_())
                            level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 2);
                    }

                    double depthFrac = 1.0 - (horizDist / CRATER_RADIUS);
                    // Quadratic fall-off: the centre digs 5 deep, horizDist 2 gives (int)(5 *
                    // 0.25) = 1, and horizDist 4 gives 0, so only groundY receives a floor block.
                    int localDepth = (int)(CRATER_DEPTH * depthFrac * depthFrac);

                    for (int dy = 0; dy <= localDepth; dy++) {
                        BlockPos pos = new BlockPos(origin.m_123341_() + dx, groundY - dy, origin.m_123343_() + dz);
                        // Every level above the bottom is set to f_50016_, and the bottom one gets
                        // a floor block chosen by distance from the centre.
                        if (dy < localDepth)
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        else
                            placeMeteorBlock(level, pos, horizDist, rand);
                    }

                    // Wall pass: a dug cell is lined when a horizontal neighbour lies outside the
                    // radius or is not dug that deep. At dx 1, dz 0 the depth is (int)(5 * 0.5625)
                    // = 2, while the neighbour at dx 2 reaches 1, so dy 1 becomes wall.
                    for (int dy = 0; dy < localDepth; dy++) {
                        BlockPos wallPos = new BlockPos(origin.m_123341_() + dx, groundY - dy, origin.m_123343_() + dz);
                        if (level.m_8055_(wallPos).m_60795_()) {
                            boolean isEdge = false;
                            int[][] neighbors = {{1,0},{-1,0},{0,1},{0,-1}};
                            for (int[] n : neighbors) {
                                int nx = dx + n[0], nz = dz + n[1];
                                double nDist = Math.sqrt(nx * nx + nz * nz);
                                if (nDist > CRATER_RADIUS) { isEdge = true; break; }
                                double nDepthFrac = 1.0 - (nDist / CRATER_RADIUS);
                                int nLocalDepth = (int)(CRATER_DEPTH * nDepthFrac * nDepthFrac);
                                if (dy >= nLocalDepth) { isEdge = true; break; }
                            }
                            if (isEdge) placeWallBlock(level, wallPos, dy, rand);
                        }
                    }

                } else if (horizDist <= CRATER_RADIUS + 1.5) {
                    // A single rim block goes at groundY + 1 for columns with horizDist above 4
                    // and up to 5.5; (5, 2) at 5.39 qualifies, (5, 3) at 5.83 does not.
                    BlockPos rimPos = new BlockPos(origin.m_123341_() + dx, groundY + 1, origin.m_123343_() + dz);
                    placeRimBlock(level, rimPos, rand);
                }
            }
        }

        // meteorCenter is groundY - 5, the same cell as the centre column's floor, so the sphere
        // replaces it.
        BlockPos meteorCenter = new BlockPos(origin.m_123341_(), groundY - CRATER_DEPTH, origin.m_123343_());

        // Writes every cell of the 7x7x7 cube within 3.5 of the centre: (2, 2, 2) at 3.46 is
        // included, (3, 2, 0) at 3.61 is not. The sphere spans groundY - 8 to groundY - 2 and
        // overwrites whatever carving left there.
        for (int dx = -METEOR_RADIUS; dx <= METEOR_RADIUS; dx++) {
            for (int dy = -METEOR_RADIUS; dy <= METEOR_RADIUS; dy++) {
                for (int dz = -METEOR_RADIUS; dz <= METEOR_RADIUS; dz++) {
                    double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);
                    if (dist <= METEOR_RADIUS + 0.5) {
                        BlockPos pos = meteorCenter.m_7918_(dx, dy, dz);
                        placeMeteorSphereBlock(level, pos, dist, rand);
                    }
                }
            }
        }

        // mjolnirPos is groundY - 1, one above the sphere's top cell; the three cells from there
        // up to groundY + 1 are set to f_50016_ unconditionally.
        BlockPos mjolnirPos = meteorCenter.m_6630_(METEOR_RADIUS + 1);
        for (int dy = 0; dy < 3; dy++)
            level.m_7731_(mjolnirPos.m_6630_(dy), Blocks.f_50016_.m_49966_(), 2);

        // The cell below mjolnirPos is the sphere's top cell at groundY - 2, now replaced by
        // f_50470_.
        level.m_7731_(mjolnirPos.m_7495_(), Blocks.f_50470_.m_49966_(), 2);

        ServerLevel serverLevel = level.m_6018_();
        // The entity is centred horizontally on the block (+0.5). It is added through the
        // WorldGenLevel used for blocks, not through the level returned by m_6018_.
        MjolnirEntity mjolnir = new MjolnirEntity(serverLevel,
            mjolnirPos.m_123341_() + 0.5,
            mjolnirPos.m_123342_(),
            mjolnirPos.m_123343_() + 0.5);
        // The item stack and a pick-up delay of 0 are set on the entity before m_7967_ receives
        // it.
        ItemStack stack = new ItemStack(ModItems.MJOLNIR.get());
        mjolnir.setItem(stack);
        mjolnir.setPickUpDelay(0);
        level.m_7967_(mjolnir);

        return true;
    }

    /**
     * Seven bands of width 0.15, 0.1, 0.2, 0.2, 0.15, 0.1 and 0.1; the two ore blocks together
     * take the first 0.25.
     */
    private void placeMeteorSphereBlock(WorldGenLevel level, BlockPos pos, double dist, RandomSource rand) {
        float roll = rand.m_188501_();
        if (roll < 0.15f)
            level.m_7731_(pos, ModBlocks.URU_ORE.get().m_49966_(), 2);
        else if (roll < 0.25f)
            level.m_7731_(pos, ModBlocks.DEEPSLATE_URU_ORE.get().m_49966_(), 2);
        else if (roll < 0.45f)
            level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
        else if (roll < 0.65f)
            level.m_7731_(pos, Blocks.f_50652_.m_49966_(), 2);
        else if (roll < 0.8f)
            level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
        else if (roll < 0.9f)
            level.m_7731_(pos, Blocks.f_50134_.m_49966_(), 2);
        else
            level.m_7731_(pos, Blocks.f_50730_.m_49966_(), 2);
    }

    /**
     * Floor cells with horizDist below 2 use four bands (0.35, 0.25, 0.2, 0.2); cells farther out
     * use five (0.25, 0.25, 0.2, 0.15, 0.15).
     */
    private void placeMeteorBlock(WorldGenLevel level, BlockPos pos, double horizDist, RandomSource rand) {
        float roll = rand.m_188501_();
        if (horizDist < 2.0) {
            if (roll < 0.35f)
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
            else if (roll < 0.6f)
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            else if (roll < 0.8f)
                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
            else
                level.m_7731_(pos, Blocks.f_50134_.m_49966_(), 2);
        } else {
            if (roll < 0.25f)
                level.m_7731_(pos, Blocks.f_50652_.m_49966_(), 2);
            else if (roll < 0.5f)
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            else if (roll < 0.7f)
                level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
            else if (roll < 0.85f)
                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
            else
                level.m_7731_(pos, Blocks.f_50730_.m_49966_(), 2);
        }
    }

    /**
     * depth is the dy below groundY; levels 0 and 1 use a three-way split (0.4, 0.3, 0.3), and
     * deeper levels use four bands (0.3, 0.25, 0.2, 0.25).
     */
    private void placeWallBlock(WorldGenLevel level, BlockPos pos, int depth, RandomSource rand) {
        float roll = rand.m_188501_();
        if (depth < 2) {
            if (roll < 0.4f)
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
            else if (roll < 0.7f)
                level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
            else
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
        } else {
            if (roll < 0.3f)
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            else if (roll < 0.55f)
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
            else if (roll < 0.75f)
                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
            else
                level.m_7731_(pos, Blocks.f_50730_.m_49966_(), 2);
        }
    }

    /**
     * Four bands of width 0.3, 0.25, 0.2 and 0.25, drawn independently for each rim cell.
     */
    private void placeRimBlock(WorldGenLevel level, BlockPos pos, RandomSource rand) {
        float roll = rand.m_188501_();
        if (roll < 0.3f)
            level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
        else if (roll < 0.55f)
            level.m_7731_(pos, Blocks.f_50652_.m_49966_(), 2);
        else if (roll < 0.75f)
            level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
        else
            level.m_7731_(pos, Blocks.f_50134_.m_49966_(), 2);
    }
}
