/*
 * Gives loot produced for an EnderMan a chance to gain one ENDER_HEART stack, starting at 5% and
 * growing by 2.33 percentage points per level that m_44843_ reports for the killer's held item.
 * doApply checks the entity type, computes the chance, compares a single draw from m_230907_()
 * against it, and appends at most one heart to the list it received, which it then returns.
 */
package com.evsavex.loot;

import com.google.common.base.Suppliers;
import com.evsavex.ModItems;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Supplier;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class EnderHeartLootModifier extends LootModifier {

    /**
     * Memoized, so the codec is built once on the first get(); it encodes nothing beyond the
     * conditions that codecStart supplies.
     */
    public static final Supplier<Codec<EnderHeartLootModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, EnderHeartLootModifier::new)));

    public EnderHeartLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        // A null entity or any entity other than an EnderMan leaves the list unchanged.
        if (!(entity instanceof EnderMan)) return generatedLoot;

        float chance = 0.05f;
        Entity killer = context.m_78953_(LootContextParams.f_81458_);
        // Without a LivingEntity killer, the base 0.05 is used unchanged.
        if (killer instanceof LivingEntity living) {
            int looting = EnchantmentHelper.m_44843_(Enchantments.f_44982_, living.m_21205_());
            chance += looting * 0.0233f; // Looting I: ~7.3%, Looting II: ~9.7%, Looting III: ~12%
        }

        // At level 0 the draw must fall below 0.05; there is no cap, so a level of 4 would give
        // 0.05 + 4 * 0.0233 = 0.1432.
        if (context.m_230907_().m_188501_() < chance) {
            generatedLoot.add(new ItemStack(ModItems.ENDER_HEART.get()));
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
