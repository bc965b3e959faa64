/*
 * Carves a bowl-shaped crater around the placement origin, builds a column topped by the
 * GLORIOUS_FLOWER block at its centre, and fills the floor, walls and rim with randomly chosen
 * blocks. The placement method first checks the block below the origin, the origin itself and
 * eight points on the crater circle. If any check fails it returns false before any block is
 * written. Once all checks pass, it writes blocks in a fixed order: it clears above ground, digs
 * and floors the bowl, lines the walls, builds the rim, then adds the central column and the ring
 * around it. Each private helper draws one float from the shared RandomSource and maps it to a
 * block through cumulative thresholds.
 */
package com.evsavex.worldgen;

import com.evsavex.ModBlocks;
import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

public class MeteorCraterFeature extends Feature<NoneFeatureConfiguration> {
    /**
     * Horizontal radius of the bowl; the scan runs two blocks further for the rim, so it covers a
     * 17 by 17 square of columns (-8 to 8).
     */
    private static final int CRATER_RADIUS = 6;
    /**
     * Depth at the centre column; elsewhere the depth falls off with the square of the remaining
     * radius fraction, and the central column starts at groundY - CRATER_DEPTH.
     */
    private static final int CRATER_DEPTH = 10;

    public MeteorCraterFeature(Codec<NoneFeatureConfiguration> codec) {
        super(codec);
    }

    /**
     * Returns false without touching the world when a check fails, and true after the whole crater
     * has been written.
     */
    @Override
    public boolean m_142674_(FeaturePlaceContext<NoneFeatureConfiguration> context) {
        WorldGenLevel level = context.m_159774_();
        BlockPos origin = context.m_159777_();
        RandomSource rand = context.m_225041_();

        BlockState below = level.m_8055_(origin.m_7495_());
        // The block under the origin must match one of two specific blocks; anything else rejects
        // placement before any write.
        if (!below.m_60713_(Blocks.f_50440_) && !below.m_60713_(Blocks.f_50493_)) {
            return false;
        }
        if (!level.m_46859_(origin)) {
            return false;
        }

        // Ground level is taken as one block below the origin; the surface probes below are
        // measured against it.
        int surfaceY = origin.m_123342_() - 1;
        // Probes eight points 45 degrees apart on the crater circle; the int cast truncates toward
        // zero, so at i = 1 the offset is (int)(6 * 0.7071) = 4 on both X and Z.
        for (int i = 0; i < 8; i++) {
            double angle = i * Math.PI * 2 / 8;
            int checkX = origin.m_123341_() + (int)(CRATER_RADIUS * Math.cos(angle));
            int checkZ = origin.m_123343_() + (int)(CRATER_RADIUS * Math.sin(angle));

            boolean foundSurface = false;
            // Scans from two above to two below ground level and accepts the first cell that fails
            // m_60795_ while the cell above passes it; if none of the five qualifies, the whole
            // crater is abandoned.
            for (int dy = 2; dy >= -2; dy--) {
                BlockPos test = new BlockPos(checkX, surfaceY + dy, checkZ);
                if (!level.m_8055_(test).m_60795_() && level.m_8055_(test.m_7494_()).m_60795_()) {
                    if (Math.abs(test.m_123342_() - surfaceY) > 2) {
                        return false;
                    }
                    foundSurface = true;
                    break;
                }
            }
            if (!foundSurface) return false;
        }

        int groundY = origin.m_123342_() - 1;

        // Columns within CRATER_RADIUS form the bowl, columns out to CRATER_RADIUS + 2 form the
        // rim, and the square's corners beyond that are skipped.
        for (int dx = -CRATER_RADIUS - 2; dx <= CRATER_RADIUS + 2; dx++) {
            for (int dz = -CRATER_RADIUS - 2; dz <= CRATER_RADIUS + 2; dz++) {
                double horizDist = Math.sqrt(dx * dx + dz * dz);

                if (horizDist <= CRATER_RADIUS) {
                    // Clear blocks above ground (carve out terrain first)
                    for (int dy = 0; dy <= CRATER_DEPTH - 2; dy++) {
                        // Clears up to nine cells upward from groundY + 1 (dy 0 to CRATER_DEPTH -
                        // 2), so terrain above the bowl is gone before digging starts.
                        BlockPos clearPos = new BlockPos(origin.m_123341_() + dx, groundY + 1 + dy, origin.m_123343_() + dz);
                        if (!level.m_8055_(clearPos).m_60795_()) {
                            level.m_7731_(clearPos, Blocks.f_50016_.m_49966_(), 2);
                        }
                    }

                    // Depth shrinks quadratically toward the edge: at horizDist 3 the fraction is
                    // 0.5 and the depth is (int)(10 * 0.25) = 2; at the centre it is 10; at
                    // exactly the radius it is 0, so only the cell at groundY is replaced with a
                    // floor block.
                    double depthFraction = 1.0 - (horizDist / CRATER_RADIUS);
                    int localDepth = (int)(CRATER_DEPTH * depthFraction * depthFraction);

                    for (int dy = 0; dy <= localDepth; dy++) {
                        BlockPos pos = new BlockPos(origin.m_123341_() + dx, groundY - dy, origin.m_123343_() + dz);

                        // Every level above the bottom is set to f_50016_, and the bottom level
                        // becomes the floor; the centre column's floor gets f_50069_.
                        if (dy < localDepth) {
                            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                        } else {
                            if (dx == 0 && dz == 0) {
                                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
                            } else {
                                placeFloorBlock(level, pos, horizDist, rand);
                            }
                        }
                    }

                    // Second pass over the carved cells lines the bowl: a cell counts as wall when
                    // one of its four horizontal neighbours is outside the radius or is not dug
                    // that deep. Example: at dx 1, dz 0 the depth is 6, while the neighbour at dx
                    // 2 reaches only (int)(10 * (2/3)^2) = 4, so dy 4 and 5 become wall.
                    for (int dy = 0; dy < localDepth; dy++) {
                        BlockPos wallPos = new BlockPos(origin.m_123341_() + dx, groundY - dy, origin.m_123343_() + dz);
                        if (level.m_8055_(wallPos).m_60795_()) {
                            boolean isEdge = false;
                            int[][] neighbors = {{1,0},{-1,0},{0,1},{0,-1}};
                            for (int[] n : neighbors) {
                                int nx = dx + n[0];
                                int nz = dz + n[1];
                                double nDist = Math.sqrt(nx * nx + nz * nz);
                                if (nDist > CRATER_RADIUS) {
                                    isEdge = true;
                                    break;
                                }
                                double nDepthFrac = 1.0 - (nDist / CRATER_RADIUS);
                                int nLocalDepth = (int)(CRATER_DEPTH * nDepthFrac * nDepthFrac);
                                if (dy >= nLocalDepth) {
                                    isEdge = true;
                                    break;
                                }
                            }
                            if (isEdge) {
                                placeWallBlock(level, wallPos, dy, rand);
                            }
                        }
                    }

                } else if (horizDist <= CRATER_RADIUS + 2) {
                    // Rim blocks stack upward from groundY + 1, one to rimHeight, and are written
                    // whatever already occupies those cells.
                    BlockPos rimBase = new BlockPos(origin.m_123341_() + dx, groundY + 1, origin.m_123343_() + dz);
                    int rimHeight = 1 + rand.m_188503_(2);

                    for (int dy = 0; dy < rimHeight; dy++) {
                        BlockPos rimPos = rimBase.m_6630_(dy);
                        placeRimBlock(level, rimPos, rand);
                    }
                }
            }
        }

        // floorCenter is groundY - 10, the same cell that received f_50069_ as the centre column's
        // floor.
        BlockPos floorCenter = new BlockPos(origin.m_123341_(), groundY - CRATER_DEPTH, origin.m_123343_());

        // Refills six cells of the dug centre column, from floorCenter up to groundY - 5.
        for (int dy = 0; dy < 6; dy++) {
            level.m_7731_(floorCenter.m_6630_(dy), Blocks.f_50069_.m_49966_(), 2);
        }

        // grassPos sits at groundY - 4, with the GLORIOUS_FLOWER block directly above it at
        // groundY - 3.
        BlockPos grassPos = floorCenter.m_6630_(6);
        level.m_7731_(grassPos, Blocks.f_50440_.m_49966_(), 2);
        level.m_7731_(grassPos.m_7494_(), ModBlocks.GLORIOUS_FLOWER.get().m_49966_(), 2);

        // Place crater blocks around the raised floor
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) continue; // skip the column where floor was placed

                // Covers the eight columns around the centre, from floorCenter up to groundY - 1.
                // At dy 6, level with grassPos, each of them gets a crater block. At dy 7 only the
                // four diagonal corners do. Every other level that fails m_60795_ is set to
                // f_50016_, which removes floor and wall blocks the earlier passes placed in these
                // columns.
                for (int dy = 0; dy <= CRATER_DEPTH - 1; dy++) {
                    BlockPos nearPos = floorCenter.m_7918_(dx, dy, dz);
                    if (dy == 6) {
                        placeCraterBlock(level, nearPos, rand);
                    } else if (dy == 7 && Math.abs(dx) == 1 && Math.abs(dz) == 1) {
                        placeCraterBlock(level, nearPos, rand);
                    } else if (!level.m_8055_(nearPos).m_60795_()) {
                        level.m_7731_(nearPos, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
        }

        return true;
    }

    /**
     * Cumulative thresholds 0.4 and 0.7 split the roll into bands of width 0.4, 0.3 and 0.3.
     */
    private void placeCraterBlock(WorldGenLevel level, BlockPos pos, RandomSource rand) {
        float roll = rand.m_188501_();
        if (roll < 0.4f) {
            level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
        } else if (roll < 0.7f) {
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
        } else {
            level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
        }
    }

    /**
     * Columns with horizDist below 2 (the centre and its eight neighbours, the diagonals at 1.41)
     * use a three-way split; farther columns use six bands of width 0.25, 0.2, 0.2, 0.15, 0.1 and
     * 0.1.
     */
    private void placeFloorBlock(WorldGenLevel level, BlockPos pos, double horizDist, RandomSource rand) {
        float roll = rand.m_188501_();
        if (horizDist < 2.0) {
            if (roll < 0.4f) {
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
            } else if (roll < 0.7f) {
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            } else {
                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
            }
        } else {
            if (roll < 0.25f) {
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            } else if (roll < 0.45f) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
            } else if (roll < 0.65f) {
                level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
            } else if (roll < 0.8f) {
                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
            } else if (roll < 0.9f) {
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
            } else {
                level.m_7731_(pos, Blocks.f_50730_.m_49966_(), 2);
            }
        }
    }

    /**
     * depth is the dy below groundY; the top three levels (0 to 2) use a three-way split, and
     * deeper levels use five bands of width 0.3, 0.25, 0.2, 0.15 and 0.1.
     */
    private void placeWallBlock(WorldGenLevel level, BlockPos pos, int depth, RandomSource rand) {
        float roll = rand.m_188501_();
        if (depth < 3) {
            if (roll < 0.4f) {
                level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
            } else if (roll < 0.7f) {
                level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
            } else {
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            }
        } else {
            if (roll < 0.3f) {
                level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
            } else if (roll < 0.55f) {
                level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
            } else if (roll < 0.75f) {
                level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
            } else if (roll < 0.9f) {
                level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
            } else {
                level.m_7731_(pos, Blocks.f_50730_.m_49966_(), 2);
            }
        }
    }

    /**
     * Five bands of width 0.3, 0.2, 0.2, 0.15 and 0.15, drawn independently for each rim cell.
     */
    private void placeRimBlock(WorldGenLevel level, BlockPos pos, RandomSource rand) {
        float roll = rand.m_188501_();
        if (roll < 0.3f) {
            level.m_7731_(pos, Blocks.f_152550_.m_49966_(), 2);
        } else if (roll < 0.5f) {
            level.m_7731_(pos, Blocks.f_152551_.m_49966_(), 2);
        } else if (roll < 0.7f) {
            level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
        } else if (roll < 0.85f) {
            level.m_7731_(pos, Blocks.f_50450_.m_49966_(), 2);
        } else {
            level.m_7731_(pos, Blocks.f_50080_.m_49966_(), 2);
        }
    }
}
