/*
 * Gives loot produced for a Villager or a Pillager a flat 35% chance to gain one HUMAN_HEART
 * stack, with no killer or looting adjustment. The list passed in is added to in place and
 * returned.
 */
package com.evsavex.loot;

import com.google.common.base.Suppliers;
import com.evsavex.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class HumanHeartLootModifier extends LootModifier {

    /**
     * Built once on the first get() through memoize; the codec carries only the loot conditions.
     */
    public static final Supplier<Codec<HumanHeartLootModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, HumanHeartLootModifier::new)));

    public HumanHeartLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.m_78953_(LootContextParams.f_81455_);

        // The early return needs both instanceof tests to fail, so either type goes on to the
        // roll; a null entity fails both and returns the loot unchanged.
        if (!(entity instanceof Villager)
                && !(entity instanceof Pillager)) return generatedLoot;

        float chance = 0.35f;

        // A single comparison against 0.35 per call, so at most one heart is appended.
        if (context.m_230907_().m_188501_() < chance) {
            generatedLoot.add(new ItemStack(ModItems.HUMAN_HEART.get()));
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
