/*
 * Carries one endurance float from server to client. Encode and decode write and read that single
 * float in the same order. Handle copies it into the static WaybigHud.endurance field, which
 * client HUD code can then read.
 */
package com.evsavex.network;

import com.evsavex.client.WaybigHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server to client sync of the current Waybig endurance value.
 */
public class SyncWaybigEndurancePacket {

    private final float endurance;

    public SyncWaybigEndurancePacket(float endurance) {
        this.endurance = endurance;
    }

    public static void encode(SyncWaybigEndurancePacket msg, FriendlyByteBuf buf) {
        buf.writeFloat(msg.endurance);
    }

    public static SyncWaybigEndurancePacket decode(FriendlyByteBuf buf) {
        return new SyncWaybigEndurancePacket(buf.readFloat());
    }

    public static void handle(SyncWaybigEndurancePacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The assignment is queued on the main thread and wrapped in DistExecutor, so it runs only
        // on the client distribution and server code never touches WaybigHud.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                WaybigHud.endurance = msg.endurance
            )
        );
        ctx.get().setPacketHandled(true);
    }
}
