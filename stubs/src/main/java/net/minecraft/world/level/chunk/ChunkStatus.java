/* Stand-in for the host's ChunkStatus: how far a chunk is generated (this stand-in's chunks are always full). */
package net.minecraft.world.level.chunk;

public class ChunkStatus {
    public static final ChunkStatus FULL = new ChunkStatus("full");

    private final String name;

    private ChunkStatus(String name) {
        this.name = name;
    }

    @Override
    public String toString() { return name; }
}
