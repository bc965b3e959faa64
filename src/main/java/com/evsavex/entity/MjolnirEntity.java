/*
 * Holds a hammer stack as a resting entity that falls, slides with block-dependent friction and
 * bounces a little on each update. It keeps at most one chunk forced under its own UUID and moves
 * that force whenever it enters a new chunk. startReturning either puts the stack straight into
 * the player's inventory across dimensions or spawns a ThrownMjolnirEntity aimed at the player,
 * while right-click pickup checks a persistent flag and grants an advancement. startReturning and
 * pickup both release the forced chunks before removal, and the removal override releases them
 * again.
 */
package com.evsavex.entity;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModEntities;
import com.evsavex.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkHooks;

/**
 * Mjolnir lying in the world.
 * Keeps its chunk force-loaded while it exists.
 * Only players marked as worthy can pick it up by right-clicking.
 */
public class MjolnirEntity extends Entity {

    /**
     * The stack is synced, so both sides see the held item. It can be empty; startReturning and
     * pickup then hand out a fresh Mjolnir stack instead.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_RETURNING =
            SynchedEntityData.m_135353_(MjolnirEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Goes down by one on each update. Right-click pickup does nothing while it is above zero.
     */
    private int pickUpDelay = 0;
    /**
     * Together with fallTickCount, this gates the landing sound. The count tracks consecutive
     * updates off the ground and resets on landing, so the sound plays once per landing and only
     * after at least two airborne updates; a one-update bounce stays silent.
     */
    private boolean hasPlayedLandSound = false;
    private int fallTickCount = 0;

    private boolean droppedFromMaxDistance = false;
    private UUID ownerUUID;

    /**
     * Chunks this entity currently holds forced. updateForcedChunks keeps at most one entry here,
     * and releaseForcedChunks empties it. The set is not saved, so after a load the first update
     * forces the current chunk again.
     */
    private final Set<ChunkPos> forcedChunks = new HashSet<>();

    public MjolnirEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public MjolnirEntity(Level level, double x, double y, double z) {
        this(ModEntities.MJOLNIR.get(), level);
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_RETURNING, false);
    }

    public ItemStack getItem() { return this.f_19804_.m_135370_(DATA_ITEM); }
    /**
     * Stores the result of m_41777_ on the argument, not the caller's own instance.
     */
    public void setItem(ItemStack stack) { this.f_19804_.m_135381_(DATA_ITEM, stack.m_41777_()); }
    public void setPickUpDelay(int delay) { this.pickUpDelay = delay; }

    public UUID getOwnerUUID() { return ownerUUID; }
    public void setOwnerUUID(UUID uuid) { this.ownerUUID = uuid; }

    public void setDroppedFromMaxDistance(boolean v) { this.droppedFromMaxDistance = v; }
    // A resting hammer never reports itself as returning
    public boolean isReturning() { return false; }

    // ══════════════════════════════════════════════════════════════════════════
    // Return logic
    // ══════════════════════════════════════════════════════════════════════════

    public void startReturning(ServerPlayer target) {
        // Falls back to a new Mjolnir stack when the held one is empty, so the target receives a
        // hammer either way.
        ItemStack item = getItem().m_41619_() ? new ItemStack(ModItems.MJOLNIR.get()) : getItem();

        // ── Other dimension: give directly (no thrown return across dimensions) ──
        if (target.m_9236_() != m_9236_()) {
            // If m_36054_ reports failure, a second m_41777_ result goes to m_36176_. Each call
            // gets its own result rather than the held stack.
            if (!target.m_150109_().m_36054_(item.m_41777_())) {
                target.m_36176_(item.m_41777_(), false);
            }
            target.m_9236_().m_5594_(null, target.m_20183_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.3f, 1.2f);
            // releaseForcedChunks clears the set, so the release that runs on removal finds
            // nothing left to do.
            releaseForcedChunks();
            this.m_146870_();
            return;
        }

        // ── Same dimension: spawn a returning thrown hammer, at most 200 blocks away ──
        double dist = this.m_20270_(target);
        double spawnX = this.m_20185_(), spawnY = this.m_20186_(), spawnZ = this.m_20189_();
        // Beyond 200 blocks, the thrown hammer does not start at the resting hammer. It spawns on
        // the line from the target's mid-point (half of m_20192_ above its base) toward the
        // resting hammer, exactly 200 blocks out. Example: a hammer 500 blocks due east, level
        // with that point, gives a spawn 200 blocks east of it.
        if (dist > 200.0) {
            Vec3 dir = new Vec3(
                    this.m_20185_() - target.m_20185_(),
                    this.m_20186_() - (target.m_20186_() + target.m_20192_() * 0.5),
                    this.m_20189_() - target.m_20189_()).m_82541_();
            spawnX = target.m_20185_() + dir.f_82479_ * 200.0;
            spawnY = target.m_20186_() + target.m_20192_() * 0.5 + dir.f_82480_ * 200.0;
            spawnZ = target.m_20189_() + dir.f_82481_ * 200.0;
        }

        ThrownMjolnirEntity mjolnir = new ThrownMjolnirEntity(m_9236_(), target);
        mjolnir.m_6034_(spawnX, spawnY, spawnZ);
        mjolnir.setItem(item);
        mjolnir.setReturning();
        // Points from the spawn to the target's mid-point and is normalised; it is then scaled to
        // length 2 and set as the thrown hammer's motion.
        Vec3 toOwner = new Vec3(
                target.m_20185_() - spawnX,
                (target.m_20186_() + target.m_20192_() * 0.5) - spawnY,
                target.m_20189_() - spawnZ).m_82541_();
        mjolnir.m_20256_(toOwner.m_82490_(2.0));
        m_9236_().m_7967_(mjolnir);
        // The sound plays at the resting hammer's position, not at the spawn point.
        m_9236_().m_5594_(null, this.m_20183_(),
                SoundEvents.f_12516_, SoundSource.PLAYERS, 1.0f, 0.8f);

        releaseForcedChunks();
        this.m_146870_();
    }

    // ══════════════════════════════════════════════════════════════════════════
    // Tick
    // ══════════════════════════════════════════════════════════════════════════

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Chunk forcing
        if (!m_9236_().f_46443_ && m_9236_() instanceof ServerLevel sl) {
            updateForcedChunks(sl);
        }

        if (pickUpDelay > 0) pickUpDelay--;

        // Records the position from before this update's move.
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();

        Vec3 motion = this.m_20184_();
        // Adds 0.04 of downward speed each update unless m_20068_ is true.
        if (!this.m_20068_()) {
            this.m_20334_(motion.f_82479_, motion.f_82480_ - 0.04, motion.f_82481_);
        }

        this.m_6478_(MoverType.SELF, this.m_20184_());

        // When m_20077_ holds, the motion is replaced rather than adjusted: 0.2 upward, plus a
        // horizontal jitter made from the difference of two random values times 0.2. A sound also
        // plays with its pitch raised above 2.0.
        if (this.m_20077_()) {
            this.m_20334_(
                    (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2,
                    0.2,
                    (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2);
            this.m_5496_(SoundEvents.f_11909_, 0.4f,
                    2.0f + this.f_19796_.m_188501_() * 0.4f);
        }

        // In the air, horizontal speed keeps 0.98 per update. On the ground it is scaled by
        // m_49958_ of the block under the box times 0.98, so a value of 0.6 leaves 0.588. Vertical
        // speed always keeps 0.98.
        float friction = 0.98f;
        if (this.m_20096_()) {
            // Samples 1 below the bottom of the bounding box rather than the block at the entity's
            // position.
            BlockPos below = BlockPos.m_274561_(
                    this.m_20185_(), this.m_20191_().f_82289_ - 1.0, this.m_20189_());
            friction = m_9236_().m_8055_(below).m_60734_().m_49958_() * 0.98f;

            if (!hasPlayedLandSound && fallTickCount > 1) {
                m_9236_().m_5594_(null, this.m_20183_(),
                        SoundEvents.f_11668_, SoundSource.BLOCKS, 0.5f, 0.8f);
                hasPlayedLandSound = true;
            }
            fallTickCount = 0;
        } else {
            hasPlayedLandSound = false;
            fallTickCount++;
        }

        motion = this.m_20184_();
        this.m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98, motion.f_82481_ * friction);

        // Touching ground while moving down flips and halves vertical speed, which gives a small bounce.
        if (this.m_20096_() && this.m_20184_().f_82480_ < 0.0) {
            this.m_20256_(this.m_20184_().m_82542_(1.0, -0.5, 1.0));
        }

        // Even when m_20096_ reports true, m_6853_(false) is called if the block directly below
        // the entity's block position passes m_60795_.
        if (this.m_20096_()) {
            BlockPos below = this.m_20183_().m_7495_();
            if (m_9236_().m_8055_(below).m_60795_()) {
                this.m_6853_(false);
            }
        }
    }

    // ── Chunk-forcing ─────────────────────────────────────────────────────────

    private void updateForcedChunks(ServerLevel sl) {
        // Acts only when the current chunk is not already in the set. It then un-forces every held
        // chunk and forces the new one, with every ticket keyed by this entity's UUID and
        // "evsavex". The loop walks a copy, because removing from the set it iterates would throw.
        ChunkPos current = new ChunkPos(this.m_20183_());
        if (!forcedChunks.contains(current)) {
            for (ChunkPos old : new HashSet<>(forcedChunks)) {
                ForgeChunkManager.forceChunk(sl, "evsavex",
                        this.m_20148_(), old.f_45578_, old.f_45579_, false, true);
                forcedChunks.remove(old);
            }
            ForgeChunkManager.forceChunk(sl, "evsavex",
                    this.m_20148_(), current.f_45578_, current.f_45579_, true, true);
            forcedChunks.add(current);
        }
    }

    /**
     * Outside a ServerLevel it does nothing and leaves the set unchanged.
     */
    private void releaseForcedChunks() {
        if (m_9236_() instanceof ServerLevel sl) {
            for (ChunkPos c : forcedChunks) {
                ForgeChunkManager.forceChunk(sl, "evsavex",
                        this.m_20148_(), c.f_45578_, c.f_45579_, false, true);
            }
            forcedChunks.clear();
        }
    }

    @Override
    public void m_142687_(RemovalReason reason) {
        // Releasing before the super call drops the chunk tickets for any removal reason,
        // including removals that go through neither startReturning nor pickup.
        releaseForcedChunks();
        super.m_142687_(reason);
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Pickup requires f_46443_ to be false and the delay to have run out. Otherwise nothing
        // changes, and only the return value differs by side.
        if (!m_9236_().f_46443_ && pickUpDelay <= 0) {
            if (player instanceof ServerPlayer sp) {
                // Worthy check — always required to pick up
                if (!sp.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                    sp.m_5661_(
                            Component.m_237113_("You are not worthy.."), true);
                    return InteractionResult.FAIL;
                }
            }

            // Give the item back
            ItemStack out = getItem();
            if (out.m_41619_()) out = new ItemStack(ModItems.MJOLNIR.get());
            // Same rule as in startReturning: an empty held stack becomes a new Mjolnir stack, and
            // each give attempt gets its own m_41777_ result.
            if (!player.m_150109_().m_36054_(out.m_41777_())) {
                player.m_36176_(out.m_41777_(), false);
            }

            // Grant worthy advancement
            if (player instanceof ServerPlayer sp2) {
                // Runs on every successful pickup, not just the first.
                AdvancementHelper.grant(sp2, "worthy_mjolnir");
            }
            releaseForcedChunks();
            this.m_146870_();
        }
        return InteractionResult.m_19078_(m_9236_().f_46443_);
    }

    // ── Misc flags ────────────────────────────────────────────────────────────

    @Override public boolean m_6469_(DamageSource source, float amount) { return false; }
    @Override public boolean m_6087_() { return true; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6128_() { return true; }
    @Override public boolean m_142391_() { return true; }

    /**
     * Item is set only when its key exists, so a saved empty stack leaves the default empty one.
     * Missing numeric or boolean keys read as 0 or false.
     */
    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Item")) setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        pickUpDelay = tag.m_128451_("PickUpDelay");
        droppedFromMaxDistance = tag.m_128471_("DroppedFromMaxDist");
        if (tag.m_128403_("OwnerUUID")) ownerUUID = tag.m_128342_("OwnerUUID");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack item = getItem();
        // Empty stacks are not written, which matches the key check on load.
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        tag.m_128405_("PickUpDelay", pickUpDelay);
        tag.m_128379_("DroppedFromMaxDist", droppedFromMaxDistance);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
