/*
 * Sends the mimic endurance float to the client, where handle assigns it to MimicHud.endurance
 * inside a client-only DistExecutor task.
 */
package com.evsavex.network;

import com.evsavex.client.MimicHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMimicEndurancePacket {

    private final float endurance;

    public SyncMimicEndurancePacket(float endurance) {
        this.endurance = endurance;
    }

    public static void encode(SyncMimicEndurancePacket p, FriendlyByteBuf b) { b.writeFloat(p.endurance); }
    public static SyncMimicEndurancePacket decode(FriendlyByteBuf b) { return new SyncMimicEndurancePacket(b.readFloat()); }

    /**
     * Only endurance changes here; unlike the kills sync, this packet does not set
     * MimicHud.hasMimicSerum.
     */
    public static void handle(SyncMimicEndurancePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MimicHud.endurance = p.endurance));
        ctx.get().setPacketHandled(true);
    }
}
