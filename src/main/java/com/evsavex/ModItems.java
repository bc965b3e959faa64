/*
 * Declares every item of the mod as a lazily built entry in one deferred item register; each
 * supplier runs only when that register fires, and other classes such as the creative tabs read
 * the finished items through get(). Most entries are plain items or custom item classes given
 * default properties, while block items wrap an entry from ModBlocks, so blocks must be registered
 * before this register runs. Properties set only a maximum stack size, plus a durability for
 * MJOLNIR and STORM_BREAKER; without either call a stack holds up to 64.
 */
package com.evsavex;

import com.evsavex.item.BookOfGenesisItem;
import com.evsavex.item.ClearAsDayItem;
import com.evsavex.item.EmptySerumItem;
import com.evsavex.item.EnderOrbItem;
import com.evsavex.item.EnderSerumItem;
import com.evsavex.item.GenesisCoreItem;
import com.evsavex.item.IcarusSerumItem;
import com.evsavex.item.IcarusWingsItem;
import com.evsavex.item.InfernalSerumItem;
import com.evsavex.item.MimicSerumItem;
import com.evsavex.item.MjolnirItem;
import com.evsavex.item.MortarAndPestleItem;
import com.evsavex.item.NoviceWandItem;
import com.evsavex.item.SpectralSerumItem;
import com.evsavex.item.StormBreakerItem;
import com.evsavex.item.SuperSerumItem;
import com.evsavex.item.UruAxeItem;
import com.evsavex.item.UruHoeItem;
import com.evsavex.item.UruPickaxeItem;
import com.evsavex.item.UruShovelItem;
import com.evsavex.item.UruSwordItem;
import com.evsavex.item.WaybigSerumItem;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    /**
     * Every id becomes "evsavex:<name>" and is stored in saved inventories, so renaming
     * one loses existing stacks. Ids must be lowercase letters, digits, '_', '-', '.' or '/', and
     * unique within this register; a duplicate name fails during registration.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "evsavex");

    /**
     * Declaration order here does not set menu order; that comes from the accept calls in the tab
     * callbacks.
     */
    public static final RegistryObject<Item> EMPTY_SERUM = ITEMS.register("empty_serum",
            () -> new EmptySerumItem(new Item.Properties()));

    /**
     * A plain Item with no custom class, so it has only default item behaviour and a stack limit
     * of 64.
     */
    public static final RegistryObject<Item> H2O_SERUM = ITEMS.register("h2o_serum",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> IRRADIATED_SERUM = ITEMS.register("irradiated_serum",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SUPER_SERUM = ITEMS.register("super_serum",
            () -> new SuperSerumItem(new Item.Properties()));

    public static final RegistryObject<Item> ICARUS_SERUM = ITEMS.register("icarus_serum",
            () -> new IcarusSerumItem(new Item.Properties()));

    public static final RegistryObject<Item> ENDER_SERUM = ITEMS.register("ender_serum",
            () -> new EnderSerumItem(new Item.Properties()));

    /**
     * get() on the ModBlocks entry runs inside the supplier, at item registration time, so the
     * block is already registered; calling it while this class loads would fail because the entry
     * would not yet be filled.
     */
    public static final RegistryObject<Item> GLORIOUS_FLOWER = ITEMS.register("glorious_flower",
            () -> new BlockItem(ModBlocks.GLORIOUS_FLOWER.get(), new Item.Properties()));

    public static final RegistryObject<Item> GLORIOUS_BUD = ITEMS.register("glorious_bud",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> AETHERON = ITEMS.register("aetheron",
            () -> new Item(new Item.Properties()));

    /**
     * Stacks to 1, so each pair of wings takes its own inventory slot.
     */
    public static final RegistryObject<Item> ICARUS_WINGS = ITEMS.register("icarus_wings",
            () -> new IcarusWingsItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> BOOK_OF_GENESIS = ITEMS.register("book_of_genesis",
            () -> new BookOfGenesisItem(new Item.Properties().m_41487_(1)));

    /**
     * A limit of 16 means that, for example, 40 of them fill three slots as 16, 16 and 8.
     */
    public static final RegistryObject<Item> CLEAR_AS_DAY = ITEMS.register("clear_as_day",
            () -> new ClearAsDayItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> ENDER_ORB = ITEMS.register("ender_orb",
            () -> new EnderOrbItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> SPECTRAL_SERUM = ITEMS.register("spectral_serum",
            () -> new SpectralSerumItem(new Item.Properties()));

    public static final RegistryObject<Item> WAYBIG_SERUM = ITEMS.register("waybig_serum",
            () -> new WaybigSerumItem(new Item.Properties()));

    public static final RegistryObject<Item> MIMIC_SERUM = ITEMS.register("mimic_serum",
            () -> new MimicSerumItem(new Item.Properties()));

    public static final RegistryObject<Item> INFERNAL_SERUM = ITEMS.register("infernal_serum",
            () -> new InfernalSerumItem(new Item.Properties()));

    public static final RegistryObject<Item> CENTRIFUGE = ITEMS.register("centrifuge",
            () -> new BlockItem(ModBlocks.CENTRIFUGE.get(), new Item.Properties()));

    /**
     * A custom item stacking to 1, unlike the centrifuge above it, which is a block item with the
     * default limit of 64.
     */
    public static final RegistryObject<Item> MORTAR_AND_PESTLE = ITEMS.register("mortar_and_pestle",
            () -> new MortarAndPestleItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> GOLDEN_FEATHER = ITEMS.register("golden_feather",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> DIAMOND_FEATHER = ITEMS.register("diamond_feather",
        () -> new Item(new Item.Properties()));

    /**
     * FLIGHT_MATRIX and MIRROR are plain items yet still limited to one per stack.
     */
    public static final RegistryObject<Item> FLIGHT_MATRIX = ITEMS.register("flight_matrix",
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * ENDER_HEART, like DIAMOND_FEATHER, uses default properties and so stacks to 64.
     */
    public static final RegistryObject<Item> ENDER_HEART = ITEMS.register("ender_heart",
        () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> GIANTS_HEART = ITEMS.register("giants_heart",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> MIRROR = ITEMS.register("mirror",
            () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * Stacks to 16, the same limit as CLEAR_AS_DAY and ENDER_ORB.
     */
    public static final RegistryObject<Item> PHANTOMS_DELIGHT = ITEMS.register("phantoms_delight",
            () -> new Item(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> FACELESS_MOSS = ITEMS.register("faceless_moss",
            () -> new Item(new Item.Properties()));

    /**
     * GENESIS_ENGINE places a ModBlocks block, while GENESIS_CORE below is a custom item that
     * stacks to 1.
     */
    public static final RegistryObject<Item> GENESIS_ENGINE = ITEMS.register("genesis_engine",
            () -> new BlockItem(ModBlocks.GENESIS_ENGINE.get(), new Item.Properties()));

    public static final RegistryObject<Item> GENESIS_CORE = ITEMS.register("genesis_core",
            () -> new GenesisCoreItem(new Item.Properties().m_41487_(1)));

    /**
     * Durability 16384 is the damage the stack can take before it breaks; a damageable item never
     * stacks, so the limit of 1 holds even without the stacksTo call.
     */
    public static final RegistryObject<Item> MJOLNIR = ITEMS.register("mjolnir",
            () -> new MjolnirItem(new Item.Properties().m_41487_(1).m_41503_(16384)));

    /**
     * STORM_BREAKER gets twice MJOLNIR's durability, 32768 against 16384.
     */
    public static final RegistryObject<Item> STORM_BREAKER = ITEMS.register("stormbreaker",
            () -> new StormBreakerItem(new Item.Properties().m_41487_(1).m_41503_(32768)));

    /**
     * The uru ore, deepslate ore and storage block are block items backed by ModBlocks; the ingot,
     * nugget and raw uru below are plain items with the default limit of 64.
     */
    public static final RegistryObject<Item> URU_ORE = ITEMS.register("uru_ore",
            () -> new BlockItem(ModBlocks.URU_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> DEEPSLATE_URU_ORE = ITEMS.register("deepslate_uru_ore",
            () -> new BlockItem(ModBlocks.DEEPSLATE_URU_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> URU_BLOCK = ITEMS.register("uru_block",
            () -> new BlockItem(ModBlocks.URU_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> URU_INGOT = ITEMS.register("uru_ingot",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> URU_NUGGET = ITEMS.register("uru_nugget",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> RAW_URU = ITEMS.register("raw_uru",
            () -> new Item(new Item.Properties()));

    /**
     * Each uru tool has its own item class and is given only a stack limit of 1 here, with no
     * durability set in this file.
     */
    public static final RegistryObject<Item> URU_SWORD = ITEMS.register("uru_sword",
            () -> new UruSwordItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> URU_PICKAXE = ITEMS.register("uru_pickaxe",
            () -> new UruPickaxeItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> URU_AXE = ITEMS.register("uru_axe",
            () -> new UruAxeItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> URU_SHOVEL = ITEMS.register("uru_shovel",
            () -> new UruShovelItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> URU_HOE = ITEMS.register("uru_hoe",
            () -> new UruHoeItem(new Item.Properties().m_41487_(1)));

    /**
     * BLAZE_SKULL, HUMAN_BRAIN and HUMAN_HEART use default properties and stack to 64.
     */
    public static final RegistryObject<Item> BLAZE_SKULL = ITEMS.register("blaze_skull",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> HUMAN_BRAIN = ITEMS.register("human_brain",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> HUMAN_HEART = ITEMS.register("human_heart",
            () -> new Item(new Item.Properties()));

    /**
     * The vibranium entries follow the uru pattern: three block items backed by ModBlocks and
     * three plain material items.
     */
    public static final RegistryObject<Item> VIBRANIUM_ORE = ITEMS.register("vibranium_ore",
            () -> new BlockItem(ModBlocks.VIBRANIUM_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> DEEPSLATE_VIBRANIUM_ORE = ITEMS.register("deepslate_vibranium_ore",
            () -> new BlockItem(ModBlocks.DEEPSLATE_VIBRANIUM_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> VIBRANIUM_BLOCK = ITEMS.register("vibranium_block",
            () -> new BlockItem(ModBlocks.VIBRANIUM_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> VIBRANIUM_INGOT = ITEMS.register("vibranium_ingot",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> VIBRANIUM_NUGGET = ITEMS.register("vibranium_nugget",
            () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> RAW_VIBRANIUM = ITEMS.register("raw_vibranium",
            () -> new Item(new Item.Properties()));

    /**
     * NOVICE_WAND is both the only entry and the icon of the arcane tab, so renaming or removing
     * it changes that tab.
     */
    public static final RegistryObject<Item> NOVICE_WAND = ITEMS.register("novice_wand",
            () -> new NoviceWandItem(new Item.Properties().m_41487_(1)));
}
