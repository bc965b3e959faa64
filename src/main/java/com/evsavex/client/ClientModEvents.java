/*
 * Hooks client-only setup onto the mod event bus, where Forge calls each static handler when its
 * registration event fires. Together the handlers register seven HUD overlays drawn above all
 * others, screen factories for the centrifuge and genesis engine menus, and five key bindings.
 * They also register block-entity and entity renderers, three baked model layers, and two extra
 * render layers on each player skin renderer. The layer definitions registered here back the layer
 * constants that the renderers and the wing layer look up by key.
 */
package com.evsavex.client;

import com.evsavex.ModBlockEntities;
import com.evsavex.ModEntities;
import com.evsavex.ModMenus;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * value = Dist.CLIENT keeps this class from loading on a dedicated server, where the client
 * classes it references do not exist.
 */
@Mod.EventBusSubscriber(modid = "evsavex", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class ClientModEvents {

    @SubscribeEvent
    public static void onRegisterOverlays(RegisterGuiOverlaysEvent event) {
        event.registerAboveAll("stamina_bar", StaminaHud.HUD_OVERLAY);
        event.registerAboveAll("ender_energy", EnderHud.HUD_OVERLAY);
        event.registerAboveAll("waybig_endurance", WaybigHud.HUD_OVERLAY);
        event.registerAboveAll("mimic_endurance", MimicHud.HUD_OVERLAY);
        event.registerAboveAll("infernal_solar", InfernalHud.HUD_OVERLAY);
        event.registerAboveAll("spectral_phase_timer", SpectralHud.HUD_OVERLAY);
        event.registerAboveAll("ward_health", WardHud.HUD_OVERLAY);
    }

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Screen registration is queued onto the main thread because client setup runs in parallel
        // with other mods' setup; the menu types are read through get() only here, after the
        // registries are filled.
        event.enqueueWork(() -> {
            MenuScreens.m_96206_(ModMenus.CENTRIFUGE_MENU.get(), CentrifugeScreen::new);
            MenuScreens.m_96206_(ModMenus.GENESIS_ENGINE_MENU.get(),
                (menu, inventory, title) -> new com.evsavex.client.GenesisEngineScreen(menu, inventory, title));
        });
    }

    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        event.register(ModKeybinds.ABILITY_KEY);
        event.register(ModKeybinds.SECONDARY_ABILITY_KEY);
        event.register(ModKeybinds.RECALL_WEAPON_KEY);
        event.register(ModKeybinds.WAND_SPELLS_KEY);
        event.register(ModKeybinds.WARD_SHUTDOWN_KEY);
    }

    @SubscribeEvent
    public static void onRegisterRenderers(EntityRenderersEvent.RegisterRenderers event) {
        // The centrifuge renderer draws nothing, but registering it still binds a renderer to that
        // block-entity type.
        event.registerBlockEntityRenderer(ModBlockEntities.CENTRIFUGE.get(), CentrifugeRenderer::new);
        event.registerBlockEntityRenderer(ModBlockEntities.GENESIS_ENGINE.get(), GenesisEngineRenderer::new);
        event.registerEntityRenderer(ModEntities.MJOLNIR.get(), MjolnirRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_MJOLNIR.get(), ThrownMjolnirRenderer::new);
        event.registerEntityRenderer(ModEntities.STORM_BREAKER.get(), StormBreakerRenderer::new);
        event.registerEntityRenderer(ModEntities.THROWN_STORM_BREAKER.get(), ThrownStormBreakerRenderer::new);
        event.registerEntityRenderer(ModEntities.WARD.get(), WardRenderer::new);
        event.registerEntityRenderer(ModEntities.FIREBALL.get(), FireballProjectileRenderer::new);
    }

    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(IcarusWingLayer.WING_LAYER, IcarusWingModel::createBodyLayer);
        event.registerLayerDefinition(MjolnirRenderer.MJOLNIR_LAYER, MjolnirModel::createBodyLayer);
        event.registerLayerDefinition(StormBreakerRenderer.STORM_BREAKER_LAYER, StormBreakerModel::createBodyLayer);
    }

    @SubscribeEvent
    public static void onAddLayers(EntityRenderersEvent.AddLayers event) {
        // Each player skin variant has its own renderer, so the two layers are added once per
        // variant; a variant that yields null is skipped rather than failing.
        for (String skin : event.getSkins()) {
            LivingEntityRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.m_115326_(
                    new IcarusWingLayer(renderer, event.getEntityModels())
                );
                renderer.m_115326_(
                    new InfernalGlowLayer(renderer)
                );
            }
        }
    }
}
