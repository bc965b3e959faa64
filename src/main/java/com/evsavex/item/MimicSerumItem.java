/*
 * Makes a drinkable item that, for players only, sets a mimic flag in persistent data. On a
 * ServerPlayer it also syncs the mimic kill count, grants the "mimic_use" advancement and plays
 * MIMIC_DRINK. Starting use is gated exactly as in InfernalSerumItem, through hasAnySerum. Unlike
 * that item, the stack is reduced and swapped for an empty bottle only when m_5776_() is false and
 * m_150110_().f_35937_ is false.
 */
package com.evsavex.item;

import com.evsavex.ModItems;

import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class MimicSerumItem extends Item {

    /**
     * Persistent-data key for this serum. InfernalSerumItem reads it in its own refusal check.
     */
    public static final String HAS_MIMIC_SERUM = "evsavex:has_mimic_serum";

    public MimicSerumItem(Properties properties) {
        super(properties);
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // A player holding any serum flag gets an m_19100_ result, and use never begins.
        if (!level.m_5776_() && hasAnySerum(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * Mirrors InfernalSerumItem's check, with the two item-specific keys exchanged.
     */
    private static boolean hasAnySerum(Player player) {
        return player.getPersistentData().m_128471_(HAS_MIMIC_SERUM)
            || player.getPersistentData().m_128471_("evsavex:has_super_serum")
            || player.getPersistentData().m_128471_("evsavex:has_icarus_serum")
            || player.getPersistentData().m_128471_("evsavex:has_ender_serum")
            || player.getPersistentData().m_128471_("evsavex:has_spectral_serum")
            || player.getPersistentData().m_128471_("evsavex:has_waybig_serum")
            || player.getPersistentData().m_128471_(InfernalSerumItem.HAS_INFERNAL_SERUM);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // All effects, including consuming the stack, sit inside this branch. A non-player, or a
        // call where m_5776_() is true, returns the stack untouched.
        if (!level.m_5776_() && entity instanceof Player player) {
            player.getPersistentData().m_128379_(HAS_MIMIC_SERUM, true);

            // Sync the mimic kill count and grant the use advancement
            if (player instanceof net.minecraft.server.level.ServerPlayer sp) {
                // Runs only for a ServerPlayer, so the kill-count sync and the advancement follow
                // the flag write in the same call.
                com.evsavex.ModEvents.syncMimicKills(sp);
                com.evsavex.AdvancementHelper.grant(sp, "mimic_use");
            }

            // Played at the player's coordinates with volume and pitch 1.0, before any stack
            // change.
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    com.evsavex.ModSounds.MIMIC_DRINK.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

            // When f_35937_ is true, the stack is neither reduced nor swapped, and the same stack
            // is returned.
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
                ItemStack emptySerum = new ItemStack(ModItems.EMPTY_SERUM.get());
                if (stack.m_41619_()) {
                    return emptySerum;
                }
                // Same pattern as InfernalSerumItem: if m_36054_ returns false, the bottle goes to
                // m_36176_ instead.
                if (!player.m_150109_().m_36054_(emptySerum)) {
                    player.m_36176_(emptySerum, false);
                }
            }
        }
        return stack;
    }
}
