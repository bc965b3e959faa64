/*
 * Declares the mod's sound events in one DeferredRegister under evsavex. Each entry builds its
 * SoundEvent from a ResourceLocation equal to its own registry name, so the two strings must be
 * changed together. CentrifugeBlock plays CENTRIFUGE_LOOP through get(), which only works once
 * SOUND_EVENTS is registered.
 */
package com.evsavex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    /**
     * None of the entries below exists in the game until this register is attached to the mod
     * event bus.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "evsavex");

    /**
     * The supplier runs during registration, so the SoundEvent is created then, not when the class
     * loads.
     */
    public static final RegistryObject<SoundEvent> MIMIC_DRINK = SOUND_EVENTS.register("mimic_drink",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "mimic_drink")));

    /**
     * Played by CentrifugeBlock at low volume with a varied pitch while LIT is true.
     */
    public static final RegistryObject<SoundEvent> CENTRIFUGE_LOOP = SOUND_EVENTS.register("centrifuge_loop",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "centrifuge_loop")));

    // Spectral phasing sounds
    public static final RegistryObject<SoundEvent> SPECTRAL_INHALE = SOUND_EVENTS.register("spectral_inhale",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "spectral_inhale")));

    public static final RegistryObject<SoundEvent> SPECTRAL_EXHALE = SOUND_EVENTS.register("spectral_exhale",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "spectral_exhale")));

    // Infernal flight sound
    public static final RegistryObject<SoundEvent> INFERNAL_FLIGHT = SOUND_EVENTS.register("infernal_flight",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "infernal_flight")));

    // Way Big grow / shrink sounds
    public static final RegistryObject<SoundEvent> WAYBIG_GROW = SOUND_EVENTS.register("waybig_grow",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "waybig_grow")));

    public static final RegistryObject<SoundEvent> WAYBIG_SHRINK = SOUND_EVENTS.register("waybig_shrink",
            () -> SoundEvent.m_262824_(new ResourceLocation("evsavex", "waybig_shrink")));
}
