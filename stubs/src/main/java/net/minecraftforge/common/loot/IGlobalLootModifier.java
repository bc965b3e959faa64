/*
 * Stand-in for the host's IGlobalLootModifier: changes the loot generated for a loot context; keeps
 * the codec that reads a loot modifier's "conditions" array from JSON.
 */
package net.minecraftforge.common.loot;

import com.mojang.serialization.Codec;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

public interface IGlobalLootModifier {
    /** Reads a JSON array of loot conditions. */
    Codec<LootItemCondition[]> LOOT_CONDITIONS_CODEC = LootItemCondition::decodeArray;

    /** The loot after this modifier (the list given, changed or not). */
    ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);

    /** The codec this modifier is read with. */
    Codec<? extends IGlobalLootModifier> codec();
}
