/*
 * Carries one arc across the network as two points, six doubles in all. encode and decode must
 * write and read them in the same order: source x y z, then target x y z. handle defers the
 * client-side drawing to the main thread.
 */
package com.evsavex.network;

import com.evsavex.client.LightningArcRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: one lightning arc from a source point to a target point. The client hands it
 * to LightningArcRenderer, which draws it for a few frames.
 */
public class LightningArcPacket {
    private final double srcX, srcY, srcZ;
    private final double dstX, dstY, dstZ;

    public LightningArcPacket(double srcX, double srcY, double srcZ, double dstX, double dstY, double dstZ) {
        this.srcX = srcX;
        this.srcY = srcY;
        this.srcZ = srcZ;
        this.dstX = dstX;
        this.dstY = dstY;
        this.dstZ = dstZ;
    }

    public static void encode(LightningArcPacket pkt, FriendlyByteBuf buf) {
        buf.writeDouble(pkt.srcX);
        buf.writeDouble(pkt.srcY);
        buf.writeDouble(pkt.srcZ);
        buf.writeDouble(pkt.dstX);
        buf.writeDouble(pkt.dstY);
        buf.writeDouble(pkt.dstZ);
    }

    public static LightningArcPacket decode(FriendlyByteBuf buf) {
        return new LightningArcPacket(buf.readDouble(), buf.readDouble(), buf.readDouble(),
                buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    public static void handle(LightningArcPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        // The nested lambda runs LightningArcRenderer only on the client dist, so a dedicated
        // server never loads that class.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                LightningArcRenderer.addArc(pkt.srcX, pkt.srcY, pkt.srcZ, pkt.dstX, pkt.dstY, pkt.dstZ)));
        // The packet is marked handled at once; the arc itself is added later, when the queued
        // work runs.
        ctx.get().setPacketHandled(true);
    }
}
