/*
 * A held item that completes after 32 ticks with an eating animation. On the server it then plays
 * a sound and spawns 60 particles around the player. If the player has the Ender serum flag, it
 * adds one to the skill point counter in persistent data. It uses up one orb unless the player's
 * abilities flag is set. The orb is used up and the effects still play even when no point is
 * granted.
 */
package com.evsavex.item;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;

public class EnderOrbItem extends Item {

    private static final int USE_DURATION = 32; // ~1.6 seconds

    public EnderOrbItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // Use only begins here. The reward is given by the finish override once the hold is
        // complete.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.EAT;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof Player player) {
            if (!level.m_5776_()) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_215762_, SoundSource.PLAYERS, 1.5F, 0.8F);
                ((ServerLevel) level).m_8767_(
                        ParticleTypes.f_123760_,
                        player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                        60, 0.5, 1.0, 0.5, 0.3);
                // The reward depends on the same key that EnderSerumItem sets. A missing counter
                // reads as 0, so the first orb stores 1, and a stored 4 becomes 5.
                if (player.getPersistentData().m_128471_("evsavex:has_ender_serum")) {
                    int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
                    player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
                }
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }
            return stack;
        }
        return stack;
    }
}
