/*
 * Teleports the sender to a saved Endermind position, identified by name. On the main thread the
 * handler runs its checks in order: sender present, serum flag, at least one Endermind unlock bit,
 * cooldown, saved name present, and same dimension. Only when every check passes does it record
 * the use time. It then spawns particles at the start point, moves the player, and plays particles
 * and a sound at the destination.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player picks a saved Endermind position.
 * Validates cooldown and dimension before teleporting.
 *
 * If the picked position is in a different dimension, shows an error message
 * instead of teleporting.
 */
public class TeleportEnderMindPacket {

    private final String name;

    public TeleportEnderMindPacket(String name) {
        this.name = name;
    }

    public static void encode(TeleportEnderMindPacket msg, FriendlyByteBuf buf) {
        // Encode and decode both pass 32 for the name, so the two values must be kept in step.
        buf.m_130072_(msg.name, 32);
    }

    public static TeleportEnderMindPacket decode(FriendlyByteBuf buf) {
        return new TeleportEnderMindPacket(buf.m_130136_(32));
    }

    /**
     * The cooldown is 2400 ticks. The handler divides by 20 to get seconds, so a full cooldown
     * prints as 2m 0s.
     */
    private static final long COOLDOWN_TICKS = 2400L;

    public static void handle(TeleportEnderMindPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_ender_serum")) return;
            // A bit count below 1 means the stored unlock mask is zero, so the player needs at
            // least one Endermind node before any teleport.
            if (Integer.bitCount(player.getPersistentData().m_128451_("evsavex:ender_mind_unlocks")) < 1) return;

            long now = player.m_20194_().m_129921_();
            // With no stored time, lastUsed is set to exactly one cooldown ago. Elapsed then
            // equals COOLDOWN_TICKS, so a first use is never blocked.
            long lastUsed = player.getPersistentData().m_128441_("evsavex:last_endermind_tp")
                    ? player.getPersistentData().m_128454_("evsavex:last_endermind_tp")
                    : now - COOLDOWN_TICKS;
            long elapsed = now - lastUsed;
            // A stored time ahead of now is stale (server restarted) and is let pass.
            if (lastUsed <= now && elapsed < COOLDOWN_TICKS) {
                // Example: elapsed 1000 gives 1400 remaining ticks, which is 70 seconds, and the
                // message reads 1m 10s. Under a minute only the seconds are shown.
                long remainingTicks = COOLDOWN_TICKS - elapsed;
                long secs = remainingTicks / 20;
                long mins = secs / 60;
                long secsR = secs % 60;
                String timeStr = mins > 0 ? mins + "m " + secsR + "s" : secsR + "s";
                player.m_213846_(Component.m_237113_("Endermind on cooldown - " + timeStr + " remaining.")
                    .m_130940_(ChatFormatting.DARK_PURPLE));
                return;
            }

            CompoundTag saved = player.getPersistentData().m_128469_("evsavex:endermind_positions");
            // An unknown name returns silently and charges no cooldown.
            if (!saved.m_128441_(msg.name)) return;
            CompoundTag pos = saved.m_128469_(msg.name);

            // Dimension gate: a position in another dimension only gives an error.
            String savedDim = pos.m_128461_("dim");
            String currentDim = player.m_9236_().m_46472_().m_135782_().toString();
            if (!savedDim.equals(currentDim)) {
                player.m_213846_(Component.m_237113_(
                    "Cannot teleport across dimensions!")
                    .m_130940_(ChatFormatting.RED));
                return;
            }

            double tx = pos.m_128459_("x");
            double ty = pos.m_128459_("y");
            double tz = pos.m_128459_("z");
            // The time is stored only here, after every check, so an attempt rejected for an
            // unknown name or another dimension does not start the cooldown.
            player.getPersistentData().m_128356_("evsavex:last_endermind_tp", now);
            ServerLevel level = player.m_284548_();
            level.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1, player.m_20189_(),
                40, 0.4, 1.0, 0.4, 0.25);
            // Particles are spawned at the old position before the move and at the target after
            // it, so both ends show the effect.
            player.m_6021_(tx, ty, tz);
            level.m_8767_(ParticleTypes.f_123760_, tx, ty + 1, tz,
                40, 0.4, 1.0, 0.4, 0.25);
            level.m_6263_(null, tx, ty, tz,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
        });
        ctx.get().setPacketHandled(true);
    }
}
