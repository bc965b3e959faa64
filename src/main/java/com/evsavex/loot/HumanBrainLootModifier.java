/*
 * Gives loot produced for a Villager a flat 5% chance to gain one HUMAN_BRAIN stack. Unlike the
 * looting-based modifiers, doApply never reads a killer, so the chance is the same whatever caused
 * the drop; the list passed in is added to in place and returned.
 */
package com.evsavex.loot;

import com.google.common.base.Suppliers;
import com.evsavex.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class HumanBrainLootModifier extends LootModifier {

    /**
     * Built once on the first get() through memoize; the codec carries only the loot conditions.
     */
    public static final Supplier<Codec<HumanBrainLootModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, HumanBrainLootModifier::new)));

    public HumanBrainLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        // Any entity that is not a Villager, null included, leaves the loot as it was.
        if (!(entity instanceof Villager)) return generatedLoot;

        float chance = 0.05f;

        // One draw per call, so at most one brain is appended.
        if (context.m_230907_().m_188501_() < chance) {
            generatedLoot.add(new ItemStack(ModItems.HUMAN_BRAIN.get()));
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
