package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player clicks a skill node in the mimic absorb menu.
 * type 1 = endurance, 2 = cooldown, 3 = slot, 4 = ability
 * index = skill node index (up to getMaxIndex(type))
 */
public class UnlockMimicSkillPacket {

    private final int type;
    private final int index;

    public UnlockMimicSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(UnlockMimicSkillPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.index);
    }

    public static UnlockMimicSkillPacket decode(FriendlyByteBuf buf) {
        return new UnlockMimicSkillPacket(buf.readInt(), buf.readInt());
    }

    /**
     * Order is type, index range, already owned, prerequisite, then points; only the last step
     * changes data.
     */
    public static void handle(UnlockMimicSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            String unlockKey = getKey(msg.type);
            // A null from getKey is the only type filter, so getKey and getMaxIndex must list the
            // same types.
            if (unlockKey == null) return;
            int maxIdx = getMaxIndex(msg.type);
            // For type 4 this allows indices 0 and 1 only.
            if (msg.index < 0 || msg.index > maxIdx) return;
            int unlocks = player.getPersistentData().m_128451_(unlockKey);
            int bit = 1 << msg.index;
            if ((unlocks & bit) != 0) return;

            // Type 4 (ability) doesn't require sequential prerequisite.
            // All other types require the previous node in the chain.
            if (msg.type != 4) {
                boolean prereqOk = msg.index == 0 || (unlocks & (1 << (msg.index - 1))) != 0;
                if (!prereqOk) return;
            }

            // Type 4 (ability) costs 100 points. All other types cost 1.
            int skillPointCost = (msg.type == 4) ? 100 : 1;
            // This is the same skill_points key the ender, spectral, waybig and stamina/speed
            // trees spend from.
            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            if (pts < skillPointCost) return;

            // Points are written before the unlock; both happen in the same task with no check
            // between them.
            player.getPersistentData().m_128405_("evsavex:skill_points", pts - skillPointCost);
            player.getPersistentData().m_128405_(unlockKey, unlocks | bit);
            RequestMimicSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }

    static String getKey(int type) {
        return switch (type) {
            case 1 -> "evsavex:mimic_endurance_unlocks";
            case 2 -> "evsavex:mimic_cooldown_unlocks";
            case 3 -> "evsavex:mimic_slot_unlocks";
            case 4 -> "evsavex:mimic_ability_unlocks";
            default -> null;
        };
    }

    /**
     * Returns the highest allowed index, not the node count; -1 for an unknown type rejects every
     * index.
     */
    static int getMaxIndex(int type) {
        return switch (type) {
            case 1 -> 9;   // endurance: 10 nodes
            case 2 -> 9;   // cooldown: 10 nodes
            case 3 -> 14;  // slot: 15 nodes
            case 4 -> 1;   // ability: 2 nodes
            default -> -1;
        };
    }
}
