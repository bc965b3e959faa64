/*
 * Carries a screen-shake request from server to client as an intensity float and a duration in
 * ticks. On the client thread it is handed to ClientEvents.startScreenShake.
 */
package com.evsavex.network;

import com.evsavex.ClientEvents;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: triggers a client-side screen shake.
 */
public class ScreenShakePacket {

    /** Peak shake magnitude. */
    public final float  intensity;
    /** Total duration in ticks. */
    public final int    durationTicks;

    public ScreenShakePacket(float intensity, int durationTicks) {
        this.intensity     = intensity;
        this.durationTicks = durationTicks;
    }

    /**
     * The write order, float then int, must match the read order in decode, or the bytes would be
     * read into the wrong fields.
     */
    public static void encode(ScreenShakePacket pkt, FriendlyByteBuf buf) {
        buf.writeFloat(pkt.intensity);
        buf.writeInt(pkt.durationTicks);
    }

    public static ScreenShakePacket decode(FriendlyByteBuf buf) {
        return new ScreenShakePacket(buf.readFloat(), buf.readInt());
    }

    public static void handle(ScreenShakePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // unsafeRunWhenOn runs the inner lambda only on the client distribution. A dedicated
        // server that somehow handles this packet does nothing and never touches ClientEvents.
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () ->
                    () -> ClientEvents.startScreenShake(
                        pkt.intensity, pkt.durationTicks)));
        ctx.get().setPacketHandled(true);
    }
}
