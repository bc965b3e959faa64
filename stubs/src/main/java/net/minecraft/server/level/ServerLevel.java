/* Stand-in for the host's ServerLevel: the server side of a level (its server, weather timers, spawn point, sent
 * particles, a chunk view over the blocks set so far, and the entity tracking that keeps the client's copies). */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final Chunks chunkSource = new Chunks();
    private final Generator generator = new Generator();
    private BlockPos spawnPos = BlockPos.ZERO;
    private int clearWeatherTime;
    private int weatherTime;
    /** The client's copy of each tracked entity. */
    private final Map<Entity, Entity> tracked = new HashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(false, dimension);
        this.server = server;
    }

    public MinecraftServer m_7654_() { return server; }

    @Override
    public ServerLevel m_6018_() { return this; }

    /** The world spawn point. */
    public BlockPos m_220360_() { return spawnPos; }

    public Iterable<Entity> m_8583_() { return entities(); }

    @Override
    public boolean m_7967_(Entity entity) {
        boolean added = super.m_7967_(entity);
        if (added) track(entity);
        return added;
    }

    /** The level tick, then the tracked entities' changes go to the client. */
    @Override
    public void tickAll() {
        super.tickAll();
        for (Entity e : new ArrayList<>(tracked.keySet())) track(e);
    }

    /**
     * Internal plumbing: the host's entity tracking for the client whose level shows this dimension. An entity here
     * spawns there, made by its type (players are not: the client has its own), and what it sends follows
     * (Entity.sendTo); one removed or gone from here leaves there.
     */
    public void track(Entity entity) {
        ClientLevel client = Minecraft.m_91087_().f_91073_;
        Entity copy = tracked.get(entity);
        if (entity.m_213877_() || entity.m_9236_() != this || client == null || !client.m_46472_().equals(m_46472_())) {
            if (copy != null) tracked.remove(entity).setRemoved(Entity.RemovalReason.DISCARDED);
            return;
        }
        boolean spawn = copy == null;
        if (spawn && (copy = entity.m_6095_().m_20615_(client)) == null) return;
        entity.sendTo(copy, spawn);
        if (spawn) {
            tracked.put(entity, copy);
            client.m_7967_(copy);
        }
    }

    /** Sets the weather: clear for clearTime ticks, or rain (and thunder) for weatherTime ticks. */
    public void m_8606_(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.clearWeatherTime = clearTime;
        this.weatherTime = weatherTime;
        this.raining = raining;
        this.thundering = thundering;
    }

    @Override
    protected void tickWeather() {
        if (clearWeatherTime > 0) {
            clearWeatherTime--;
        } else if (weatherTime > 0 && --weatherTime == 0) {
            raining = false;
            thundering = false;
        }
    }

    /** Sends count particles spread by dx/dy/dz; kept in the particle list. Returns the number of players here. */
    public <T extends ParticleOptions> int m_8767_(T type, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz, count, speed));
        int players = 0;
        for (Entity e : entities()) {
            if (e instanceof ServerPlayer) players++;
        }
        return players;
    }

    public Chunks m_7726_() { return chunkSource; }

    public Chunks getChunkSource() { return chunkSource; }

    /** The chunks of this level: a chunk is there once any block inside it was set. */
    public class Chunks {
        /** The chunk if it is there, else null. */
        public LevelChunk m_7131_(int chunkX, int chunkZ) {
            return hasChunk(chunkX, chunkZ) ? new LevelChunk(ServerLevel.this, new ChunkPos(chunkX, chunkZ)) : null;
        }

        /** The chunk; when load is false, null unless it is already there (every chunk here is FULL). */
        public LevelChunk getChunk(int chunkX, int chunkZ, ChunkStatus status, boolean load) {
            return load ? new LevelChunk(ServerLevel.this, new ChunkPos(chunkX, chunkZ)) : m_7131_(chunkX, chunkZ);
        }

        public Generator getGenerator() { return generator; }
    }

    /** The level's chunk generator; this stand-in generates no terrain. */
    public static class Generator {
    }
}
