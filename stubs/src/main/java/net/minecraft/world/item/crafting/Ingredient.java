/*
 * Stand-in for the host's Ingredient: a set of items a stack must be one of.
 */
package net.minecraft.world.item.crafting;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class Ingredient {
    private final List<Item> items;

    private Ingredient(List<Item> items) {
        this.items = items;
    }

    /** of(items...) */
    public static Ingredient m_43929_(Item... items) {
        return new Ingredient(List.copyOf(Arrays.asList(items)));
    }

    /** Whether the stack is one of the items (plumbing). */
    public boolean test(ItemStack stack) {
        return stack != null && !stack.m_41619_() && items.contains(stack.m_41720_());
    }

    @Override
    public String toString() {
        return "Ingredient" + items;
    }
}
