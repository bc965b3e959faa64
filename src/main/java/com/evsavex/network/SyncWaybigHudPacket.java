package com.evsavex.network;

import com.evsavex.client.WaybigHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: the player holds the Waybig serum, so its HUD is shown. ClearSerumHudPacket
 * takes it away again.
 */
public class SyncWaybigHudPacket {
    public static void encode(SyncWaybigHudPacket p, FriendlyByteBuf b) {}
    public static SyncWaybigHudPacket decode(FriendlyByteBuf b) { return new SyncWaybigHudPacket(); }

    public static void handle(SyncWaybigHudPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                WaybigHud.hasWaybigSerum = true));
        ctx.get().setPacketHandled(true);
    }
}
