/*
 * Carries five integer skill-tree values to the client. encode writes them in field order, decode
 * reads them back in that same order into a new packet, and handle passes them to
 * SkillTreeScreen.applySync from the client's work queue. The buffer holds only the raw ints with
 * no field tags, so the write and read order must stay identical.
 */
package com.evsavex.network;

import com.evsavex.client.SkillTreeScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SkillTreeSyncPacket {
    private final int points;
    private final int stamBits;
    private final int spdBits;
    private final int flightTicks;
    private final int flightPointsEarned;

    public SkillTreeSyncPacket(int points, int stamBits, int spdBits, int flightTicks, int flightPointsEarned) {
        this.points            = points;
        this.stamBits          = stamBits;
        this.spdBits           = spdBits;
        this.flightTicks       = flightTicks;
        this.flightPointsEarned = flightPointsEarned;
    }

    public static void encode(SkillTreeSyncPacket p, FriendlyByteBuf b) {
        b.writeInt(p.points);
        b.writeInt(p.stamBits);
        b.writeInt(p.spdBits);
        b.writeInt(p.flightTicks);
        b.writeInt(p.flightPointsEarned);
    }

    public static SkillTreeSyncPacket decode(FriendlyByteBuf b) {
        return new SkillTreeSyncPacket(b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt());
    }

    /**
     * The DistExecutor wrapper runs the applySync call only on the client distribution; elsewhere
     * the queued task does nothing, but the packet is still marked handled.
     */
    public static void handle(SkillTreeSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SkillTreeScreen.applySync(
                        p.points, p.stamBits, p.spdBits, p.flightTicks, p.flightPointsEarned)
        ));
        ctx.get().setPacketHandled(true);
    }
}
