/*
 * Builds four creative-menu tabs and registers them under the mod's namespace through one deferred
 * register, so the tabs exist only once that register is attached to the mod event bus during
 * loading. Each tab is made by a supplier that sets a translatable title, an icon taken from a
 * ModItems entry, and a callback that feeds items to the tab's output. Every listed item comes
 * from ModItems, so each of those RegistryObjects must already hold its item when a tab is filled
 * or its icon is drawn. Several items are listed in more than one tab.
 */
package com.evsavex;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    /**
     * The namespace string is the same one used by the item, entity and effect registers, so every
     * id here also begins with "evsavex:".
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "evsavex");

    /**
     * The id "inhuman_abilities_tab" is the registry key, while the menu title comes from the
     * translation key, so a missing language entry shows the raw key text. The icon supplier runs
     * lazily and calls get() on GLORIOUS_BUD, which is why it is wrapped in a lambda rather than
     * evaluated when this field is initialised, before items are registered.
     */
    public static final RegistryObject<CreativeModeTab> INHUMAN_ABILITIES_TAB =
            CREATIVE_MODE_TABS.register("inhuman_abilities_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.evsavex.inhuman_abilities"))
                    .m_257737_(() -> ModItems.GLORIOUS_BUD.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        // All eleven items of SERUMS_TAB are also accepted somewhere in this tab;
                        // each tab keeps its own list, so one item may appear in several tabs.
                        output.m_246326_(ModItems.EMPTY_SERUM.get());
                        output.m_246326_(ModItems.H2O_SERUM.get());
                        output.m_246326_(ModItems.IRRADIATED_SERUM.get());
                        output.m_246326_(ModItems.SUPER_SERUM.get());
                        output.m_246326_(ModItems.ICARUS_SERUM.get());
                        output.m_246326_(ModItems.ENDER_SERUM.get());
                        output.m_246326_(ModItems.GLORIOUS_FLOWER.get());
                        output.m_246326_(ModItems.GLORIOUS_BUD.get());
                        output.m_246326_(ModItems.AETHERON.get());
                        output.m_246326_(ModItems.BOOK_OF_GENESIS.get());
                        output.m_246326_(ModItems.CLEAR_AS_DAY.get());
                        output.m_246326_(ModItems.ENDER_ORB.get());
                        output.m_246326_(ModItems.SPECTRAL_SERUM.get());
                        output.m_246326_(ModItems.WAYBIG_SERUM.get());
                        output.m_246326_(ModItems.MIMIC_SERUM.get());
                        output.m_246326_(ModItems.INFERNAL_SERUM.get());
                        output.m_246326_(ModItems.CENTRIFUGE.get());
                        output.m_246326_(ModItems.MORTAR_AND_PESTLE.get());
                        output.m_246326_(ModItems.GOLDEN_FEATHER.get());
                        output.m_246326_(ModItems.DIAMOND_FEATHER.get());
                        output.m_246326_(ModItems.FLIGHT_MATRIX.get());
                        output.m_246326_(ModItems.ENDER_HEART.get());
                        output.m_246326_(ModItems.BLAZE_SKULL.get());
                        output.m_246326_(ModItems.GIANTS_HEART.get());
                        output.m_246326_(ModItems.MIRROR.get());
                        output.m_246326_(ModItems.PHANTOMS_DELIGHT.get());
                        output.m_246326_(ModItems.FACELESS_MOSS.get());
                        output.m_246326_(ModItems.GENESIS_ENGINE.get());
                        output.m_246326_(ModItems.GENESIS_CORE.get());
                        output.m_246326_(ModItems.HUMAN_BRAIN.get());
                        output.m_246326_(ModItems.HUMAN_HEART.get());
                    }).m_257652_());

    /**
     * Shows the serum items plus CLEAR_AS_DAY, with SUPER_SERUM's default stack as the icon.
     */
    public static final RegistryObject<CreativeModeTab> SERUMS_TAB =
            CREATIVE_MODE_TABS.register("serums_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.evsavex.serums"))
                    .m_257737_(() -> ModItems.SUPER_SERUM.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.EMPTY_SERUM.get());
                        output.m_246326_(ModItems.H2O_SERUM.get());
                        output.m_246326_(ModItems.IRRADIATED_SERUM.get());
                        output.m_246326_(ModItems.SUPER_SERUM.get());
                        output.m_246326_(ModItems.ICARUS_SERUM.get());
                        output.m_246326_(ModItems.ENDER_SERUM.get());
                        output.m_246326_(ModItems.SPECTRAL_SERUM.get());
                        output.m_246326_(ModItems.WAYBIG_SERUM.get());
                        output.m_246326_(ModItems.MIMIC_SERUM.get());
                        output.m_246326_(ModItems.INFERNAL_SERUM.get());
                        // CLEAR_AS_DAY comes last here but sits between BOOK_OF_GENESIS and
                        // ENDER_ORB in the other tab, so the two menus order it differently.
                        output.m_246326_(ModItems.CLEAR_AS_DAY.get());
                    }).m_257652_());

    /**
     * Holds a single entry and uses that same item as its icon, so the tab's contents and icon
     * both depend only on NOVICE_WAND being registered.
     */
    public static final RegistryObject<CreativeModeTab> ARCANE_TAB =
            CREATIVE_MODE_TABS.register("arcane_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.evsavex.arcane"))
                    .m_257737_(() -> ModItems.NOVICE_WAND.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.NOVICE_WAND.get());
                    }).m_257652_());

    /**
     * Groups MJOLNIR and STORM_BREAKER with the uru and vibranium ore, block, ingot, nugget and
     * raw items and the uru tools; the icon is the uru ingot, which is also listed sixth here.
     */
    public static final RegistryObject<CreativeModeTab> LUCRAFT_REBORN_TAB =
            CREATIVE_MODE_TABS.register("lucraft_reborn_tab", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("creativetab.evsavex.lucraft_reborn"))
                    .m_257737_(() -> ModItems.URU_INGOT.get().m_7968_())
                    .m_257501_((parameters, output) -> {
                        output.m_246326_(ModItems.MJOLNIR.get());
                        output.m_246326_(ModItems.STORM_BREAKER.get());
                        output.m_246326_(ModItems.URU_ORE.get());
                        output.m_246326_(ModItems.DEEPSLATE_URU_ORE.get());
                        output.m_246326_(ModItems.URU_BLOCK.get());
                        output.m_246326_(ModItems.URU_INGOT.get());
                        output.m_246326_(ModItems.URU_NUGGET.get());
                        output.m_246326_(ModItems.RAW_URU.get());
                        output.m_246326_(ModItems.URU_SWORD.get());
                        output.m_246326_(ModItems.URU_PICKAXE.get());
                        output.m_246326_(ModItems.URU_AXE.get());
                        output.m_246326_(ModItems.URU_SHOVEL.get());
                        output.m_246326_(ModItems.URU_HOE.get());
                        output.m_246326_(ModItems.VIBRANIUM_ORE.get());
                        output.m_246326_(ModItems.DEEPSLATE_VIBRANIUM_ORE.get());
                        output.m_246326_(ModItems.VIBRANIUM_BLOCK.get());
                        output.m_246326_(ModItems.VIBRANIUM_INGOT.get());
                        output.m_246326_(ModItems.VIBRANIUM_NUGGET.get());
                        output.m_246326_(ModItems.RAW_VIBRANIUM.get());
                    }).m_257652_());
}
