/*
 * Checks the mod's global loot modifiers in two ways. kill() is statistical: in a fresh game, a
 * player holding a Looting III Uru sword makes many real kills, and every dropped ItemEntity is
 * tallied by item. loot() is exact: it builds a LootContext around a RandomSource whose float and
 * double rolls all return one chosen value and whose m_188503_ returns 0. It then runs
 * LootModifierManager.apply on an empty list, so each threshold can be probed with a roll just
 * under or just over it.
 */
package com.evsavex.loot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModItems;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/** The four global loot modifiers from the JSON list, their victims and looting. */
class LootModifiersTest {

    private static Entity spawn(ServerLevel level, String id) {
        // Looks up the vanilla id in ForgeRegistries.ENTITY_TYPES, creates the entity in the given
        // level and adds it there.
        Entity e = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", id)).m_20615_(level);
        level.m_7967_(e);
        return e;
    }

    private static ItemStack looting(int lvl) {
        ItemStack sword = new ItemStack(ModItems.URU_SWORD.get());
        CompoundTag ench = new CompoundTag();
        // The enchantment is written straight into the stack's tag as an id/lvl compound inside an
        // Enchantments list.
        ench.m_128359_("id", "minecraft:looting");
        ench.m_128405_("lvl", lvl);
        ListTag list = new ListTag();
        list.add(ench);
        sword.m_41784_().m_128365_("Enchantments", list);
        return sword;
    }

    /** What n kills of the kind by the player holding a Looting III sword dropped: count by item. */
    private static Map<Item, Integer> kill(String id, int n) {
        Launcher game = Game.fresh();
        game.serverPlayer.m_21008_(InteractionHand.MAIN_HAND, looting(3));
        for (int i = 0; i < n; i++) {
            LivingEntity victim = (LivingEntity) spawn(game.serverLevel, id);
            // The damage source is built from the server player, so each kill is credited to the
            // player holding the Looting sword.
            victim.m_6469_(game.serverLevel.m_269111_().m_269075_(game.serverPlayer), 1000f);
        }
        Map<Item, Integer> drops = new HashMap<>();
        for (Entity e : game.serverLevel.entities()) {
            // Each ItemEntity adds 1 for its item, whatever its stack count, so the map counts
            // drop entities rather than items.
            if (e instanceof ItemEntity item) drops.merge(item.m_32055_().m_41720_(), 1, Integer::sum);
        }
        // A fresh game is built before returning, so the next call starts with an empty level.
        Game.fresh();
        return drops;
    }

    @Test
    void endermenBlazesAndVillagersKilledWithLootingDropTheirParts() {
        Game.fresh();
        // Comparing keySets means no item other than the expected ones dropped at all. The 150 and
        // 300 kills make it unlikely that an expected part fails to drop even once.
        assertEquals(Set.of(ModItems.ENDER_HEART.get()), kill("enderman", 150).keySet());
        assertEquals(Set.of(ModItems.BLAZE_SKULL.get()), kill("blaze", 300).keySet());
        Map<Item, Integer> villagers = kill("villager", 300);
        assertEquals(Set.of(ModItems.HUMAN_HEART.get(), ModItems.HUMAN_BRAIN.get()), villagers.keySet());
        // Across 300 villagers, human hearts must outnumber brains.
        assertTrue(villagers.get(ModItems.HUMAN_HEART.get()) > villagers.get(ModItems.HUMAN_BRAIN.get()), villagers.toString());
    }

    /** Loot as the host rolls it at a death, with every roll drawing the given value. */
    private static List<Item> loot(Entity victim, Entity killer, float roll) {
        RandomSource fixed = new RandomSource() {
            @Override public double m_188500_() { return roll; }
            @Override public float m_188501_() { return roll; }
            @Override public int m_188503_(int bound) { return 0; }
        };
        // The victim and killer go in under these two params as given, including a null killer.
        LootContext context = new LootContext(fixed).withParam(LootContextParams.f_81455_, victim)
                .withParam(LootContextParams.f_81458_, killer);
        // The drop list starts empty, so the result holds only what the modifiers add.
        return LootModifierManager.apply(new ObjectArrayList<>(), context).stream().map(ItemStack::m_41720_).toList();
    }

    @Test
    void onlyTheMatchingVictimsDropAndOnlyHeartAndSkullRiseWithLooting() {
        Launcher game = Game.fresh();
        ServerLevel level = game.serverLevel;
        ServerPlayer player = game.serverPlayer;
        Item heart = ModItems.ENDER_HEART.get(), skull = ModItems.BLAZE_SKULL.get();
        Item brain = ModItems.HUMAN_BRAIN.get(), human = ModItems.HUMAN_HEART.get();
        Entity enderman = spawn(level, "enderman"), blaze = spawn(level, "blaze");
        Entity villager = spawn(level, "villager"), pillager = spawn(level, "pillager");
        // A roll of 0 clears every threshold. Villagers give brain then heart, pillagers give the
        // heart only, and the four kinds checked next give nothing.
        assertEquals(List.of(heart), loot(enderman, player, 0f));
        assertEquals(List.of(skull), loot(blaze, player, 0f));
        assertEquals(List.of(brain, human), loot(villager, player, 0f));
        assertEquals(List.of(human), loot(pillager, player, 0f));
        for (String other : new String[] {"witch", "slime", "magma_cube", "vindicator"}) {
            assertEquals(List.of(), loot(spawn(level, other), player, 0f), other);
        }
        // looting: the ender heart and the blaze skull thresholds rise per level
        assertEquals(List.of(heart), loot(enderman, null, 0.04f));
        assertEquals(List.of(), loot(enderman, player, 0.06f));
        assertEquals(List.of(), loot(blaze, player, 0.025f));
        // With Looting I, 0.06 gives the heart and 0.025 the skull. Looting II still fails at 0.11
        // and 0.045, and Looting III passes both, so the threshold rises with each level.
        player.m_21008_(InteractionHand.MAIN_HAND, looting(1));
        assertEquals(List.of(heart), loot(enderman, player, 0.06f));
        assertEquals(List.of(skull), loot(blaze, player, 0.025f));
        player.m_21008_(InteractionHand.MAIN_HAND, looting(2));
        assertEquals(List.of(), loot(enderman, player, 0.11f));
        assertEquals(List.of(), loot(blaze, player, 0.045f));
        player.m_21008_(InteractionHand.MAIN_HAND, looting(3));
        assertEquals(List.of(heart), loot(enderman, player, 0.11f));
        assertEquals(List.of(skull), loot(blaze, player, 0.045f));
        // the human parts stay flat
        assertEquals(List.of(human), loot(villager, player, 0.06f));
        assertEquals(List.of(), loot(villager, player, 0.36f));
        Game.fresh();
    }
}
