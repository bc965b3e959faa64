/*
 * Shovel built on UruTier with values 1.5F and -3.0F. On every inventory tick it marks the stack's
 * tag Unbreakable, and it reports true from m_8120_ and 15 from m_6473_.
 */
package com.evsavex.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.level.Level;

public class UruShovelItem extends ShovelItem {
    public UruShovelItem(Properties properties) {
        super(UruTier.INSTANCE, 1.5F, -3.0F, properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // The write happens only while the flag is not yet true, so the tag is not rewritten on
        // every tick.
        if (!stack.m_41784_().m_128471_("Unbreakable")) {
            stack.m_41784_().m_128379_("Unbreakable", true);
        }
    }

    @Override
    public boolean m_8120_(ItemStack stack) {
        return true;
    }

    @Override
    public int m_6473_() {
        return 15;
    }
}
