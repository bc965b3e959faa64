/*
 * Makes a tool that grinds one GLORIOUS_BUD held in the off hand. While the main hand holds this
 * item, use consumes one bud on the server side and, on a random roll below 0.5, adds an AETHERON
 * to the inventory. Otherwise it plays a crumble sound and shows a message. A cooldown of 20 is
 * applied on every use that passes the hand and bud checks.
 */
package com.evsavex.item;

import com.evsavex.ModItems;

import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class MortarAndPestleItem extends Item {

    public MortarAndPestleItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use from the off hand does nothing; the bud must be in the off hand, not this tool.
        if (hand != InteractionHand.MAIN_HAND) {
            return InteractionResultHolder.m_19098_(player.m_21120_(hand));
        }

        ItemStack mainHand = player.m_21120_(InteractionHand.MAIN_HAND);
        ItemStack offHand = player.m_21120_(InteractionHand.OFF_HAND);

        // Without a bud in the off hand, the result is m_19098_ and no cooldown is set.
        if (!offHand.m_150930_(ModItems.GLORIOUS_BUD.get())) {
            return InteractionResultHolder.m_19098_(mainHand);
        }

        if (!level.m_5776_()) {
            // The bud is removed and the roll made only when m_5776_() is false. The cooldown
            // below still runs on both sides.
            offHand.m_41774_(1);

            // The comparison splits the roll in half: a value under 0.5 succeeds and any other
            // value fails.
            if (player.m_217043_().m_188501_() < 0.5f) {
                // Success — create Aetheron
                ItemStack aetheron = new ItemStack(ModItems.AETHERON.get());
                // If m_36054_ returns false, the Aetheron is passed to m_36176_.
                if (!player.m_150109_().m_36054_(aetheron)) {
                    player.m_36176_(aetheron, false);
                }
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11998_, SoundSource.PLAYERS, 1.0f, 1.2f);
            } else {
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 0.8f, 0.8f);
                player.m_5661_(Component.m_237113_("The Aetherium crumbled to dust..."), true);
            }
        }
        // The cooldown is set whether the roll succeeded or failed.
        player.m_36335_().m_41524_(this, 20);

        // m_19092_ receives m_5776_() as its flag, so the two sides return different results.
        return InteractionResultHolder.m_19092_(mainHand, level.m_5776_());
    }

}
