/*
 * Spends a point to unlock one node of the Infernal serum tree. It draws from its own
 * evsavex:infernal_skill_points balance, not the shared skill_points. The type picks both the node
 * count and the persistent-data key that holds an int bitmask of owned nodes. Nodes must be bought
 * in order, each costs one point, and a successful unlock resyncs through
 * RequestInfernalSkillTreePacket.sendSync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player clicks a skill node in the Infernal Serum tree.
 * Costs 1 infernal skill point per node.
 */
public class UnlockInfernalSkillPacket {

    // type: 1=Blast, 2=Wave, 3=Cooldown
    private final int type;
    private final int index;

    public UnlockInfernalSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(UnlockInfernalSkillPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.index);
    }

    public static UnlockInfernalSkillPacket decode(FriendlyByteBuf buf) {
        return new UnlockInfernalSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(UnlockInfernalSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            int maxNodes;
            String unlockKey;
            switch (msg.type) {
                case 1 -> { maxNodes = 15; unlockKey = "evsavex:infernal_blast_unlocks"; }
                case 2 -> { maxNodes = 20; unlockKey = "evsavex:infernal_wave_unlocks"; }
                case 3 -> { maxNodes = 10; unlockKey = "evsavex:infernal_cooldown_unlocks"; }
                // Any other type returns before the two locals are read, which is what lets the
                // compiler treat them as definitely assigned below.
                default -> { return; }
            }
            // Indices run from 0 to maxNodes minus 1. The largest, 19 for Wave, needs 1 << 19,
            // which is well inside an int.
            if (msg.index < 0 || msg.index >= maxNodes) return;
            int pts = player.getPersistentData().m_128451_("evsavex:infernal_skill_points");
            if (pts <= 0) return;
            int unlocks = player.getPersistentData().m_128451_(unlockKey);
            int bit = 1 << msg.index;
            if ((unlocks & bit) != 0) return; // already owned
            // Example: with mask 0b11, index 2 passes because bit value 2 (node 1) is set. Index 3
            // fails because bit value 4 (node 2) is clear.
            if (msg.index > 0 && (unlocks & (1 << (msg.index - 1))) == 0) return; // prereq missing
            unlocks |= bit;
            player.getPersistentData().m_128405_(unlockKey, unlocks);
            player.getPersistentData().m_128405_("evsavex:infernal_skill_points", pts - 1);
            RequestInfernalSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
