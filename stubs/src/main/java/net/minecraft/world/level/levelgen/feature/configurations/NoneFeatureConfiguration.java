/* Stand-in for the host's NoneFeatureConfiguration: the empty feature setting and its codec. */
package net.minecraft.world.level.levelgen.feature.configurations;

import com.mojang.serialization.Codec;

public class NoneFeatureConfiguration implements FeatureConfiguration {
    public static final NoneFeatureConfiguration INSTANCE = new NoneFeatureConfiguration();
    /** Reads any JSON as the single instance. */
    public static final Codec<NoneFeatureConfiguration> f_67815_ = json -> INSTANCE;
}
