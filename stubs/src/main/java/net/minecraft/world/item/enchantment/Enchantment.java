/*
 * Stand-in for the host's Enchantment: an enchantment known by its id, which stacks list in their
 * "Enchantments" tag.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.resources.ResourceLocation;

public class Enchantment {
    private final ResourceLocation id;

    Enchantment(ResourceLocation id) {
        this.id = id;
    }

    /** The id (plumbing). */
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
