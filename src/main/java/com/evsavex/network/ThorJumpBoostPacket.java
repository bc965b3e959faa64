/*
 * Gives the sender a brief mob effect and plays a sound when the client asks. The packet has no
 * payload: encode writes nothing and decode builds an empty instance. The handler requires Mjolnir
 * or StormBreaker in the main hand and the HeroesReborn_Worthy flag before doing anything.
 */
package com.evsavex.network;

import com.evsavex.item.MjolnirItem;
import com.evsavex.item.StormBreakerItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

public class ThorJumpBoostPacket {

    public static void encode(ThorJumpBoostPacket msg, FriendlyByteBuf buf) {}

    public static ThorJumpBoostPacket decode(FriendlyByteBuf buf) {
        return new ThorJumpBoostPacket();
    }

    public static void handle(ThorJumpBoostPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack mainHand = player.m_21205_();
            boolean holdingWeapon = mainHand.m_41720_() instanceof MjolnirItem
                    || mainHand.m_41720_() instanceof StormBreakerItem;
            if (!holdingWeapon) return;
            if (!player.getPersistentData().m_128471_("HeroesReborn_Worthy")) return;

            // The effect lasts 20 ticks at amplifier 9, so each request gives only a short boost.
            player.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 20, 9, false, true));
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12090_, SoundSource.PLAYERS, 0.6f, 1.2f);
        });
        ctx.get().setPacketHandled(true);
    }
}
