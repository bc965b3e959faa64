/*
 * Sets the mod up in two stages. The constructor attaches each deferred register to the mod event
 * bus and registers this instance for its events. commonSetup then runs packet and gamerule
 * registration through enqueueWork, which queues it for the main thread rather than the parallel
 * setup thread.
 */
package com.evsavex;

import com.evsavex.network.ModPackets;
import com.evsavex.worldgen.ModFeatures;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * The class Forge constructs. It hooks every DeferredRegister to the mod event bus, and on
 * common setup registers the packets and the gamerules once.
 */
@Mod("evsavex")
public class EvsavexMod {

    public EvsavexMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModBlocks.BLOCKS.register(modBus);
        ModItems.ITEMS.register(modBus);
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModEffects.MOB_EFFECTS.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);
        ModCreativeTabs.CREATIVE_MODE_TABS.register(modBus);
        ModFeatures.FEATURES.register(modBus);
        ModLootModifiers.LOOT_MODIFIERS.register(modBus);
        // Without this line the @SubscribeEvent method below is never called, so no packets or
        // gamerules are registered.
        modBus.register(this);
    }

    @SubscribeEvent
    public void commonSetup(FMLCommonSetupEvent event) {
        event.enqueueWork(() -> {
            ModPackets.register();
            ModGamerules.init();
        });
    }
}
