/*
 * A drinkable serum that takes 32 ticks to drink. When finished on the server, it sets the Ender
 * flag in persistent data and grants the "ender_use" advancement. Drinking is refused on the
 * server while any of the seven serum flags is set. After drinking, the player gets back an empty
 * serum bottle, either in place of the used stack or in addition to it.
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

public class EnderSerumItem extends Item {

    /**
     * The same key string is also written as a literal by other items that clear or read this
     * flag, so all of them have to match.
     */
    public static final String HAS_ENDER_SERUM = "evsavex:has_ender_serum";

    public EnderSerumItem(Properties properties) {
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
        // Only the server checks for an existing serum. The client always starts the use and
        // relies on the server's result to stop it.
        if (!level.m_5776_() && hasAnySerum(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * The check includes this serum's own key, so a player who already has the Ender serum cannot
     * drink it again. The same list is repeated in IcarusSerumItem, so a new serum flag has to be
     * added to both.
     */
    private static boolean hasAnySerum(Player player) {
        return player.getPersistentData().m_128471_(HAS_ENDER_SERUM)
            || player.getPersistentData().m_128471_(IcarusSerumItem.HAS_ICARUS_SERUM)
            || player.getPersistentData().m_128471_("evsavex:has_super_serum")
            || player.getPersistentData().m_128471_("evsavex:has_spectral_serum")
            || player.getPersistentData().m_128471_("evsavex:has_waybig_serum")
            || player.getPersistentData().m_128471_("evsavex:has_mimic_serum")
            || player.getPersistentData().m_128471_("evsavex:has_infernal_serum");
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // The flag and advancement are applied only on the server, where the entity is a
        // ServerPlayer.
        if (!level.m_5776_() && entity instanceof ServerPlayer player) {
            player.getPersistentData().m_128379_(HAS_ENDER_SERUM, true);
            AdvancementHelper.grant(player, "ender_use");
        }
        // A bottle is used up on both sides, with no exception for any ability flag.
        stack.m_41774_(1);
        ItemStack emptySerum = new ItemStack(ModItems.EMPTY_SERUM.get());
        // When this was the last serum, the empty bottle takes its place in the hand.
        if (stack.m_41619_()) return emptySerum;
        if (entity instanceof Player player) {
            // Otherwise the empty bottle goes into the inventory, or is dropped if the inventory
            // has no room.
            if (!player.m_150109_().m_36054_(emptySerum)) player.m_36176_(emptySerum, false);
        }
        return stack;
    }
}
