/*
 * Stand-in for the host's Registries: the keys naming vanilla registries that the mod registers into
 * by key; keeps only the creative tab registry's key.
 */
package net.minecraft.core.registries;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.IForgeRegistry;

public class Registries {
    /** The creative mode tab registry ("minecraft:creative_mode_tab"). */
    public static final ResourceKey<IForgeRegistry<CreativeModeTab>> f_279569_ =
            ResourceKey.createRegistryKey(new ResourceLocation("minecraft", "creative_mode_tab"));
}
