/*
 * Registers the centrifuge and genesis engine menu types. IForgeMenuType.create lets each menu
 * constructor receive the extra buffer that NetworkHooks.openScreen writes, and the block classes
 * fill that buffer with the block position.
 */
package com.evsavex;

import com.evsavex.menu.CentrifugeMenu;
import com.evsavex.menu.GenesisEngineMenu;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModMenus {

    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "evsavex");

    /**
     * The supplier runs during registration, not at class load, so the menu type is only built
     * then.
     */
    public static final RegistryObject<MenuType<CentrifugeMenu>> CENTRIFUGE_MENU =
            MENUS.register("centrifuge_menu", () -> IForgeMenuType.create(CentrifugeMenu::new));

    public static final RegistryObject<MenuType<GenesisEngineMenu>> GENESIS_ENGINE_MENU =
            MENUS.register("genesis_engine_menu", () -> IForgeMenuType.create(GenesisEngineMenu::new));
}
