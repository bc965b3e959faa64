package com.evsavex;

import com.evsavex.entity.WardEntity;
import com.evsavex.network.CastWardByRunePacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.WardPlacePointPacket;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The tests' one way in: the mod started as the launcher starts it, with the player put back to a
 * plain survival state (no data, no items, no effects, no attribute modifiers, no item cooldowns, full health, not
 * burning, standing at 0 64 0) and the
 * level's other entities and the recorded packets, sounds and messages cleared.
 */
public final class Game {
    private Game() {}

    public static Launcher fresh() {
        Launcher game = Launcher.start();
        ServerPlayer player = game.serverPlayer;
        player.m_143403_(GameType.SURVIVAL);
        CompoundTag data = player.getPersistentData();
        for (String key : new ArrayList<>(data.m_128431_())) data.m_128473_(key);
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
        for (MobEffectInstance effect : new ArrayList<>(player.getActiveEffects())) player.m_21195_(effect.getEffect());
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            AttributeInstance instance = player.m_21051_(attribute);
            if (instance == null) continue;
            for (AttributeModifier modifier : new ArrayList<>(instance.getModifiers())) instance.m_22120_(modifier.getId());
        }
        for (Item item : ForgeRegistries.ITEMS.getValues()) player.m_36335_().m_41524_(item, 0);
        player.m_21153_(player.getMaxHealth());
        player.m_20095_();
        player.m_6021_(0.5, 64, 0.5);
        player.m_20334_(0, 0, 0);
        for (Entity e : new ArrayList<>(game.serverLevel.entities())) {
            if (!(e instanceof Player)) e.m_146870_();
        }
        clear(game.serverPlayer);
        clear(game.localPlayer);
        game.serverLevel.sounds.clear();
        game.serverLevel.particles.clear();
        SimpleChannel.SENT.clear();
        game.minecraft.m_91152_(null);
        game.minecraft.screensOpened.clear();
        return game;
    }

    /**
     * The player, wand in hand, places the four corners of a 10 by 10 square around x, z and casts a ward there;
     * returns the server's newest ward.
     */
    public static WardEntity castWard(int x, int z) {
        for (int[] c : new int[][] {{-5, -5}, {5, -5}, {5, 5}, {-5, 5}}) {
            ModPackets.CHANNEL.sendToServer(new WardPlacePointPacket(new BlockPos(x + c[0], 0, z + c[1])));
        }
        ModPackets.CHANNEL.sendToServer(new CastWardByRunePacket());
        return Launcher.start().serverLevel.entities().stream().filter(e -> e instanceof WardEntity)
                .map(e -> (WardEntity) e).reduce((a, b) -> b).orElseThrow();
    }

    private static void clear(Player player) {
        player.chatMessages.clear();
        player.actionBarMessages.clear();
    }
}
