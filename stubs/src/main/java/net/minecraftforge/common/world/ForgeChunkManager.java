/*
 * Stand-in for the host's ForgeChunkManager: keeps the chunks mods force loaded, one ticket per
 * level, mod, owner (a block position or an entity's UUID), chunk and ticking flag, in TICKETS.
 */
package net.minecraftforge.common.world;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class ForgeChunkManager {
    /** One forced chunk; the owner is a BlockPos or a UUID. */
    public record Ticket(ServerLevel level, String modId, Object owner, int chunkX, int chunkZ, boolean ticking) {
    }

    /** Every chunk forced now. */
    public static final Set<Ticket> TICKETS = new LinkedHashSet<>();

    /** Adds (add = true) or removes the ticket owned by a block; true if that changed anything. */
    public static boolean forceChunk(ServerLevel level, String modId, BlockPos owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        return change(new Ticket(level, modId, owner, chunkX, chunkZ, ticking), add);
    }

    /** Adds (add = true) or removes the ticket owned by an entity; true if that changed anything. */
    public static boolean forceChunk(ServerLevel level, String modId, UUID owner, int chunkX, int chunkZ,
                                     boolean add, boolean ticking) {
        return change(new Ticket(level, modId, owner, chunkX, chunkZ, ticking), add);
    }

    private static boolean change(Ticket ticket, boolean add) {
        return add ? TICKETS.add(ticket) : TICKETS.remove(ticket);
    }
}
