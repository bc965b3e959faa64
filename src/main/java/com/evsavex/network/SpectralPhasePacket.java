/*
 * Toggles a player's spectral phase on the server in response to an empty client request. handle
 * ignores senders without the has_spectral_serum flag and either ends an active phase through
 * stopPhase or, once the stored cooldown end has passed, starts one through startPhase. The two
 * helpers share state in the player's persistent data: startPhase saves the prior game mode, phase
 * end and Y position, and stopPhase restores the mode and writes the next cooldown end. Each
 * helper reports the new state to that player with a SetSpectralPhasePacket.
 */
package com.evsavex.network;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModSounds;
import com.evsavex.SpectralSkillHelper;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.GameType;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SpectralPhasePacket {
    public static void encode(SpectralPhasePacket p, FriendlyByteBuf b) {}
    public static SpectralPhasePacket decode(FriendlyByteBuf b) { return new SpectralPhasePacket(); }

    public static void handle(SpectralPhasePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            if (!player.getPersistentData().m_128471_("evsavex:has_spectral_serum")) return;

            long now = player.m_20194_().m_129921_();
            boolean currentlyPhasing = player.getPersistentData().m_128471_("evsavex:spectral_phasing");

            if (currentlyPhasing) {
                // Manual exit
                stopPhase(player, now);
            } else {
                // Check cooldown
                long cooldownEnd = player.getPersistentData().m_128454_("evsavex:spectral_cooldown_end");
                if (now < cooldownEnd) {
                    // Rounds the remaining ticks up to whole seconds at 20 ticks each, so a
                    // partial second counts as one: 21 ticks left gives (21 + 19) / 20 = 2, and
                    // exactly 20 ticks gives 1.
                    long remaining = (cooldownEnd - now + 19) / 20;
                    player.m_213846_(Component.m_237113_("Spectral phase on cooldown - " + remaining + "s remaining.")
                            .m_130940_(ChatFormatting.AQUA));
                    return;
                }
                startPhase(player, now);
            }
        });
        ctx.get().setPacketHandled(true);
    }

    public static void startPhase(ServerPlayer player, long now) {
        // The duration unlock value is turned into a tick count by SpectralSkillHelper; the end
        // tick stored below is now plus that count, and the long is narrowed to int only for the
        // client packet.
        int durationBits = player.getPersistentData().m_128451_("evsavex:spectral_duration_unlocks");
        long phaseTicks  = SpectralSkillHelper.getPhaseDuration(durationBits);

        // Save original GameType so we can restore it afterwards
        player.getPersistentData().m_128405_("evsavex:spectral_saved_gamemode",
                player.f_8941_.m_9290_().m_46392_());

        player.getPersistentData().m_128379_("evsavex:spectral_phasing", true);
        player.getPersistentData().m_128356_("evsavex:spectral_phase_end", now + phaseTicks);
        // Save Y position at phase start
        player.getPersistentData().m_128347_("evsavex:spectral_phase_y", player.m_20186_());

        // Switch to spectator while phasing
        player.m_143403_(GameType.SPECTATOR);

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.SPECTRAL_INHALE.get(), SoundSource.PLAYERS, 0.5F, 1.0F);

        AdvancementHelper.grant(player, "spectral_phase");

        // Tell the client that phasing started
        ModPackets.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SetSpectralPhasePacket(true, (int)phaseTicks));
    }

    public static void stopPhase(ServerPlayer player, long now) {
        int cooldownBits = player.getPersistentData().m_128451_("evsavex:spectral_cooldown_unlocks");
        long cooldownTicks = SpectralSkillHelper.getCooldownTicks(cooldownBits);

        player.getPersistentData().m_128379_("evsavex:spectral_phasing", false);
        // handle compares now against this cooldown end before it allows the next startPhase.
        player.getPersistentData().m_128356_("evsavex:spectral_cooldown_end", now + cooldownTicks);

        // Restore saved game mode
        int savedId = player.getPersistentData().m_128451_("evsavex:spectral_saved_gamemode");
        GameType saved = GameType.m_46393_(savedId);
        // A saved spectator mode is replaced by survival, so ending a phase never leaves the
        // player in spectator, even if the phase began there.
        if (saved == GameType.SPECTATOR) saved = GameType.SURVIVAL;
        player.m_143403_(saved);

        // Clear the no-physics flag left over from spectator mode
        player.f_19794_ = false;

        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.SPECTRAL_EXHALE.get(), SoundSource.PLAYERS, 0.5F, 1.0F);

        // Tell the client that phasing ended
        ModPackets.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SetSpectralPhasePacket(false));
    }
}
