/*
 * Handles a client request to drop one mob from the player's stored mimic kill list. Players
 * without the mimic serum flag are ignored, and so is a request for the currently selected mob.
 * Otherwise the list is rebuilt without every matching entry, stored back, and the kill list is
 * synced through ModEvents.syncMimicKills.
 */
package com.evsavex.network;

import com.evsavex.ModEvents;

import java.util.function.Supplier;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public class RemoveMimicMobPacket {

    /**
     * This is the mob id sent as a resource location, and it is compared by its string form.
     */
    private final ResourceLocation mob;

    public RemoveMimicMobPacket(ResourceLocation mob) { this.mob = mob; }

    public static void encode(RemoveMimicMobPacket pkt, FriendlyByteBuf buf) {
        buf.m_130085_(pkt.mob);
    }

    public static RemoveMimicMobPacket decode(FriendlyByteBuf buf) {
        return new RemoveMimicMobPacket(buf.m_130281_());
    }

    public static void handle(RemoveMimicMobPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // Requests from players without the serum flag change nothing.
            if (!player.getPersistentData().m_128471_("evsavex:has_mimic_serum")) return;

            // Cannot remove the currently selected mob
            String selected = player.getPersistentData().m_128461_("evsavex:mimic_selected");
            // The selected mob is stored as a string, so it is compared against the id's toString
            // form.
            if (pkt.mob.toString().equals(selected)) return;

            ListTag killList = player.getPersistentData().m_128437_("evsavex:mimic_kills", 8);
            ListTag newList = new ListTag();
            // Every entry equal to the mob is dropped, duplicates included. If the mob is absent,
            // the rebuilt list has the same entries and is still stored and synced.
            for (int i = 0; i < killList.size(); i++) {
                if (!killList.m_128778_(i).equals(pkt.mob.toString()))
                    newList.add(StringTag.m_129297_(killList.m_128778_(i)));
            }
            player.getPersistentData().m_128365_("evsavex:mimic_kills", newList);
            ModEvents.syncMimicKills(player);
        });
        ctx.get().setPacketHandled(true);
    }
}
