/*
 * Tests the two steps that lead to aetheron. Shearing a Glorious Flower harvests it into a bud,
 * and the Mortar and Pestle grinds buds held in the off hand, each into aetheron or into nothing.
 * useOnFlower, SerumsTest.rightClick and SerumsTest.tick play each call the way the game makes it.
 * Each test resets the game with Game.fresh at its end. The test that alters the flower also does
 * so in a finally block, together with clearing the block and the recorded breaks, so a failed
 * assertion leaves neither behind.
 */
package com.evsavex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModBlocks;
import com.evsavex.ModItems;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Shearing the Glorious Flower for a bud, grinding the bud into aetheron. */
class IngredientChainTest {

    private static final BlockPos FLOWER = new BlockPos(2, 64, 0);

    /** A fresh player holding the stack, by a Glorious Flower. */
    private static ServerPlayer byTheFlower(ItemStack held) {
        ServerPlayer player = Game.fresh().serverPlayer;
        player.m_9236_().m_46597_(FLOWER, ModBlocks.GLORIOUS_FLOWER.get().m_49966_());
        player.m_21008_(InteractionHand.MAIN_HAND, held);
        return player;
    }

    /** The right click on the flower as the game plays it: the block's use with the hand and the hit. */
    private static InteractionResult useOnFlower(ServerPlayer player) {
        BlockState state = player.m_9236_().m_8055_(FLOWER);
        return state.m_60734_().m_6227_(state, player.m_9236_(), FLOWER, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.ZERO, Direction.UP, FLOWER, false));
    }

    private static List<Item> drops(ServerPlayer player) {
        // Collects the item of every item entity in the level, so any drop already in that game
        // would also be counted.
        return player.m_9236_().entities().stream().filter(e -> e instanceof ItemEntity)
                .map(e -> ((ItemEntity) e).m_32055_().m_41720_()).toList();
    }

    // ── Glorious Flower ──

    @Test
    void shearsHarvestTheFlowerIntoABud() {
        ServerPlayer player = byTheFlower(new ItemStack(Items.SHEARS));
        assertEquals(InteractionResult.CONSUME, useOnFlower(player));
        assertTrue(player.m_9236_().m_46859_(FLOWER));
        assertEquals(List.of(ModItems.GLORIOUS_BUD.get()), drops(player));
        // A single harvest costs the shears one point of damage.
        assertEquals(1, player.m_21205_().getDamageValue());
        Game.fresh();
    }

    @Test
    void otherItemsPassAndWornOutShearsBreak() {
        ServerPlayer player = byTheFlower(new ItemStack(ModItems.GLORIOUS_BUD.get()));
        ServerLevel level = (ServerLevel) player.m_9236_();
        try {
            assertEquals(InteractionResult.PASS, useOnFlower(player));
            assertFalse(level.m_46859_(FLOWER));
            assertEquals(List.of(), drops(player));
            ItemStack shears = new ItemStack(Items.SHEARS);
            // One point below the maximum damage, so the next use breaks the shears.
            shears.setDamageValue(shears.getMaxDamage() - 1);
            player.m_21008_(InteractionHand.MAIN_HAND, shears);
            // The recorded breaks are cleared, so the assertion below sees only the break caused
            // by this use.
            player.itemBreaks.clear();
            assertEquals(InteractionResult.CONSUME, useOnFlower(player));
            assertTrue(player.m_21205_().m_41619_());
            // Breaking the shears records exactly one break, for the main hand slot.
            assertEquals(List.of(EquipmentSlot.MAINHAND), player.itemBreaks);
        } finally {
            level.m_7471_(FLOWER, false);
            player.itemBreaks.clear();
            Game.fresh();
        }
    }

    // ── Mortar and Pestle ──

    @Test
    void mortarGrindsTheOffHandBudIntoAetheronHalfTheTime() {
        ServerPlayer player = Game.fresh().serverPlayer;
        Item mortar = ModItems.MORTAR_AND_PESTLE.get();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(mortar));
        // Forty buds, one ground per click, so the loop uses up the whole stack.
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.GLORIOUS_BUD.get(), 40));
        for (int i = 0; i < 40; i++) {
            assertEquals(InteractionResult.CONSUME, SerumsTest.rightClick(player, InteractionHand.MAIN_HAND));
            // Each grind starts a cooldown that is over after 20 player ticks, so the next click
            // in the loop is not blocked.
            assertTrue(player.m_36335_().isOnCooldown(mortar));
            SerumsTest.tick(player, 20);
            assertFalse(player.m_36335_().isOnCooldown(mortar));
        }
        assertTrue(player.m_21206_().m_41619_());
        int aetheron = 0;
        // Slots 0 to 35 cover the main inventory, and aetheron may be spread over several stacks.
        for (int s = 0; s < 36; s++) {
            ItemStack stack = player.m_150109_().m_8020_(s);
            if (stack.m_41720_() == ModItems.AETHERON.get()) aetheron += stack.m_41613_();
        }
        // Each bud that yields no aetheron posts one action bar message, so the messages plus the
        // aetheron account for all 40 buds.
        int crumbled = player.actionBarMessages.size();
        assertEquals(40, aetheron + crumbled);
        // Both outcomes must happen more than 5 times in the 40 grinds; on failure the message
        // shows the aetheron count.
        assertTrue(aetheron > 5 && crumbled > 5, aetheron + " of 40");
        Game.fresh();
    }

    @Test
    void offHandUseAndAMissingBudPass() {
        ServerPlayer player = Game.fresh().serverPlayer;
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MORTAR_AND_PESTLE.get()));
        // With no bud in the off hand, the mortar passes.
        assertEquals(InteractionResult.PASS, SerumsTest.rightClick(player, InteractionHand.MAIN_HAND));
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.GLORIOUS_BUD.get()));
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(ModItems.MORTAR_AND_PESTLE.get()));
        // Used from the off hand, the mortar passes even with a bud in the main hand, and leaves
        // the bud count and the cooldown untouched.
        assertEquals(InteractionResult.PASS, SerumsTest.rightClick(player, InteractionHand.OFF_HAND));
        assertEquals(1, player.m_21205_().m_41613_());
        assertFalse(player.m_36335_().isOnCooldown(ModItems.MORTAR_AND_PESTLE.get()));
        Game.fresh();
    }
}
