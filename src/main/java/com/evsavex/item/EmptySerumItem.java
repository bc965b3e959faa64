/*
 * Turns one empty bottle into an H2O Serum when the player uses it while looking at a water
 * source. A fluid-aware ray trace picks the target, the fluid at the hit position is checked
 * against the water tag, and the fill sound is played on the server. The bottle is then consumed
 * and the new item is handed back.
 */
package com.evsavex.item;

import com.evsavex.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

/**
 * Right-click while looking at a water source block → fills it into an H2O Serum.
 * Plays a fill sound.
 */
public class EmptySerumItem extends Item {

    public EmptySerumItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // The trace counts only source fluid blocks as hits, so flowing water lets the ray pass
        // through.
        BlockHitResult hit = m_41435_(level, player, ClipContext.Fluid.SOURCE_ONLY);
        // If the ray misses every block, the stack comes back untouched and no bottle is used.
        if (hit.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19098_(stack);
        }

        BlockPos pos = hit.m_82425_();
        // Any source fluid can stop the ray, so this tag check is what rejects sources that are
        // not water, such as lava.
        if (!level.m_6425_(pos).m_205070_(FluidTags.f_13131_)) {
            return InteractionResultHolder.m_19098_(stack);
        }

        if (!level.m_5776_()) {
            level.m_5594_(null, pos, SoundEvents.f_11770_, SoundSource.PLAYERS, 1.0F, 1.0F);
        }

        // The stack shrinks on both sides, and the sided result keeps the client in step with the
        // server.
        stack.m_41774_(1);
        ItemStack result = new ItemStack(ModItems.H2O_SERUM.get());

        // When the last bottle is used, the serum replaces it directly in the hand.
        if (stack.m_41619_()) {
            return InteractionResultHolder.m_19092_(result, level.m_5776_());
        } else {
            // When bottles remain, the serum goes into the inventory, or is dropped in the world
            // if the inventory has no room.
            if (!player.m_150109_().m_36054_(result)) {
                player.m_36176_(result, false);
            }
            return InteractionResultHolder.m_19092_(stack, level.m_5776_());
        }
    }
}
