/*
 * Stand-in for the host's Containers helper: drops a stack into the level as an item entity at
 * the centre of the given block corner position; the stack passed is emptied.
 */
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Containers {
    /** dropItemStack */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return;
        ItemStack dropped = stack.m_41777_();
        stack.m_41774_(stack.m_41613_());
        level.m_7967_(new ItemEntity(level, x + 0.5, y + 0.5, z + 0.5, dropped));
    }
}
