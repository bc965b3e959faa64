/*
 * Pickaxe built on UruTier with values 1 and -2.8F. It marks its stack Unbreakable, reports true
 * from m_8120_ and 15 from m_6473_, and gives the holder an effect while selected.
 */
package com.evsavex.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.level.Level;

public class UruPickaxeItem extends PickaxeItem {
    public UruPickaxeItem(Properties properties) {
        super(UruTier.INSTANCE, 1, -2.8F, properties);
    }

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        super.m_6883_(stack, level, entity, slot, selected);
        // The write happens only while the flag is not yet true, so the tag is not rewritten on
        // every tick.
        if (!stack.m_41784_().m_128471_("Unbreakable")) {
            stack.m_41784_().m_128379_("Unbreakable", true);
        }

        // While selected and where f_46443_ is false, a fresh 20-tick effect at amplifier 1 is
        // applied each tick, so it lapses within 20 ticks of deselecting.
        if (selected && entity instanceof net.minecraft.world.entity.player.Player player && !level.f_46443_) {
            player.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                net.minecraft.world.effect.MobEffects.f_19598_, 20, 1, true, false, true));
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
