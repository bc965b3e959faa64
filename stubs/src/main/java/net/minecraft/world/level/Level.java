/* Stand-in for the host's Level: keeps blocks and block entities in maps (air where nothing was set), entities in a
 * list, game and day time, weather, game rules and a random source; answers entities in a box, a block hit along a
 * ray, the highest block of a column and light; keeps the sounds and particles it was asked to play in lists; and
 * runs the level tick (LevelTickEvent START/END around ticking entities and block entity tickers) and explosions
 * (ExplosionEvent.Detonate). */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.fml.LogicalSide;

public abstract class Level implements BlockGetter {
    /** The overworld's dimension key ("minecraft:overworld" in the "minecraft:dimension" registry). */
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(
            new ResourceLocation("minecraft", "dimension"), new ResourceLocation("minecraft", "overworld"));
    /** The lowest block height; an empty column's height. */
    public static final int MIN_Y = -64;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Set<Long> chunks = new HashSet<>();
    private final Set<BlockPos> lightSources = new HashSet<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final GameRules gameRules = new GameRules();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    /** Sounds played in this level, in order. */
    public final List<Sound> sounds = new ArrayList<>();
    /** Particles added or sent in this level, in order. */
    public final List<Particle> particles = new ArrayList<>();
    /** Positions whose block change was sent to clients (m_7260_), in order. */
    public final List<BlockPos> blockUpdates = new ArrayList<>();

    public record Sound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public record Particle(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz, int count, double speed) {
    }

    protected Level(boolean clientSide, ResourceKey<Level> dimension) {
        this.f_46443_ = clientSide;
        this.dimension = dimension;
    }

    public boolean m_5776_() { return f_46443_; }

    public ResourceKey<Level> m_46472_() { return dimension; }

    public GameRules m_46469_() { return gameRules; }

    public DamageSources m_269111_() { return damageSources; }

    public RandomSource m_213780_() { return f_46441_; }

    public RandomSource getRandom() { return f_46441_; }

    public long m_46467_() { return gameTime; }

    public long m_46468_() { return dayTime; }

    public void setDayTime(long time) { this.dayTime = time; }

    public boolean m_46471_() { return raining; }

    /** Rain falls at pos: it rains and the column is open above pos; this level has no biomes, so none stays dry. */
    public boolean m_46758_(BlockPos pos) { return m_46471_() && m_45527_(pos); }

    // ── Blocks ────────────────────────────────────────────────────────────────

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    /**
     * Sets the state at pos. On the server the old block's m_6810_ runs when the state changes (it drops the block
     * entity when the block itself changes); on the client the block entity just goes with its block. A block entity
     * is made for a new entity block. The flags are not used. False if the state was already there.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        long column = columnKey(pos.m_123341_(), pos.m_123343_());
        if (state.m_60795_()) {
            blocks.remove(pos);
            TreeSet<Integer> ys = columns.get(column);
            if (ys != null) ys.remove(pos.m_123342_());
        } else {
            blocks.put(pos, state);
            columns.computeIfAbsent(column, k -> new TreeSet<>()).add(pos.m_123342_());
        }
        if (state.getLightEmission() > 0) lightSources.add(pos); else lightSources.remove(pos);
        chunks.add(columnKey(pos.m_123341_() >> 4, pos.m_123343_() >> 4));

        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
        } else if (!state.m_60713_(old.m_60734_())) {
            removeBlockEntity(pos);
        }
        BlockEntity be = blockEntities.get(pos);
        if (be != null) {
            be.setBlockState(state);
        } else if (state.m_60734_() instanceof EntityBlock entityBlock) {
            be = entityBlock.m_142194_(pos, state);
            if (be != null) {
                be.setLevel(this);
                blockEntities.put(pos, be);
            }
        }
        return true;
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Replaces the block with air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    public boolean m_46961_(BlockPos pos, boolean drop) {
        return m_46953_(pos, drop, null);
    }

    /** Breaks the block (dropping its item if asked) and leaves air; false if it was already air. */
    public boolean m_46953_(BlockPos pos, boolean drop, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop) state.m_60734_().dropResources(state, this, pos);
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** Records that the block at pos was sent to clients. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos);
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.setRemoved();
    }

    /** The block entities inside the chunk, by position. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> e : blockEntities.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() >> 4 == chunk.f_45578_ && p.m_123343_() >> 4 == chunk.f_45579_) out.put(p, e.getValue());
        }
        return out;
    }

    /** Whether any block was ever set inside the chunk. */
    public boolean hasChunk(int chunkX, int chunkZ) {
        return chunks.contains(columnKey(chunkX, chunkZ));
    }

    /** One above the highest block of the column that counts for the heightmap type (MIN_Y for none). */
    public int getHeight(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = columns.get(columnKey(x, z));
        if (ys != null) {
            for (int y : ys.descendingSet()) {
                if (type.counts(m_8055_(new BlockPos(x, y, z)))) return y + 1;
            }
        }
        return MIN_Y;
    }

    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), getHeight(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** True when no block stands above pos in its column. */
    public boolean m_45527_(BlockPos pos) {
        TreeSet<Integer> ys = columns.get(columnKey(pos.m_123341_(), pos.m_123343_()));
        return ys == null || ys.higher(pos.m_123342_()) == null;
    }

    /**
     * Light at pos: sky light is 15 under open sky, else 0; block light is the brightest source's emission less its
     * block (Manhattan) distance.
     */
    public int m_45517_(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) return m_45527_(pos) ? 15 : 0;
        int best = 0;
        for (BlockPos src : lightSources) {
            int d = Math.abs(src.m_123341_() - pos.m_123341_()) + Math.abs(src.m_123342_() - pos.m_123342_())
                    + Math.abs(src.m_123343_() - pos.m_123343_());
            best = Math.max(best, m_8055_(src).getLightEmission() - d);
        }
        return best;
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) | (z & 0xFFFFFFFFL);
    }

    // ── Ray ───────────────────────────────────────────────────────────────────

    /** The first block the ray from..to hits (its collision or outline shape, and water sources when asked). */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.getFrom();
        Vec3 to = ctx.getTo();
        double dx = to.x - from.x, dy = to.y - from.y, dz = to.z - from.z;
        int x = (int) Math.floor(from.x), y = (int) Math.floor(from.y), z = (int) Math.floor(from.z);
        int endX = (int) Math.floor(to.x), endY = (int) Math.floor(to.y), endZ = (int) Math.floor(to.z);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : ((stepX > 0 ? x + 1 - from.x : from.x - x) * tDeltaX);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : ((stepY > 0 ? y + 1 - from.y : from.y - y) * tDeltaY);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : ((stepZ > 0 ? z + 1 - from.z : from.z - z) * tDeltaZ);
        int steps = Math.abs(endX - x) + Math.abs(endY - y) + Math.abs(endZ - z) + 1;
        for (int i = 0; i < steps; i++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(ctx, pos, from, to);
            if (hit != null) return hit;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) { x += stepX; tMaxX += tDeltaX; }
            else if (tMaxY < tMaxZ) { y += stepY; tMaxY += tDeltaY; }
            else { z += stepZ; tMaxZ += tDeltaZ; }
        }
        return BlockHitResult.miss(to, nearest(from.m_82546_(to)), BlockPos.m_274446_(to));
    }

    private BlockHitResult clipBlock(ClipContext ctx, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        VoxelShape shape = ctx.block() == ClipContext.Block.COLLIDER ? state.m_60812_(this, pos) : state.getShape(this, pos);
        List<AABB> boxes = new ArrayList<>();
        for (AABB b : shape.boxes()) boxes.add(b.move(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
        if (ctx.fluid() == ClipContext.Fluid.SOURCE_ONLY && m_6425_(pos).isSource()) boxes.add(new AABB(pos));
        double best = -1;
        AABB bestBox = null;
        for (AABB box : boxes) {
            double t = box.clipT(from, to);
            if (t >= 0 && (best < 0 || t < best)) {
                best = t;
                bestBox = box;
            }
        }
        if (bestBox == null) return null;
        Vec3 at = from.m_82549_(to.m_82546_(from).m_82490_(best));
        return new BlockHitResult(at, face(bestBox, at, to.m_82546_(from)), pos, best == 0);
    }

    /** The face of the box the point lies on, against the travel direction. */
    private static Direction face(AABB box, Vec3 at, Vec3 dir) {
        double e = 1.0E-7;
        if (dir.x > 0 && Math.abs(at.x - box.minX) < e) return Direction.WEST;
        if (dir.x < 0 && Math.abs(at.x - box.maxX) < e) return Direction.EAST;
        if (dir.y > 0 && Math.abs(at.y - box.minY) < e) return Direction.DOWN;
        if (dir.y < 0 && Math.abs(at.y - box.maxY) < e) return Direction.UP;
        if (dir.z > 0 && Math.abs(at.z - box.minZ) < e) return Direction.NORTH;
        if (dir.z < 0 && Math.abs(at.z - box.maxZ) < e) return Direction.SOUTH;
        return nearest(dir.m_82490_(-1));
    }

    /** The face whose direction is closest to the vector. */
    private static Direction nearest(Vec3 v) {
        double ax = Math.abs(v.x), ay = Math.abs(v.y), az = Math.abs(v.z);
        if (ay >= ax && ay >= az) return v.y > 0 ? Direction.UP : Direction.DOWN;
        if (ax >= az) return v.x > 0 ? Direction.EAST : Direction.WEST;
        return v.z > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    // ── Entities ──────────────────────────────────────────────────────────────

    /** Puts the entity into this level; a plain item entity whose item has its own entity (hasCustomEntity) joins as
     * that entity instead, as Forge swaps it, and false is returned. */
    public boolean m_7967_(Entity entity) {
        if (entity.getClass() == net.minecraft.world.entity.item.ItemEntity.class) {
            net.minecraft.world.item.ItemStack stack = ((net.minecraft.world.entity.item.ItemEntity) entity).m_32055_();
            Entity custom = stack.m_41720_().hasCustomEntity(stack) ? stack.m_41720_().createEntity(this, entity, stack) : null;
            if (custom != null) {
                m_7967_(custom);
                return false;
            }
        }
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
        return true;
    }

    /** The entities in this level that are not removed. */
    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (!e.m_213877_()) out.add(e);
        }
        return out;
    }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** Entities of the class in the box, spectators left out. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> !e.m_5833_());
    }

    public Entity m_6815_(int id) {
        for (Entity e : entities()) {
            if (e.m_19879_() == id) return e;
        }
        return null;
    }

    public Player m_46003_(UUID uuid) {
        for (Entity e : entities()) {
            if (e instanceof Player p && uuid.equals(p.m_20148_())) return p;
        }
        return null;
    }

    // ── Sounds and particles (kept, not played) ──────────────────────────────

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(except, x, y, z, sound, source, volume, pitch));
    }

    /** A sound heard only here (client side). */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new Sound(null, x, y, z, sound, source, volume, pitch));
    }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(type, x, y, z, dx, dy, dz, 1, 0));
    }

    // ── Explosions ────────────────────────────────────────────────────────────

    /**
     * An explosion of the given radius: works out the blocks and entities in reach, posts ExplosionEvent.Detonate
     * with the entities, then breaks the blocks and hurts and pushes the entities still listed.
     */
    public Explosion explode(Entity source, double x, double y, double z, float radius) {
        Explosion explosion = new Explosion(this, source, x, y, z, radius);
        explosion.explode();
        List<Entity> affected = explosion.entitiesInReach();
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(this, explosion, affected));
        explosion.finalizeExplosion(affected);
        return explosion;
    }

    // ── Tick ──────────────────────────────────────────────────────────────────

    /**
     * One level tick: game and day time +1, LevelTickEvent START, every entity not removed ticks, every block
     * entity's ticker runs, removed entities leave, LevelTickEvent END.
     */
    public void tickAll() {
        gameTime++;
        dayTime++;
        tickWeather();
        LogicalSide side = f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(side, TickEvent.Phase.START, this));
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_() && e.m_9236_() == this) e.m_8119_();
        }
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (!be.isRemoved()) tickBlockEntity(be);
        }
        entities.removeIf(e -> e.m_213877_() || e.m_9236_() != this);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(side, TickEvent.Phase.END, this));
    }

    /** Weather countdown; the server level keeps the timers. */
    protected void tickWeather() {
    }

    @SuppressWarnings("unchecked")
    private void tickBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockState state = m_8055_(pos);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntityTicker<BlockEntity> ticker =
                    entityBlock.m_142354_(this, state, (BlockEntityType<BlockEntity>) be.getType());
            if (ticker != null) ticker.tick(this, pos, state, be);
        }
    }
}
