/*
 * Sends seven ints of Mimic skill-tree state, from points to killPtsEarned, to
 * MimicSkillTreeScreen.applySync on the client. The encode order, the decode read order and the
 * constructor's parameter order must stay identical. decode passes its reads by position, so a
 * swap in one place silently exchanges values such as totalKills and killPtsEarned.
 */
package com.evsavex.network;

import com.evsavex.client.MimicSkillTreeScreen;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class MimicSkillTreeSyncPacket {

    /**
     * All seven are final and written once in the constructor.
     */
    private final int points, enduranceBits, cooldownBits, slotBits, abilityBits, totalKills, killPtsEarned;

    public MimicSkillTreeSyncPacket(int points, int enduranceBits, int cooldownBits,
                                    int slotBits, int abilityBits, int totalKills, int killPtsEarned) {
        this.points         = points;
        this.enduranceBits  = enduranceBits;
        this.cooldownBits   = cooldownBits;
        this.slotBits       = slotBits;
        this.abilityBits    = abilityBits;
        this.totalKills     = totalKills;
        this.killPtsEarned  = killPtsEarned;
    }

    public static void encode(MimicSkillTreeSyncPacket p, FriendlyByteBuf b) {
        b.writeInt(p.points);
        b.writeInt(p.enduranceBits);
        b.writeInt(p.cooldownBits);
        b.writeInt(p.slotBits);
        b.writeInt(p.abilityBits);
        b.writeInt(p.totalKills);
        b.writeInt(p.killPtsEarned);
    }

    public static MimicSkillTreeSyncPacket decode(FriendlyByteBuf b) {
        return new MimicSkillTreeSyncPacket(
            b.readInt(), b.readInt(), b.readInt(),
            b.readInt(), b.readInt(), b.readInt(), b.readInt()
        );
    }

    public static void handle(MimicSkillTreeSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The update is queued onto the receiving thread and then, through DistExecutor, applied
        // only when running on the client; setPacketHandled is called right away either way.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
            () -> () -> MimicSkillTreeScreen.applySync(
                p.points, p.enduranceBits, p.cooldownBits,
                p.slotBits, p.abilityBits, p.totalKills, p.killPtsEarned)));
        ctx.get().setPacketHandled(true);
    }
}
