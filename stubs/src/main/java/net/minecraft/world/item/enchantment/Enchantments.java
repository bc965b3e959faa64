/*
 * Stand-in for the host's Enchantments: the enchantments the mod reads.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantments {
    /** Looting. */
    public static final Enchantment f_44982_ = new Enchantment(new ResourceLocation("minecraft", "looting"));
}
