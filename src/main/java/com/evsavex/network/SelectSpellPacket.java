/*
 * Stores the client's spell choice on the wand stack the sender holds. The id travels as a plain
 * int and, on the server thread, is written into the stack's tag under evsavex:wand_spell or
 * removed from it. Nothing changes unless that stack is a Novice Wand.
 */
package com.evsavex.network;

import com.evsavex.ModItems;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * C2S packet sent when the player selects a spell on the Novice Wand.
 * spellId: 0–2 selects a spell; any other value clears the selection.
 */
public class SelectSpellPacket {

    private final int spellId;

    public SelectSpellPacket(int spellId) {
        this.spellId = spellId;
    }

    public static void encode(SelectSpellPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.spellId);
    }

    public static SelectSpellPacket decode(FriendlyByteBuf buf) {
        return new SelectSpellPacket(buf.readInt());
    }

    public static void handle(SelectSpellPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            ItemStack held = player.m_21205_();
            // A request arriving while another item is held is dropped, so no tag is ever added to
            // non-wand stacks.
            if (!held.m_150930_(ModItems.NOVICE_WAND.get())) return;
            // Out-of-range ids clear the tag rather than being clamped. For example, 3 or -1
            // removes the choice, while 0, 1 and 2 are stored as given.
            if (pkt.spellId < 0 || pkt.spellId > 2) {
                held.m_41749_("evsavex:wand_spell");
            } else {
                held.m_41784_().m_128405_("evsavex:wand_spell", pkt.spellId);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
