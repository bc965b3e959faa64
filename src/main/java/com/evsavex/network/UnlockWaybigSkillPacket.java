/*
 * Spends one point from the shared evsavex:skill_points balance to unlock a node of the Waybig
 * serum tree, in one of four chains that getKey selects by type. Each chain is an int bitmask of
 * nodes 0 to 9 in persistent data. The handler rejects unknown types, bad indices, owned nodes and
 * missing predecessors before touching the balance. It then writes the balance and the mask and
 * resyncs through RequestWaybigSkillTreePacket.sendSync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player clicks a skill node in the Waybig serum tree.
 * Costs 1 skill point per node.
 * type: 1=Enlarge, 2=Shrink, 3=Endurance, 4=Cooldown
 * index: 0–9
 */
public class UnlockWaybigSkillPacket {

    private final int type;
    private final int index;

    public UnlockWaybigSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(UnlockWaybigSkillPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.index);
    }

    public static UnlockWaybigSkillPacket decode(FriendlyByteBuf buf) {
        return new UnlockWaybigSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(UnlockWaybigSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            String key = getKey(msg.type);
            // getKey returns null for any type other than 1 to 4, so this null check is also the
            // type check.
            if (key == null) return;
            if (msg.index < 0 || msg.index > 9) return;
            int unlocks = player.getPersistentData().m_128451_(key);
            int bit = 1 << msg.index;
            if ((unlocks & bit) != 0) return;

            // Prerequisite chain enforced: each node requires its predecessor.
            // Node 0 has no prerequisite.
            boolean prereqOk = msg.index == 0 || (unlocks & (1 << (msg.index - 1))) != 0;
            if (!prereqOk) return;

            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Points are checked last, after the prerequisite. A player with no points is rejected
            // either way; only the order of checks differs.
            if (pts < 1) return;
            player.getPersistentData().m_128405_("evsavex:skill_points", pts - 1);
            player.getPersistentData().m_128405_(key, unlocks | bit);
            RequestWaybigSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    static String getKey(int type) {
        return switch (type) {
            case 1 -> "evsavex:waybig_enlarge_unlocks";
            case 2 -> "evsavex:waybig_shrink_unlocks";
            case 3 -> "evsavex:waybig_endurance_unlocks";
            case 4 -> "evsavex:waybig_cooldown_unlocks";
            // Handle relies on this null to reject an invalid type.
            default -> null;
        };
    }
}
