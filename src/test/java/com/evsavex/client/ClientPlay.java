package com.evsavex.client;

import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.entity.WardEntity;
import com.evsavex.network.ModPackets;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.*;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.PacketDistributor;

/** The host's client-side moves shared by the client tests. */
final class ClientPlay {
    private ClientPlay() {}

    /** A message the server sends to the player's client. */
    static void toClient(Object msg) {
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> Launcher.start().serverPlayer), msg);
    }

    /** Puts the item (or nothing, for null) in the player's main hand. */
    static ItemStack hold(Player player, Item item) {
        ItemStack stack = item == null ? ItemStack.f_41583_ : new ItemStack(item);
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /**
     * The player, wand in hand, places the four corners of a 10 by 10 square around x, z and casts a ward there;
     * returns the client's copy of it.
     */
    static WardEntity castWard(int x, int z) {
        Launcher game = Launcher.start();
        hold(game.serverPlayer, ModItems.NOVICE_WAND.get());
        return (WardEntity) game.clientLevel.m_6815_(Game.castWard(x, z).m_19879_());
    }

    /** Client ticks, n of them. */
    static void ticks(int n) {
        for (int i = 0; i < n; i++) Minecraft.m_91087_().tickClient();
    }

    /** Draws the open screen with the mouse at (dx, dy) from its centre, then clicks there with the button. */
    static void clickAt(int dx, int dy, int button) {
        Screen s = Minecraft.m_91087_().f_91080_;
        int x = s.f_96543_ / 2 + dx, y = s.f_96544_ / 2 + dy;
        s.m_88315_(new GuiGraphics(), x, y, 0f);
        s.m_6375_(x, y, button);
    }
}
