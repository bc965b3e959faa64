/*
 * Stand-in for the host's ForgeHooks: the burn time of a fuel stack, from the game's fuel values
 * (ticks) for the fuel items here (coal) by id; 0 for an empty stack or anything that does not burn.
 */
package net.minecraftforge.common;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ForgeHooks {
    private static final Map<String, Integer> FUEL_TICKS = Map.of("coal", 1600);

    /** Burn time in ticks; the recipe type (null for any furnace) does not change it here. */
    public static int getBurnTime(ItemStack stack, Object recipeType) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !id.m_135827_().equals("minecraft")) return 0;
        return FUEL_TICKS.getOrDefault(id.m_135815_(), 0);
    }
}
