/*
 * Carries six ints of Infernal skill-tree state to the client and hands them to
 * InfernalSkillTreeScreen.applySync. encode writes and decode reads them in one fixed order, and
 * that order also matches the constructor's parameters. Changing any one of the three alone shifts
 * every later value.
 */
package com.evsavex.network;

import com.evsavex.client.InfernalSkillTreeScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class InfernalSkillTreeSyncPacket {

    /**
     * Fields are final and set only in the constructor, so an instance does not change once built.
     */
    private final int points, blastBits, waveBits, cdBits, xp, pointsEarned;

    public InfernalSkillTreeSyncPacket(int points, int blastBits, int waveBits,
                                       int cdBits, int xp, int pointsEarned) {
        this.points       = points;
        this.blastBits    = blastBits;
        this.waveBits     = waveBits;
        this.cdBits       = cdBits;
        this.xp           = xp;
        this.pointsEarned = pointsEarned;
    }

    public static void encode(InfernalSkillTreeSyncPacket p, FriendlyByteBuf b) {
        b.writeInt(p.points);
        b.writeInt(p.blastBits);
        b.writeInt(p.waveBits);
        b.writeInt(p.cdBits);
        b.writeInt(p.xp);
        b.writeInt(p.pointsEarned);
    }

    public static InfernalSkillTreeSyncPacket decode(FriendlyByteBuf b) {
        return new InfernalSkillTreeSyncPacket(
            b.readInt(), b.readInt(), b.readInt(),
            b.readInt(), b.readInt(), b.readInt()
        );
    }

    public static void handle(InfernalSkillTreeSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor.unsafeRunWhenOn runs the nested supplier only on the client distribution,
        // so the screen class is touched only there.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> InfernalSkillTreeScreen.applySync(
                p.points, p.blastBits, p.waveBits, p.cdBits, p.xp, p.pointsEarned)));
        ctx.get().setPacketHandled(true);
    }
}
