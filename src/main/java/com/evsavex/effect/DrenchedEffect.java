/*
 * Defines an effect type that adds nothing to the base class and passes its category and color
 * straight through.
 */
package com.evsavex.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public class DrenchedEffect extends MobEffect {

    public DrenchedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
