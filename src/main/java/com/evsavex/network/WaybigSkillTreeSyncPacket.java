/*
 * Carries seven int values of skill tree state from server to client and hands them to
 * WaybigSkillTreeScreen.applySync on the client thread. Fields are written and read in the same
 * fixed order, and the packet holds no logic of its own.
 */
package com.evsavex.network;

import com.evsavex.client.WaybigSkillTreeScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → Client: sync skill tree state. */
public class WaybigSkillTreeSyncPacket {
    private final int points;
    private final int enlargeBits;
    private final int shrinkBits;
    private final int enduranceBits;
    private final int cooldownBits;
    private final int sizeTicks;
    private final int ptsEarned;

    public WaybigSkillTreeSyncPacket(int points,int enlargeBits,int shrinkBits,
                                     int enduranceBits,int cooldownBits,int sizeTicks,int ptsEarned) {
        this.points = points; this.enlargeBits = enlargeBits; this.shrinkBits = shrinkBits;
        this.enduranceBits = enduranceBits; this.cooldownBits = cooldownBits;
        this.sizeTicks = sizeTicks; this.ptsEarned = ptsEarned;
    }

    public static void encode(WaybigSkillTreeSyncPacket p, FriendlyByteBuf b) {
        b.writeInt(p.points); b.writeInt(p.enlargeBits); b.writeInt(p.shrinkBits);
        b.writeInt(p.enduranceBits); b.writeInt(p.cooldownBits); b.writeInt(p.sizeTicks);
        b.writeInt(p.ptsEarned);
    }

    public static WaybigSkillTreeSyncPacket decode(FriendlyByteBuf b) {
        // Java evaluates arguments left to right, so the seven reads land in the constructor's
        // parameters in the order encode wrote them; reordering either side swaps values without
        // any error.
        return new WaybigSkillTreeSyncPacket(
                b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt());
    }

    public static void handle(WaybigSkillTreeSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The nested supplier defers any reference to the client screen class until DistExecutor
        // confirms the client side, so a server never runs applySync.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () ->
                () -> WaybigSkillTreeScreen.applySync(p.points, p.enlargeBits, p.shrinkBits,
                        p.enduranceBits, p.cooldownBits, p.sizeTicks, p.ptsEarned)));
        ctx.get().setPacketHandled(true);
    }
}
