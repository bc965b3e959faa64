/*
 * Gives loot produced for a Blaze a chance to gain one BLAZE_SKULL stack, starting at 2% and
 * rising by one percentage point per level that m_44843_ reports for the killer's held item.
 * doApply checks the entity type, works out the chance, compares one draw from the context's
 * m_230907_() source against it, and appends at most one skull to the list it was handed before
 * returning that same list.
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
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

import org.jetbrains.annotations.NotNull;

public class BlazeSkullLootModifier extends LootModifier {

    /**
     * Suppliers.memoize builds the codec on the first get() and hands back that same instance
     * afterwards; codecStart contributes only the conditions array, which is all the constructor
     * takes.
     */
    public static final Supplier<Codec<BlazeSkullLootModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst).apply(inst, BlazeSkullLootModifier::new)));

    public BlazeSkullLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @NotNull
    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        Entity entity = context.m_78953_(LootContextParams.f_81455_);
        // A null entity also fails instanceof, so the loot comes back untouched.
        if (!(entity instanceof Blaze)) return generatedLoot;

        float chance = 0.02f;
        Entity killer = context.m_78953_(LootContextParams.f_81458_);
        // With a null or non-living killer, chance stays at the 2% base.
        if (killer instanceof LivingEntity living) {
            int looting = EnchantmentHelper.m_44843_(Enchantments.f_44982_, living.m_21205_());
            chance += looting * 0.01f; // Looting I: 3%, Looting II: 4%, Looting III: 5%
        }

        // No cap applies to the looting bonus; for example, a level of 5 would give 0.02 + 5 *
        // 0.01 = 0.07.
        if (context.m_230907_().m_188501_() < chance) {
            generatedLoot.add(new ItemStack(ModItems.BLAZE_SKULL.get()));
        }

        return generatedLoot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
