/*
 * Builds the mod's one Forge SimpleChannel and binds each message class to a numeric id plus its
 * encode, decode and handle functions. Ids come from a single counter that is bumped once per
 * registerMessage call, so a message's id is its position in register(): the 66 messages here get
 * ids 0 through 65. Both ends of a connection must run register() with the same list in the same
 * order, because a packet is identified on the wire only by that number. Moving, inserting or
 * deleting a line renumbers every message after it. register() has to run before any packet is
 * sent or received on CHANNEL.
 */
package com.evsavex.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Holds only static state, the channel and the id counter, so there is one registry for the whole
 * game instance.
 */
public class ModPackets {

    /**
     * Both sides exchange this string at connection time and compare it for exact equality.
     * Changing it, for example to "2", makes a peer still on "1" refuse the channel, so a changed
     * id order or payload format is rejected instead of misread.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * The channel is named evsavex:main. The supplier gives this side's version, and the two
     * predicates judge the remote version on the client and on the server. Both accept only the
     * exact string "1", so a peer that reports anything else, including a peer that lacks this
     * channel, fails the check.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("evsavex", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * The next id to hand out. It starts at 0 and each packetId++ below reads it and then
     * increments it. It is never reset, so a second call to register() would continue numbering
     * from 66.
     */
    private static int packetId = 0;

    /**
     * Must run identically on both ends before packets flow. Each call consumes one id, and the
     * three method references tell Forge how to write a message into a FriendlyByteBuf, rebuild it
     * from one, and process it on arrival.
     */
    public static void register() {
        // Takes id 0. No NetworkDirection is passed in any of these calls, so the channel itself
        // does not restrict which side may send a given message.
        CHANNEL.registerMessage(packetId++, StartIcarusFlightPacket.class,
                StartIcarusFlightPacket::encode, StartIcarusFlightPacket::decode, StartIcarusFlightPacket::handle);

        // Takes id 1; ids follow source order only, not class names or the group comments.
        CHANNEL.registerMessage(packetId++, IcarusBoostPacket.class,
                IcarusBoostPacket::encode, IcarusBoostPacket::decode, IcarusBoostPacket::handle);

        // Takes id 2.
        CHANNEL.registerMessage(packetId++, SyncStaminaPacket.class,
                SyncStaminaPacket::encode, SyncStaminaPacket::decode, SyncStaminaPacket::handle);

        // Takes id 3, and SkillTreeSyncPacket below takes 4. A message added between them would
        // shift that sync packet and every later id by one.
        CHANNEL.registerMessage(packetId++, RequestSkillTreePacket.class,
                RequestSkillTreePacket::encode, RequestSkillTreePacket::decode, RequestSkillTreePacket::handle);

        CHANNEL.registerMessage(packetId++, SkillTreeSyncPacket.class,
                SkillTreeSyncPacket::encode, SkillTreeSyncPacket::decode, SkillTreeSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, UnlockSkillPacket.class,
                UnlockSkillPacket::encode, UnlockSkillPacket::decode, UnlockSkillPacket::handle);

        // Takes id 6, the last of the first group; EnderTeleportPacket, which opens the Ender
        // group, takes 7.
        CHANNEL.registerMessage(packetId++, RefundSkillPacket.class,
                RefundSkillPacket::encode, RefundSkillPacket::decode, RefundSkillPacket::handle);

        // Ender abilities
        CHANNEL.registerMessage(packetId++, EnderTeleportPacket.class,
                EnderTeleportPacket::encode, EnderTeleportPacket::decode, EnderTeleportPacket::handle);

        // Takes id 8, with the rest of the Ender group on 9 through 12.
        CHANNEL.registerMessage(packetId++, SyncEnderEnergyPacket.class,
                SyncEnderEnergyPacket::encode, SyncEnderEnergyPacket::decode, SyncEnderEnergyPacket::handle);

        CHANNEL.registerMessage(packetId++, RequestEnderSkillTreePacket.class,
                RequestEnderSkillTreePacket::encode, RequestEnderSkillTreePacket::decode, RequestEnderSkillTreePacket::handle);

        CHANNEL.registerMessage(packetId++, EnderSkillTreeSyncPacket.class,
                EnderSkillTreeSyncPacket::encode, EnderSkillTreeSyncPacket::decode, EnderSkillTreeSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, UnlockEnderSkillPacket.class,
                UnlockEnderSkillPacket::encode, UnlockEnderSkillPacket::decode, UnlockEnderSkillPacket::handle);

        // Takes id 12. The next message, ClearSerumHudPacket, is written with its full package
        // name even though it is in this same package, and takes 13.
        CHANNEL.registerMessage(packetId++, RefundEnderSkillPacket.class,
                RefundEnderSkillPacket::encode, RefundEnderSkillPacket::decode, RefundEnderSkillPacket::handle);

        // Clear-serum HUD effect
        CHANNEL.registerMessage(packetId++, com.evsavex.network.ClearSerumHudPacket.class,
                com.evsavex.network.ClearSerumHudPacket::encode, com.evsavex.network.ClearSerumHudPacket::decode, com.evsavex.network.ClearSerumHudPacket::handle);

        // Ender Mind packets
        CHANNEL.registerMessage(packetId++, RequestEnderMindPacket.class,
                RequestEnderMindPacket::encode, RequestEnderMindPacket::decode, RequestEnderMindPacket::handle);

        // Takes id 15; RequestEnderMindPacket above takes 14.
        CHANNEL.registerMessage(packetId++, SyncEnderMindPacket.class,
                SyncEnderMindPacket::encode, SyncEnderMindPacket::decode, SyncEnderMindPacket::handle);

        CHANNEL.registerMessage(packetId++, SaveEnderPositionPacket.class,
                SaveEnderPositionPacket::encode, SaveEnderPositionPacket::decode, SaveEnderPositionPacket::handle);

        CHANNEL.registerMessage(packetId++, TeleportEnderMindPacket.class,
                TeleportEnderMindPacket::encode, TeleportEnderMindPacket::decode, TeleportEnderMindPacket::handle);

        // Takes id 18, which closes the Ender Mind block.
        CHANNEL.registerMessage(packetId++, DeleteEnderPositionPacket.class,
                DeleteEnderPositionPacket::encode, DeleteEnderPositionPacket::decode, DeleteEnderPositionPacket::handle);

        // Spectral abilities
        CHANNEL.registerMessage(packetId++, SyncSpectralHudPacket.class,
                SyncSpectralHudPacket::encode, SyncSpectralHudPacket::decode, SyncSpectralHudPacket::handle);

        // Takes id 20; SyncSpectralHudPacket above takes 19.
        CHANNEL.registerMessage(packetId++, SpectralPhasePacket.class,
                SpectralPhasePacket::encode, SpectralPhasePacket::decode, SpectralPhasePacket::handle);

        CHANNEL.registerMessage(packetId++, SetSpectralPhasePacket.class,
                SetSpectralPhasePacket::encode, SetSpectralPhasePacket::decode, SetSpectralPhasePacket::handle);

        CHANNEL.registerMessage(packetId++, RequestSpectralSkillTreePacket.class,
                RequestSpectralSkillTreePacket::encode, RequestSpectralSkillTreePacket::decode, RequestSpectralSkillTreePacket::handle);

        CHANNEL.registerMessage(packetId++, SpectralSkillTreeSyncPacket.class,
                SpectralSkillTreeSyncPacket::encode, SpectralSkillTreeSyncPacket::decode, SpectralSkillTreeSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, UnlockSpectralSkillPacket.class,
                UnlockSpectralSkillPacket::encode, UnlockSpectralSkillPacket::decode, UnlockSpectralSkillPacket::handle);

        // Takes id 25, the last Spectral message.
        CHANNEL.registerMessage(packetId++, RefundSpectralSkillPacket.class,
                RefundSpectralSkillPacket::encode, RefundSpectralSkillPacket::decode, RefundSpectralSkillPacket::handle);

        // Waybig abilities
        CHANNEL.registerMessage(packetId++, SyncWaybigHudPacket.class,
                SyncWaybigHudPacket::encode, SyncWaybigHudPacket::decode, SyncWaybigHudPacket::handle);

        // Takes id 27; SyncWaybigHudPacket above takes 26.
        CHANNEL.registerMessage(packetId++, WaybigTogglePacket.class,
                WaybigTogglePacket::encode, WaybigTogglePacket::decode, WaybigTogglePacket::handle);

        CHANNEL.registerMessage(packetId++, SetWaybigPacket.class,
                SetWaybigPacket::encode, SetWaybigPacket::decode, SetWaybigPacket::handle);

        CHANNEL.registerMessage(packetId++, RequestWaybigSkillTreePacket.class,
                RequestWaybigSkillTreePacket::encode, RequestWaybigSkillTreePacket::decode, RequestWaybigSkillTreePacket::handle);

        CHANNEL.registerMessage(packetId++, WaybigSkillTreeSyncPacket.class,
                WaybigSkillTreeSyncPacket::encode, WaybigSkillTreeSyncPacket::decode, WaybigSkillTreeSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, UnlockWaybigSkillPacket.class,
                UnlockWaybigSkillPacket::encode, UnlockWaybigSkillPacket::decode, UnlockWaybigSkillPacket::handle);

        CHANNEL.registerMessage(packetId++, RefundWaybigSkillPacket.class,
                RefundWaybigSkillPacket::encode, RefundWaybigSkillPacket::decode, RefundWaybigSkillPacket::handle);

        // Takes id 33, the last Waybig message.
        CHANNEL.registerMessage(packetId++, SyncWaybigEndurancePacket.class,
                SyncWaybigEndurancePacket::encode, SyncWaybigEndurancePacket::decode, SyncWaybigEndurancePacket::handle);

        // Mimic packets
        CHANNEL.registerMessage(packetId++, SyncMimicKillsPacket.class,
                SyncMimicKillsPacket::encode, SyncMimicKillsPacket::decode, SyncMimicKillsPacket::handle);

        // Takes id 35; SyncMimicKillsPacket above takes 34.
        CHANNEL.registerMessage(packetId++, SelectMimicFormPacket.class,
                SelectMimicFormPacket::encode, SelectMimicFormPacket::decode, SelectMimicFormPacket::handle);

        CHANNEL.registerMessage(packetId++, SyncMimicFormPacket.class,
                SyncMimicFormPacket::encode, SyncMimicFormPacket::decode, SyncMimicFormPacket::handle);

        CHANNEL.registerMessage(packetId++, RequestMimicSkillTreePacket.class,
                RequestMimicSkillTreePacket::encode, RequestMimicSkillTreePacket::decode, RequestMimicSkillTreePacket::handle);

        CHANNEL.registerMessage(packetId++, MimicSkillTreeSyncPacket.class,
                MimicSkillTreeSyncPacket::encode, MimicSkillTreeSyncPacket::decode, MimicSkillTreeSyncPacket::handle);

        CHANNEL.registerMessage(packetId++, UnlockMimicSkillPacket.class,
                UnlockMimicSkillPacket::encode, UnlockMimicSkillPacket::decode, UnlockMimicSkillPacket::handle);

        CHANNEL.registerMessage(packetId++, RefundMimicSkillPacket.class,
                RefundMimicSkillPacket::encode, RefundMimicSkillPacket::decode, RefundMimicSkillPacket::handle);

        CHANNEL.registerMessage(packetId++, SyncMimicEndurancePacket.class,
                SyncMimicEndurancePacket::encode, SyncMimicEndurancePacket::decode, SyncMimicEndurancePacket::handle);

        // Takes id 42; SelectWingStylePacket after it takes 43.
        CHANNEL.registerMessage(packetId++, RemoveMimicMobPacket.class,
                RemoveMimicMobPacket::encode, RemoveMimicMobPacket::decode, RemoveMimicMobPacket::handle);

        // Wing style selection
        CHANNEL.registerMessage(packetId++, SelectWingStylePacket.class,
                SelectWingStylePacket::encode, SelectWingStylePacket::decode, SelectWingStylePacket::handle);

        // Mjolnir / Storm Breaker + Thor abilities
        CHANNEL.registerMessage(packetId++, RecallMjolnirPacket.class,
                RecallMjolnirPacket::encode, RecallMjolnirPacket::decode, RecallMjolnirPacket::handle);
        // Takes id 45; RecallMjolnirPacket above takes 44.
        CHANNEL.registerMessage(packetId++, ThorFlightPacket.class,
                ThorFlightPacket::encode, ThorFlightPacket::decode, ThorFlightPacket::handle);
        CHANNEL.registerMessage(packetId++, SyncThorFlightPacket.class,
                SyncThorFlightPacket::encode, SyncThorFlightPacket::decode, SyncThorFlightPacket::handle);
        CHANNEL.registerMessage(packetId++, LightningArcPacket.class,
                LightningArcPacket::encode, LightningArcPacket::decode, LightningArcPacket::handle);
        CHANNEL.registerMessage(packetId++, ScreenShakePacket.class,
                ScreenShakePacket::encode, ScreenShakePacket::decode, ScreenShakePacket::handle);
        // Takes id 49, the last of the Thor group.
        CHANNEL.registerMessage(packetId++, ThorJumpBoostPacket.class,
                ThorJumpBoostPacket::encode, ThorJumpBoostPacket::decode, ThorJumpBoostPacket::handle);

        // Infernal abilities
        CHANNEL.registerMessage(packetId++, StartInfernalFlightPacket.class,
                StartInfernalFlightPacket::encode, StartInfernalFlightPacket::decode, StartInfernalFlightPacket::handle);
        // Takes id 51; StartInfernalFlightPacket above takes 50.
        CHANNEL.registerMessage(packetId++, InfernalBoostPacket.class,
                InfernalBoostPacket::encode, InfernalBoostPacket::decode, InfernalBoostPacket::handle);
        CHANNEL.registerMessage(packetId++, SyncInfernalPacket.class,
                SyncInfernalPacket::encode, SyncInfernalPacket::decode, SyncInfernalPacket::handle);
        CHANNEL.registerMessage(packetId++, HeatBlastPacket.class,
                HeatBlastPacket::encode, HeatBlastPacket::decode, HeatBlastPacket::handle);
        CHANNEL.registerMessage(packetId++, HeatWavePacket.class,
                HeatWavePacket::encode, HeatWavePacket::decode, HeatWavePacket::handle);
        CHANNEL.registerMessage(packetId++, RequestInfernalSkillTreePacket.class,
                RequestInfernalSkillTreePacket::encode, RequestInfernalSkillTreePacket::decode, RequestInfernalSkillTreePacket::handle);
        CHANNEL.registerMessage(packetId++, InfernalSkillTreeSyncPacket.class,
                InfernalSkillTreeSyncPacket::encode, InfernalSkillTreeSyncPacket::decode, InfernalSkillTreeSyncPacket::handle);
        CHANNEL.registerMessage(packetId++, UnlockInfernalSkillPacket.class,
                UnlockInfernalSkillPacket::encode, UnlockInfernalSkillPacket::decode, UnlockInfernalSkillPacket::handle);
        // Takes id 58, the last Infernal message.
        CHANNEL.registerMessage(packetId++, RefundInfernalSkillPacket.class,
                RefundInfernalSkillPacket::encode, RefundInfernalSkillPacket::decode, RefundInfernalSkillPacket::handle);

        // Spells + ward rune
        CHANNEL.registerMessage(packetId++, SelectSpellPacket.class,
                SelectSpellPacket::encode, SelectSpellPacket::decode, SelectSpellPacket::handle);
        // Takes id 60; SelectSpellPacket above takes 59.
        CHANNEL.registerMessage(packetId++, WardPlacePointPacket.class,
                WardPlacePointPacket::encode, WardPlacePointPacket::decode, WardPlacePointPacket::handle);
        CHANNEL.registerMessage(packetId++, WardShutdownPacket.class,
                WardShutdownPacket::encode, WardShutdownPacket::decode, WardShutdownPacket::handle);
        CHANNEL.registerMessage(packetId++, WardDeleteTargetPacket.class,
                WardDeleteTargetPacket::encode, WardDeleteTargetPacket::decode, WardDeleteTargetPacket::handle);
        CHANNEL.registerMessage(packetId++, CastFireballPacket.class,
                CastFireballPacket::encode, CastFireballPacket::decode, CastFireballPacket::handle);
        CHANNEL.registerMessage(packetId++, CastWardByRunePacket.class,
                CastWardByRunePacket::encode, CastWardByRunePacket::decode, CastWardByRunePacket::handle);
        // Takes id 65, the highest. A message appended after this line takes 66 and leaves every
        // existing id unchanged, so the end of the list is the one place to add a message without
        // renumbering.
        CHANNEL.registerMessage(packetId++, CastInvisibilityPacket.class,
                CastInvisibilityPacket::encode, CastInvisibilityPacket::decode, CastInvisibilityPacket::handle);
    }
}
