package com.evsavex.network;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/**
 * Client → Server: save the player's current position as a named save point.
 * Names are limited to 24 characters. Requires the Ender serum and at least
 * one ender_mind skill unlock.
 */
public class SaveEnderPositionPacket {

    private final String name;

    public SaveEnderPositionPacket(String name) { this.name = name; }

    public static void encode(SaveEnderPositionPacket pkt, FriendlyByteBuf buf) {
        // The wire limit of 32 is looser than the 24 the handler accepts, so a name can arrive and
        // still be refused.
        buf.m_130072_(pkt.name, 32);
    }

    public static SaveEnderPositionPacket decode(FriendlyByteBuf buf) {
        return new SaveEnderPositionPacket(buf.m_130136_(32));
    }

    public static void handle(SaveEnderPositionPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_ender_serum")) return;
            // Unlocks are a bit mask. With no set bit the player has no save points at all.
            if (Integer.bitCount(player.getPersistentData().m_128451_("evsavex:ender_mind_unlocks")) < 1) return;

            // The name is trimmed before the length check, so " home " is saved as "home" and a
            // blank name is dropped.
            String name = pkt.name.trim();
            if (name.isEmpty() || name.length() > 24) return;

            // Points are keyed by the trimmed name. Saving under an existing name moves that point
            // and is allowed at the limit. Mask 0b101 allows two distinct names.
            CompoundTag pos = player.getPersistentData().m_128469_("evsavex:endermind_positions");
            // Max saves = ender_mind unlocks count
            int maxSaves = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:ender_mind_unlocks"));
            // Don't add if already at max (overwriting existing name is fine)
            if (!pos.m_128441_(name) && pos.m_128440_() >= maxSaves) return;

            // Each entry stores the coordinates plus the dimension id as text, so the point
            // records which dimension it was saved in.
            CompoundTag entry = new CompoundTag();
            entry.m_128347_("x", player.m_20185_());
            entry.m_128347_("y", player.m_20186_());
            entry.m_128347_("z", player.m_20189_());
            entry.m_128359_("dim", player.m_9236_().m_46472_().m_135782_().toString());
            pos.m_128365_(name, entry);
            player.getPersistentData().m_128365_("evsavex:endermind_positions", pos);

            // Sync back
            RequestEnderMindPacket.sendSync(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
