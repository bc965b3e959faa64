/*
 * Carries six integer values for the spectral skill tree from server to client: points, three
 * unlock values and two suffocation counters. encode and decode move them as plain ints in one
 * fixed order, so adding or reordering a field means changing both methods together. handle
 * forwards the decoded values to SpectralSkillTreeScreen.applySync.
 */
package com.evsavex.network;

import com.evsavex.client.SpectralSkillTreeScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SpectralSkillTreeSyncPacket {
    private final int points;
    private final int durationBits;
    private final int cooldownBits;
    private final int strengthBits;
    private final int suffocTicks;
    private final int suffocPtsEarned;

    public SpectralSkillTreeSyncPacket(int points, int durationBits, int cooldownBits,
                                        int strengthBits, int suffocTicks, int suffocPtsEarned) {
        this.points          = points;
        this.durationBits    = durationBits;
        this.cooldownBits    = cooldownBits;
        this.strengthBits    = strengthBits;
        this.suffocTicks     = suffocTicks;
        this.suffocPtsEarned = suffocPtsEarned;
    }

    public static void encode(SpectralSkillTreeSyncPacket p, FriendlyByteBuf b) {
        b.writeInt(p.points);
        b.writeInt(p.durationBits);
        b.writeInt(p.cooldownBits);
        b.writeInt(p.strengthBits);
        b.writeInt(p.suffocTicks);
        b.writeInt(p.suffocPtsEarned);
    }

    public static SpectralSkillTreeSyncPacket decode(FriendlyByteBuf b) {
        return new SpectralSkillTreeSyncPacket(
                b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt());
    }

    /**
     * The applySync call is wrapped in DistExecutor so it runs only on the client, and it runs
     * from the enqueued task rather than directly in the handler.
     */
    public static void handle(SpectralSkillTreeSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> SpectralSkillTreeScreen.applySync(
                        p.points, p.durationBits, p.cooldownBits,
                        p.strengthBits, p.suffocTicks, p.suffocPtsEarned)
        ));
        ctx.get().setPacketHandled(true);
    }
}
