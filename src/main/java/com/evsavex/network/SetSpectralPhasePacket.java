package com.evsavex.network;

import com.evsavex.client.SpectralHud;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: toggles Spectral Sight phase state on the client.
 * When phasing = true, {@code durationTicks} carries the cast duration so the HUD can sync
 * its local countdown to the same value as the server NBT, preventing desync.
 */
public class SetSpectralPhasePacket {

    private final boolean phasing;
    /** Duration in game-ticks. Only meaningful when phasing = true. */
    private final int     durationTicks;

    /** Deactivate phasing (no duration needed). */
    public SetSpectralPhasePacket(boolean phasing) {
        // The duration is 0 here, and the handler ignores it when phasing is false.
        this(phasing, 0);
    }

    /** Activate (or refresh) phasing for {@code durationTicks} ticks. */
    public SetSpectralPhasePacket(boolean phasing, int durationTicks) {
        this.phasing       = phasing;
        this.durationTicks = durationTicks;
    }

    public static void encode(SetSpectralPhasePacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.phasing);
        // Decode reads the boolean first and the duration second, matching this write order.
        buf.m_130130_(pkt.durationTicks);
    }

    public static SetSpectralPhasePacket decode(FriendlyByteBuf buf) {
        return new SetSpectralPhasePacket(buf.readBoolean(), buf.m_130242_());
    }

    public static void handle(SetSpectralPhasePacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> {
                    SpectralHud.phasing              = pkt.phasing;
                    // A deactivate packet always zeroes the countdown, whatever duration it
                    // carries.
                    SpectralHud.phaseTicksRemaining  =
                        pkt.phasing ? pkt.durationTicks : 0;
                    // Let the local player pass through blocks while phasing
                    if (Minecraft.m_91087_().f_91074_ != null) {
                        Minecraft.m_91087_().f_91074_.f_19794_ = pkt.phasing;
                    }
                }));
        ctx.get().setPacketHandled(true);
    }
}
