/*
 * Stand-in for the host's ForgeHooks: the burn time of a fuel stack, from the game's fuel values
 * (ticks) for the fuel items by id; 0 for an empty stack or anything that does not burn.
 */
package net.minecraftforge.common;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class ForgeHooks {
    private static final Map<String, Integer> FUEL_TICKS = new HashMap<>();

    static {
        FUEL_TICKS.put("lava_bucket", 20000);
        FUEL_TICKS.put("coal_block", 16000);
        FUEL_TICKS.put("dried_kelp_block", 4001);
        FUEL_TICKS.put("blaze_rod", 2400);
        FUEL_TICKS.put("coal", 1600);
        FUEL_TICKS.put("charcoal", 1600);
        for (String wood : new String[] { "oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry" }) {
            FUEL_TICKS.put(wood + "_log", 300);
            FUEL_TICKS.put(wood + "_planks", 300);
        }
        FUEL_TICKS.put("crafting_table", 300);
        FUEL_TICKS.put("bookshelf", 300);
        FUEL_TICKS.put("wooden_sword", 200);
        FUEL_TICKS.put("wooden_pickaxe", 200);
        FUEL_TICKS.put("wooden_axe", 200);
        FUEL_TICKS.put("wooden_shovel", 200);
        FUEL_TICKS.put("wooden_hoe", 200);
        FUEL_TICKS.put("stick", 100);
        FUEL_TICKS.put("bamboo", 50);
    }

    /** Burn time in ticks; the recipe type (null for any furnace) does not change it here. */
    public static int getBurnTime(ItemStack stack, Object recipeType) {
        if (stack.m_41619_()) return 0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        if (id == null || !id.m_135827_().equals("minecraft")) return 0;
        return FUEL_TICKS.getOrDefault(id.m_135815_(), 0);
    }
}
