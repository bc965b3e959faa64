/*
 * A server-to-client message carrying six ints of ender skill-tree state: points, the range,
 * cooldown and mind bit values, a tick count and points earned. On the client it stores the
 * cooldown value in EnderHud right away and hands all six values to
 * EnderSkillTreeScreen.applySync. A dedicated server does nothing with it.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class EnderSkillTreeSyncPacket {
    private final int points;
    private final int rangeBits;
    private final int cooldownBits;
    private final int mindBits;
    private final int timeTicks;
    private final int pointsEarned;

    public EnderSkillTreeSyncPacket(int points, int rangeBits, int cooldownBits, int mindBits, int timeTicks, int pointsEarned) {
        this.points = points;
        this.rangeBits = rangeBits;
        this.cooldownBits = cooldownBits;
        this.mindBits = mindBits;
        this.timeTicks = timeTicks;
        this.pointsEarned = pointsEarned;
    }

    /**
     * The ints carry no labels, so the write order must match the constructor argument order that
     * decode relies on.
     */
    public static void encode(EnderSkillTreeSyncPacket p, FriendlyByteBuf b) {
        b.writeInt(p.points);
        b.writeInt(p.rangeBits);
        b.writeInt(p.cooldownBits);
        b.writeInt(p.mindBits);
        b.writeInt(p.timeTicks);
        b.writeInt(p.pointsEarned);
    }

    public static EnderSkillTreeSyncPacket decode(FriendlyByteBuf b) {
        // Java evaluates arguments left to right, so each readInt fills the parameter whose value
        // was written in the same position.
        return new EnderSkillTreeSyncPacket(b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt(), b.readInt());
    }

    public static void handle(EnderSkillTreeSyncPacket p, Supplier<NetworkEvent.Context> ctx) {
        // The double lambda lets DistExecutor skip the client classes entirely when this runs
        // anywhere other than the client.
        ctx.get().enqueueWork(() ->
                net.minecraftforge.fml.DistExecutor.unsafeRunWhenOn(
                        net.minecraftforge.api.distmarker.Dist.CLIENT,
                        () -> () -> {
                            // Update cooldown bits in EnderHud immediately
                            com.evsavex.client.EnderHud.cooldownBits = p.cooldownBits;
                            // Pass the synced values to the skill tree screen
                            com.evsavex.client.EnderSkillTreeScreen.applySync(
                                    p.points,
                                    p.rangeBits,
                                    p.cooldownBits,
                                    p.mindBits,
                                    p.timeTicks,
                                    p.pointsEarned
                            );
                        }
                )
        );
        ctx.get().setPacketHandled(true);
    }
}
