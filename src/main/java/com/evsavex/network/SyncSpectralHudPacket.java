package com.evsavex.network;

import com.evsavex.client.SpectralHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the player holds the Spectral serum, so its HUD is shown. ClearSerumHudPacket
 * takes it away again.
 */
public class SyncSpectralHudPacket {
    public static void encode(SyncSpectralHudPacket p, FriendlyByteBuf b) {}
    public static SyncSpectralHudPacket decode(FriendlyByteBuf b) { return new SyncSpectralHudPacket(); }

    public static void handle(SyncSpectralHudPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                SpectralHud.hasSpectralSerum = true));
        ctx.get().setPacketHandled(true);
    }
}
