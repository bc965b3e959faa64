/*
 * Checks Uru tool and Icarus Wings behaviour directly on player objects taken from Game.fresh().
 * Inventory slots are filled, then the player's m_8119_ is called or the server is ticked, and the
 * stack tags, effects and glide state are read back. Every test ends by calling Game.fresh()
 * again. The two longer tests do so in finally, so a failed assertion still leaves a new game for
 * the next test. The second test covers both the server player and the client-side LocalPlayer,
 * and only the server player is expected to get the effect.
 */
package com.evsavex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModItems;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** The Uru tools keep an Unbreakable tag, the selected pickaxe gives Haste II; Icarus Wings glide. */
class UruToolsAndWingsTest {

    @Test
    void uruToolsInTheInventoryTurnUnbreakableAndTheSelectedPickaxeGivesHasteTwo() {
        ServerPlayer player = Game.fresh().serverPlayer;
        Item[] tools = {ModItems.URU_PICKAXE.get(), ModItems.URU_SWORD.get(), ModItems.URU_AXE.get(),
                ModItems.URU_SHOVEL.get(), ModItems.URU_HOE.get()};
        // The pickaxe goes in slot 0, the slot the second test treats as the selected one.
        for (int i = 0; i < tools.length; i++) player.m_150109_().m_6836_(i, new ItemStack(tools[i]));
        // A single m_8119_ call has to tag all five stacks, not only the one in the selected slot.
        player.m_8119_();
        for (int i = 0; i < tools.length; i++) {
            assertTrue(player.m_150109_().m_8020_(i).m_41783_().m_128471_("Unbreakable"), tools[i].toString());
        }
        // The expected amplifier is 1 and the duration only 20 ticks, so the effect lapses unless
        // it is applied again. The next test relies on that.
        MobEffectInstance haste = player.getEffect(MobEffects.f_19598_);
        assertEquals(1, haste.getAmplifier());
        assertEquals(20, haste.getDuration());
        Game.fresh();
    }

    @Test
    void hasteLapsesOnceThePickaxeIsDeselectedAndTheClientGivesNone() {
        var game = Game.fresh();
        ServerPlayer player = game.serverPlayer;
        player.m_150109_().m_6836_(0, new ItemStack(ModItems.URU_PICKAXE.get()));
        player.m_8119_();
        // Moving the selection to slot 1 stops the effect being renewed. Twenty ticks through
        // SerumsTest.tick then outlast its 20-tick duration.
        player.m_150109_().selected = 1;
        SerumsTest.tick(player, 20);
        assertFalse(player.m_21023_(MobEffects.f_19598_));
        player.m_150109_().selected = 0;
        LocalPlayer local = game.localPlayer;
        ItemStack pick = new ItemStack(ModItems.URU_PICKAXE.get());
        // The client player's currently selected slot gets its own new pickaxe stack.
        local.m_150109_().m_6836_(local.m_150109_().selected, pick);
        try {
            local.m_8119_();
            // On the client the stack still gains the Unbreakable tag, but no f_19598_ effect is
            // applied.
            assertTrue(pick.m_41783_().m_128471_("Unbreakable"));
            assertFalse(local.m_21023_(MobEffects.f_19598_));
        } finally {
            // The client slot is emptied whether or not the assertions passed.
            local.m_150109_().m_6836_(local.m_150109_().selected, ItemStack.f_41583_);
            Game.fresh();
        }
    }

    @Test
    void icarusWingsGoOnInTheChestSlotAndTheirGlideLastsUntilLanding() {
        var game = Game.fresh();
        ServerPlayer player = game.serverPlayer;
        try {
            // Slot index 6 of f_36095_ is used as the chest slot. mayPlace must refuse the sword
            // and accept the wings.
            Slot chest = player.f_36095_.m_38853_(6);
            assertFalse(chest.mayPlace(new ItemStack(ModItems.URU_SWORD.get())));
            ItemStack wings = new ItemStack(ModItems.ICARUS_WINGS.get());
            assertTrue(chest.mayPlace(wings));
            chest.m_5852_(wings);
            // m_6853_ is set to false before the start attempt. Setting it back to true later is
            // what ends the glide.
            player.m_6853_(false);
            // the jump pressed in the air: the server tries to start fall flying
            assertTrue(player.tryToStartFallFlying());
            // Forty server ticks check that the glide and the FALL_FLYING pose hold while m_6853_
            // stays false.
            for (int i = 0; i < 40; i++) game.server.tickServer();
            assertTrue(player.m_21255_() && player.m_20089_() == Pose.FALL_FLYING);
            player.m_6853_(true);
            game.server.tickServer();
            assertFalse(player.m_21255_());
        } finally {
            // m_36321_ runs even when an assertion fails, before the next fresh game is built.
            player.m_36321_();
            Game.fresh();
        }
    }
}
