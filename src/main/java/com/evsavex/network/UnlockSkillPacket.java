package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent client → server when the player clicks a skill node in the skill tree.
 * Unlocks skill[index] of the given type if the player has at least 1 skill point
 * and that skill hasn't been unlocked yet.
 *
 * type: 1=Stamina, 2=Speed
 * index: 0–9
 */
public class UnlockSkillPacket {

    private final int type;
    private final int index;

    public UnlockSkillPacket(int type, int index) {
        this.type = type;
        this.index = index;
    }

    public static void encode(UnlockSkillPacket msg, FriendlyByteBuf buf) {
        buf.writeInt(msg.type);
        buf.writeInt(msg.index);
    }

    public static UnlockSkillPacket decode(FriendlyByteBuf buf) {
        return new UnlockSkillPacket(buf.readInt(), buf.readInt());
    }

    public static void handle(UnlockSkillPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            // Only Stamina (1) and Speed (2) are accepted; any other type would otherwise fall
            // through to the speed key below.
            if (msg.type < 1 || msg.type > 2) return;
            if (msg.index < 0 || msg.index > 9) return;

            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Zero or negative points reject the request; each node costs 1.
            if (pts <= 0) return;

            String key = msg.type == 1 ? "evsavex:stamina_unlocks"
                                       : "evsavex:speed_unlocks";

            int unlocks = player.getPersistentData().m_128451_(key);

            // Index 0 to 9 maps to bit values 1 through 512.
            int bit = 1 << msg.index;
            if ((unlocks & bit) != 0) return;

            // Prerequisite: the preceding node must be owned for any index > 0
            if (msg.index > 0) {
                int prevBit = 1 << (msg.index - 1);
                if ((unlocks & prevBit) == 0) return; // prerequisite missing
            }

            // Unlock
            unlocks |= bit;
            player.getPersistentData().m_128405_(key, unlocks);
            // The point is deducted only after every check has passed and the unlock has been
            // recorded.
            player.getPersistentData().m_128405_("evsavex:skill_points", pts - 1);

            // Sync back
            RequestSkillTreePacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
