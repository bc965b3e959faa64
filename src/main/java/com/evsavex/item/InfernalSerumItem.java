/*
 * Makes a drinkable item that sets a boolean flag in the persistent data of the entity that
 * finishes using it, and then gives back an empty serum bottle. m_7203_ checks hasAnySerum when
 * m_5776_() is false, and refuses to start use if the player already holds this flag or one of six
 * other serum flags. If the check passes, m_6672_ starts use, and m_5922_ later writes the flag
 * and swaps the stack.
 */
package com.evsavex.item;

import com.evsavex.ModItems;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class InfernalSerumItem extends Item {

    /**
     * Persistent-data key for this serum. MimicSerumItem checks it too, so holding either flag
     * blocks drinking the other.
     */
    public static final String HAS_INFERNAL_SERUM = "evsavex:has_infernal_serum";

    public InfernalSerumItem(Properties properties) {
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
        if (!level.m_5776_() && hasAnySerum(player)) {
            // The unchanged stack goes back in an m_19100_ result and m_6672_ is skipped, so use
            // never starts.
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * A single true flag among the seven is enough to refuse. MimicSerumItem keeps the same list
     * with this key and the mimic key swapped.
     */
    private static boolean hasAnySerum(Player player) {
        return player.getPersistentData().m_128471_(HAS_INFERNAL_SERUM)
            || player.getPersistentData().m_128471_("evsavex:has_super_serum")
            || player.getPersistentData().m_128471_("evsavex:has_icarus_serum")
            || player.getPersistentData().m_128471_("evsavex:has_ender_serum")
            || player.getPersistentData().m_128471_("evsavex:has_spectral_serum")
            || player.getPersistentData().m_128471_("evsavex:has_waybig_serum")
            || player.getPersistentData().m_128471_(MimicSerumItem.HAS_MIMIC_SERUM);
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (!level.m_5776_()) {
            // Only the flag write depends on m_5776_(). The stack change below runs on both sides.
            entity.getPersistentData().m_128379_(HAS_INFERNAL_SERUM, true);
        }

        stack.m_41774_(1);
        ItemStack emptySerum = new ItemStack(ModItems.EMPTY_SERUM.get());
        // For a stack of one, m_41774_(1) leaves it m_41619_, so the bottle replaces it outright.
        // For a stack of three, two remain and the bottle goes to m_36054_, or to m_36176_ if that
        // returns false.
        if (stack.m_41619_()) {
            return emptySerum;
        }
        // A non-player entity keeps the reduced stack and gets no bottle.
        if (entity instanceof Player player && !player.m_150109_().m_36054_(emptySerum)) {
            player.m_36176_(emptySerum, false);
        }
        return stack;
    }
}
