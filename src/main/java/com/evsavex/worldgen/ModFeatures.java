package com.evsavex.worldgen;

import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Registers both features under the "evsavex" namespace. Each supplier builds a new
 * feature instance only when the registry entries are created.
 */
public class ModFeatures {
    public static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, "evsavex");

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> METEOR_CRATER =
            FEATURES.register("meteor_crater", () -> new MeteorCraterFeature(NoneFeatureConfiguration.f_67815_));

    public static final RegistryObject<Feature<NoneFeatureConfiguration>> URU_METEOR =
            FEATURES.register("uru_meteor", () -> new UruMeteorFeature(NoneFeatureConfiguration.f_67815_));

}
