/*
 * Drinkable serum item that, on completion, sets HAS_SUPER_SERUM in the living entity's persistent
 * data and applies four effects lasting Integer.MAX_VALUE through applyEffects. m_7203_ returns
 * m_19100_ when m_5776_ is false and hasAnySerum finds any of seven serum flags; otherwise it
 * calls m_6672_ and returns m_19096_. Unlike the spectral and waybig serums, any living entity
 * gets the flag and the effects. Only a ServerPlayer is granted the advancement.
 */
package com.evsavex.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SuperSerumItem extends Item {

    /**
     * SpectralSerumItem and WaybigSerumItem also read this key in their own checks.
     */
    public static final String HAS_SUPER_SERUM = "evsavex:has_super_serum";

    public SuperSerumItem(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.item.UseAnim m_6164_(ItemStack stack) {
        return net.minecraft.world.item.UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The flag check runs only when m_5776_ is false; on the other side the call always
        // reaches m_6672_.
        if (!level.m_5776_() && hasAnySerum(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    private static boolean hasAnySerum(Player player) {
        // Checks this item's own flag plus six others; the spectral and waybig keys come from
        // those classes' constants, the rest are literal strings.
        return player.getPersistentData().m_128471_(HAS_SUPER_SERUM)
                || player.getPersistentData().m_128471_("evsavex:has_icarus_serum")
                || player.getPersistentData().m_128471_("evsavex:has_ender_serum")
                || player.getPersistentData().m_128471_(SpectralSerumItem.HAS_SPECTRAL_SERUM)
                || player.getPersistentData().m_128471_(WaybigSerumItem.HAS_WAYBIG_SERUM)
                || player.getPersistentData().m_128471_("evsavex:has_mimic_serum")
                || player.getPersistentData().m_128471_("evsavex:has_infernal_serum");
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        if (!level.m_5776_()) {
            // The flag is set before the effects are applied, and for any LivingEntity, not only
            // players.
            living.getPersistentData().m_128379_(HAS_SUPER_SERUM, true);
            applyEffects(living);
            if (living instanceof ServerPlayer sp) {
                com.evsavex.AdvancementHelper.grant(sp, "super_serum_use");
            }
        }
        // One item is consumed on both sides. If the stack empties, the empty serum is returned;
        // otherwise it goes to the player's inventory, or to m_36176_ when m_36054_ returns false.
        stack.m_41774_(1);
        ItemStack emptySerum = new ItemStack(com.evsavex.ModItems.EMPTY_SERUM.get());
        if (stack.m_41619_()) {
            return emptySerum;
        } else {
            if (living instanceof Player player && !player.m_150109_().m_36054_(emptySerum)) {
                player.m_36176_(emptySerum, false);
            }
            return stack;
        }
    }

    public static void applyEffects(LivingEntity living) {
        living.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19605_, Integer.MAX_VALUE, 1, false, false, true));
        living.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19617_, Integer.MAX_VALUE, 3, false, false, true));
        living.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19606_, Integer.MAX_VALUE, 0, false, false, true));
        living.m_7292_(new net.minecraft.world.effect.MobEffectInstance(net.minecraft.world.effect.MobEffects.f_19607_, Integer.MAX_VALUE, 0, false, false, true));
    }
}
