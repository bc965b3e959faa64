/*
 * Copies infernal serum state to the client. Three flags and two cooldown values travel as
 * booleans followed by variable-length ints, and handle writes all five into InfernalClientState
 * directly from the enqueued task, without a DistExecutor client check.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncInfernalPacket {
    private final boolean hasSerum;
    private final boolean canFly;
    private final boolean abilityActive;
    private final int heatBlastCd;
    private final int heatWaveCd;

    /**
     * The shorter constructors default abilityActive to false and both cooldowns to 0. Because
     * handle writes every field, a sender that uses them resets those client values rather than
     * leaving them unchanged.
     */
    public SyncInfernalPacket(boolean hasSerum, boolean canFly) {
        this(hasSerum, canFly, false, 0, 0);
    }

    public SyncInfernalPacket(boolean hasSerum, boolean canFly, boolean abilityActive) {
        this(hasSerum, canFly, abilityActive, 0, 0);
    }

    public SyncInfernalPacket(boolean hasSerum, boolean canFly, boolean abilityActive, int heatBlastCd, int heatWaveCd) {
        this.hasSerum = hasSerum;
        this.canFly = canFly;
        this.abilityActive = abilityActive;
        this.heatBlastCd = heatBlastCd;
        this.heatWaveCd = heatWaveCd;
    }

    public static void encode(SyncInfernalPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.hasSerum);
        buf.writeBoolean(packet.canFly);
        buf.writeBoolean(packet.abilityActive);
        // The cooldowns are written with m_130130_ here and read with m_130242_ in decode; the two
        // calls must stay paired in the same positions or the buffer goes out of step.
        buf.m_130130_(packet.heatBlastCd);
        buf.m_130130_(packet.heatWaveCd);
    }

    public static SyncInfernalPacket decode(FriendlyByteBuf buf) {
        return new SyncInfernalPacket(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.m_130242_(), buf.m_130242_()
        );
    }

    public static void handle(SyncInfernalPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            InfernalClientState.hasInfernalSerum = packet.hasSerum;
            InfernalClientState.canFly = packet.canFly;
            InfernalClientState.abilityActive = packet.abilityActive;
            InfernalClientState.heatBlastCooldown = packet.heatBlastCd;
            InfernalClientState.heatWaveCooldown = packet.heatWaveCd;
        });
        ctx.get().setPacketHandled(true);
    }
}
