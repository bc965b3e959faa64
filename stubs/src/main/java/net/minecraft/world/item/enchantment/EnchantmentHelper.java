/*
 * Stand-in for the host's EnchantmentHelper: reads an enchantment's level from a stack's
 * "Enchantments" list (compounds of "id" and "lvl").
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    /** getItemEnchantmentLevel: 0 when the stack lacks it. */
    public static int m_44843_(Enchantment enchantment, ItemStack stack) {
        if (stack == null || stack.m_41619_() || !stack.m_41782_()) return 0;
        ListTag list = stack.m_41783_().m_128437_("Enchantments", 10);
        String id = enchantment.getId().toString();
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            if (id.equals(entry.m_128461_("id"))) return Math.max(0, entry.m_128451_("lvl"));
        }
        return 0;
    }
}
