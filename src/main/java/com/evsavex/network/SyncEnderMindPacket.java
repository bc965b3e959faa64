/*
 * Serialises a list of named positions as an int count followed, for each entry, by name, x, y, z
 * and dimension. decode reads the same fields in the same order, and handle passes the rebuilt
 * list to the client screen on the main thread.
 */
package com.evsavex.network;

import com.evsavex.client.EnderMindScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: every saved Endermind position, the reply to RequestEnderMindPacket. The client
 * hands the list to EnderMindScreen.applySync.
 */
public class SyncEnderMindPacket {

    /**
     * One saved position: a name, its coordinates and the dimension it lies in, kept as a string.
     */
    public static class Entry {
        public final String name;
        public final double x, y, z;
        public final String dim;

        public Entry(String name, double x, double y, double z, String dim) {
            this.name = name;
            this.x = x;
            this.y = y;
            this.z = z;
            this.dim = dim;
        }
    }

    private final List<Entry> entries;

    public SyncEnderMindPacket(List<Entry> entries) {
        this.entries = entries;
    }

    /**
     * Names use the same 32 limit as SaveEnderPositionPacket, which wrote them.
     */
    public static void encode(SyncEnderMindPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.entries.size());
        for (Entry e : pkt.entries) {
            // The 32 here must match the 32 in decode, or a name accepted on one side could be
            // refused by the other.
            buf.m_130072_(e.name, 32);
            buf.writeDouble(e.x);
            buf.writeDouble(e.y);
            buf.writeDouble(e.z);
            buf.m_130072_(e.dim, 32767);
        }
    }

    public static SyncEnderMindPacket decode(FriendlyByteBuf buf) {
        // The count is read straight from the buffer and used as the list's initial capacity
        // before any entry is read.
        int size = buf.readInt();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(new Entry(buf.m_130136_(32), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.m_130136_(32767)));
        }
        return new SyncEnderMindPacket(entries);
    }

    public static void handle(SyncEnderMindPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () ->
                EnderMindScreen.applySync(pkt.entries)));
        ctx.get().setPacketHandled(true);
    }
}
