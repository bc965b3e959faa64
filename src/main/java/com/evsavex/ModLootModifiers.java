/*
 * Registers four global loot modifier codecs under the evsavex namespace through one
 * DeferredRegister. Each entry's name, such as ender_heart, is the id its codec is filed under.
 * Each RegistryObject resolves only after LOOT_MODIFIERS has been attached to the mod event bus
 * and registration has run.
 */
package com.evsavex;

import com.evsavex.loot.BlazeSkullLootModifier;
import com.evsavex.loot.EnderHeartLootModifier;
import com.evsavex.loot.HumanBrainLootModifier;
import com.evsavex.loot.HumanHeartLootModifier;
import com.mojang.serialization.Codec;

import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModLootModifiers {

    /**
     * Keyed to Forge's global loot modifier serializer registry; the four entries below exist only
     * if this register is itself registered.
     */
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> LOOT_MODIFIERS =
            DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "evsavex");

    /**
     * Each name must stay distinct within this register, because DeferredRegister rejects a
     * duplicate name.
     */
    public static final RegistryObject<Codec<EnderHeartLootModifier>> ENDER_HEART =
            LOOT_MODIFIERS.register("ender_heart", EnderHeartLootModifier.CODEC);

    public static final RegistryObject<Codec<BlazeSkullLootModifier>> BLAZE_SKULL =
            LOOT_MODIFIERS.register("blaze_skull", BlazeSkullLootModifier.CODEC);

    public static final RegistryObject<Codec<HumanBrainLootModifier>> HUMAN_BRAIN =
            LOOT_MODIFIERS.register("human_brain", HumanBrainLootModifier.CODEC);

    public static final RegistryObject<Codec<HumanHeartLootModifier>> HUMAN_HEART =
            LOOT_MODIFIERS.register("human_heart", HumanHeartLootModifier.CODEC);
}
