/*
 * Spends skill points to unlock one node of the Ender serum tree. Each of the three types keeps
 * its owned nodes as bits of an int in persistent data, and nodes must be bought in order. On
 * success the handler updates that mask and the shared evsavex:skill_points balance, then pushes
 * the new state back through RequestEnderSkillTreePacket.sendSync.
 */
package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player clicks a skill node in the ender serum menu.
 * type: 1=Range, 2=Cooldown, 3=EnderMind
 * index: skill node index (0–9)
 */
public class UnlockEnderSkillPacket {

    private final int type;
    private final int index;

    public UnlockEnderSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(UnlockEnderSkillPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.index);
    }

    public static UnlockEnderSkillPacket decode(FriendlyByteBuf buf) {
        return new UnlockEnderSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(UnlockEnderSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (msg.type < 1 || msg.type > 3) return;

            // Validate index bounds: range/cooldown 0–9, endermind 0–9
            if (msg.index < 0 || msg.index > 9) return;

            // Endermind nodes cost 2 points, while range and cooldown nodes cost 1. The balance is
            // checked before ownership, so a player short on points is rejected even for a node
            // already owned.
            int cost   = (msg.type == 3) ? 2 : 1;

            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            if (pts < cost) return;

            String unlockKey = msg.type == 1 ? "evsavex:ender_range_unlocks"
                             : msg.type == 2 ? "evsavex:ender_cooldown_unlocks"
                             : "evsavex:ender_mind_unlocks";
            int unlocks = player.getPersistentData().m_128451_(unlockKey);
            // Example: mask 0b0111 owns nodes 0 to 2. Index 3 gives bit 8, its predecessor bit 4
            // is set, and the mask becomes 15. The balance drops from 5 to 4, or to 3 for
            // Endermind.
            int bit     = 1 << msg.index;
            if ((unlocks & bit) != 0) return; // already owned

            // Prerequisite: the preceding node must be owned
            if (msg.index > 0) {
                int prevBit = 1 << (msg.index - 1);
                if ((unlocks & prevBit) == 0) return; // prerequisite missing
            }

            unlocks |= bit;
            player.getPersistentData().m_128405_(unlockKey, unlocks);
            player.getPersistentData().m_128405_("evsavex:skill_points", pts - cost);
            RequestEnderSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
