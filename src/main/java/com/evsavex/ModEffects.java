package com.evsavex;

import com.evsavex.effect.DrenchedEffect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEffects {
    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "evsavex");

    /**
     * The id becomes "evsavex:drenched", which is stored on entities carrying the effect
     * and used in commands, so renaming it breaks both. The supplier delays construction until
     * registry time.
     */
    public static final RegistryObject<MobEffect> DRENCHED =
            MOB_EFFECTS.register("drenched", () -> new DrenchedEffect(MobEffectCategory.HARMFUL, 0x3366AA));
}
