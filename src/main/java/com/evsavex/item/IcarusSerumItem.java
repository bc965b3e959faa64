/*
 * A drinkable serum that takes 32 ticks to drink. When finished on the server, it sets the Icarus
 * flag in persistent data and grants the "icarus_use" advancement. If any of the seven serum flags
 * is already set, the server refuses to start the drink. After drinking, an empty serum bottle is
 * returned in place of the used stack or added alongside it. The public key constants name entries
 * that ClearAsDayItem deletes.
 */
package com.evsavex.item;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModItems;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class IcarusSerumItem extends Item {

    /**
     * EnderSerumItem reads this constant when it checks for existing serums. ClearAsDayItem writes
     * the same string as a literal.
     */
    public static final String HAS_ICARUS_SERUM  = "evsavex:has_icarus_serum";
    /**
     * This key and the stamina key below are not used anywhere else in this class. ClearAsDayItem
     * removes both of them.
     */
    public static final String IS_ICARUS_ACTIVE   = "evsavex:icarus_active";
    public static final String STAMINA_KEY        = "evsavex:stamina";

    public IcarusSerumItem(Properties properties) {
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
        // Only the server refuses a second serum. The client starts the drink regardless.
        if (!level.m_5776_() && hasAnySerum(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * This check matches the one in EnderSerumItem, including a test of this item's own flag, so
     * an Icarus player cannot drink it a second time.
     */
    private static boolean hasAnySerum(Player player) {
        return player.getPersistentData().m_128471_(HAS_ICARUS_SERUM)
            || player.getPersistentData().m_128471_(EnderSerumItem.HAS_ENDER_SERUM)
            || player.getPersistentData().m_128471_("evsavex:has_super_serum")
            || player.getPersistentData().m_128471_("evsavex:has_spectral_serum")
            || player.getPersistentData().m_128471_("evsavex:has_waybig_serum")
            || player.getPersistentData().m_128471_("evsavex:has_mimic_serum")
            || player.getPersistentData().m_128471_("evsavex:has_infernal_serum");
    }

    /**
     * Sets the Icarus Serum flag on the player's persistent data
     * and hands back an empty serum bottle.
     */
    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The flag is set only on the server. The client-side call skips straight to the bottle
        // handling.
        if (!level.m_5776_() && entity instanceof ServerPlayer player) {
            player.getPersistentData().m_128379_(HAS_ICARUS_SERUM, true);
            AdvancementHelper.grant(player, "icarus_use");
        }
        // One serum is removed on both sides, whether or not the abilities flag is set.
        stack.m_41774_(1);
        ItemStack emptySerum = new ItemStack(ModItems.EMPTY_SERUM.get());
        // Drinking the last serum puts the empty bottle directly into the hand.
        if (stack.m_41619_()) return emptySerum;
        if (entity instanceof Player player) {
            // When serums remain, the empty bottle is added to the inventory, or dropped if the
            // inventory is full.
            if (!player.m_150109_().m_36054_(emptySerum)) player.m_36176_(emptySerum, false);
        }
        return stack;
    }
}
