/* Stand-in for the host's FeaturePlaceContext: the level, generator, random source, origin and config a feature is placed with. */
package net.minecraft.world.level.levelgen.feature;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final Optional<?> topFeature;
    private final WorldGenLevel level;
    private final ServerLevel.Generator generator;
    private final RandomSource random;
    private final BlockPos origin;
    /**
     * Only the level, origin and random source have getters here; the host context also gives the
     * config, generator and top feature.
     */
    private final FC config;

    public FeaturePlaceContext(Optional<?> topFeature, WorldGenLevel level, ServerLevel.Generator generator,
                               RandomSource random, BlockPos origin, FC config) {
        this.topFeature = topFeature;
        this.level = level;
        this.generator = generator;
        this.random = random;
        this.origin = origin;
        this.config = config;
    }

    public WorldGenLevel m_159774_() { return level; }

    public BlockPos m_159777_() { return origin; }

    public RandomSource m_225041_() { return random; }
}
