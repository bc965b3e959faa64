package com.evsavex.network;

import com.evsavex.ModEntities;
import com.evsavex.ModItems;
import com.evsavex.entity.FireballProjectileEntity;

import java.util.function.Supplier;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client-to-server request with no payload. Encode writes nothing and decode reads nothing, so the
 * server decides everything from the sender and the stack they hold.
 */
public class CastFireballPacket {
    /** One fireball per half second at most; drawing the loop that primes one takes about as long. */
    private static final int CAST_COOLDOWN_TICKS = 10;

    public static void encode(CastFireballPacket p, FriendlyByteBuf b) {}
    public static CastFireballPacket decode(FriendlyByteBuf b) { return new CastFireballPacket(); }

    /**
     * The work runs later on the main thread. It stops if there is no sending player, the held
     * stack is not the novice wand or the last fireball was cast under CAST_COOLDOWN_TICKS ago.
     */
    public static void handle(CastFireballPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack held = player.m_21205_();
            if (!held.m_150930_(ModItems.NOVICE_WAND.get())) return;
            long now = player.m_20194_().m_129783_().m_46467_();
            if (player.getPersistentData().m_128441_("evsavex:fireball_cd")
                    && now - player.getPersistentData().m_128454_("evsavex:fireball_cd") < CAST_COOLDOWN_TICKS) return;
            player.getPersistentData().m_128356_("evsavex:fireball_cd", now);

            ServerLevel level = player.m_284548_();
            FireballProjectileEntity fireball = new FireballProjectileEntity(ModEntities.FIREBALL.get(), level);
            // The fireball is aimed and given its owner before it is added to the level, so it
            // never exists there unaimed or ownerless.
            fireball.shootFromPlayer(player);
            fireball.setOwner(player.m_20148_());
            level.m_7967_(fireball);

            // Cast flash at player
            level.m_8767_(ParticleTypes.f_123744_,
                    player.m_20185_(), player.m_20188_(), player.m_20189_(),
                    15, 0.5, 0.3, 0.5, 0.1);

            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11705_, SoundSource.PLAYERS, 1.0F, 0.8F);
        });
        // Marked handled at once, because the queued work runs after this returns.
        ctx.get().setPacketHandled(true);
    }
}
