/*
 * Handles an empty client request on the server. On the main thread it checks that there is a
 * sender and that the sender holds the novice wand in the main hand. It then gives that player a
 * timed mob effect and plays particles and a sound at their position. Nothing is read from the
 * packet and no cooldown is kept, so each accepted packet applies the effect again.
 */
package com.evsavex.network;

import com.evsavex.ModItems;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class CastInvisibilityPacket {
    /**
     * 600 ticks is 30 seconds at the normal 20 ticks per second.
     */
    private static final int INVIS_DURATION_TICKS = 600;

    public static void encode(CastInvisibilityPacket p, FriendlyByteBuf b) {}
    public static CastInvisibilityPacket decode(FriendlyByteBuf b) { return new CastInvisibilityPacket(); }

    public static void handle(CastInvisibilityPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!held.m_150930_(ModItems.NOVICE_WAND.get())) return;

            // Amplifier 0 is the first level. The two false flags make the effect non-ambient with
            // hidden particles, and the final true keeps its HUD icon.
            player.m_7292_(new MobEffectInstance(
                    MobEffects.f_19609_,
                    INVIS_DURATION_TICKS,
                    0, false, false, true));

            ServerLevel level = player.m_284548_();
            // Vanish puff
            level.m_8767_(ParticleTypes.f_123771_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    30, 0.5, 0.8, 0.5, 0.05);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_12049_, SoundSource.PLAYERS, 1.0F, 1.2F);
        });
        ctx.get().setPacketHandled(true);
    }
}
