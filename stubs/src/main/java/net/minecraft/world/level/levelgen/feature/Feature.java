/* Stand-in for the host's Feature: something placed into a level at an origin; keeps its config codec. */
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> codec;

    public Feature(Codec<FC> codec) {
        this.codec = codec;
    }

    /** Places the feature; true if it was placed. */
    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);

    public boolean place(FeaturePlaceContext<FC> context) {
        return m_142674_(context);
    }
}
