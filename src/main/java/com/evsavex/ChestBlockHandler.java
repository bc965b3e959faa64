package com.evsavex;

import com.evsavex.entity.MjolnirEntity;
import com.evsavex.entity.StormBreakerEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribes the static handler on the event bus for the evsavex mod id, so no manual
 * registration call is needed.
 */
@Mod.EventBusSubscriber(modid = "evsavex")
public class ChestBlockHandler {

    /**
     * Cancel opening a chest if Mjolnir or Storm Breaker is resting on top of it.
     */
    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        Level level = event.getLevel();
        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // Only care about chests
        if (!(state.m_60734_() instanceof ChestBlock)) return;

        // Check for weapons resting on top of this chest
        if (hasWeaponOnTop(level, pos)) {
            // Sets both the cancel flag and the DENY result. The return skips checking the other
            // half because the click is already blocked.
            event.setCanceled(true);
            event.setUseBlock(Event.Result.DENY);
            return;
        }

        // Also check the other half of a double chest
        if (state.m_61138_(ChestBlock.f_51479_)) {
            ChestType chestType = state.m_61143_(ChestBlock.f_51479_);
            // On a double chest, a weapon resting on either half blocks opening from both halves.
            if (chestType != ChestType.SINGLE) {
                // Steps one block from this half in the direction ChestBlock.m_51584_ gives for
                // this state.
                BlockPos otherHalf = pos.m_121945_(ChestBlock.m_51584_(state));
                if (hasWeaponOnTop(level, otherHalf)) {
                    event.setCanceled(true);
                    event.setUseBlock(Event.Result.DENY);
                }
            }
        }
    }

    /**
     * The box covers the chest's full one-block footprint, starting half a block up and reaching
     * two blocks up. A chest at y=64 checks y 64.5 to 66.
     */
    private static boolean hasWeaponOnTop(Level level, BlockPos chestPos) {
        // Check a slightly raised box above the chest
        AABB aboveChest = new AABB(
                chestPos.m_123341_(),     chestPos.m_123342_() + 0.5, chestPos.m_123343_(),
                chestPos.m_123341_() + 1, chestPos.m_123342_() + 2,   chestPos.m_123343_() + 1
        );

        // A null first argument excludes no entity. Only Mjolnir and Storm Breaker entities count.
        List<Entity> entities = level.m_6249_((Entity) null, aboveChest, e ->
                e instanceof MjolnirEntity || e instanceof StormBreakerEntity
        );

        return !entities.isEmpty();
    }
}
