/*
 * Sends one int of ender energy to the client, where handle stores it in EnderHud.enderEnergy from
 * the client's work queue.
 */
package com.evsavex.network;

import com.evsavex.client.EnderHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncEnderEnergyPacket {
    private final int energy;

    public SyncEnderEnergyPacket(int energy) { this.energy = energy; }

    public static void encode(SyncEnderEnergyPacket p, FriendlyByteBuf b) { b.writeInt(p.energy); }
    public static SyncEnderEnergyPacket decode(FriendlyByteBuf b) { return new SyncEnderEnergyPacket(b.readInt()); }

    public static void handle(SyncEnderEnergyPacket p, Supplier<NetworkEvent.Context> ctx) {
        // Receiving any value also sets hasEnderSerum to true; nothing in this packet sets it back
        // to false.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            EnderHud.enderEnergy = p.energy;
            EnderHud.hasEnderSerum = true;
        }));
        ctx.get().setPacketHandled(true);
    }
}
