/*
 * A dropped Storm Breaker lying in the world as a physics entity: it holds a synced item stack,
 * falls and bounces, hops out of lava, and keeps the chunk it sits in force-loaded through Forge's
 * chunk manager. It ends in one of two ways: a worthy player interacts with it and receives the
 * stack, or startReturning turns it into a ThrownStormBreakerEntity flying back toward a player,
 * or hands the stack straight over when that player is in another level. Both paths, and removal,
 * release the forced chunks before the entity goes away. Saved data keeps the item, pick-up delay
 * and owner id.
 */
package com.evsavex.entity;

import com.evsavex.AdvancementHelper;
import com.evsavex.ModEntities;
import com.evsavex.ModItems;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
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
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.network.NetworkHooks;

public class StormBreakerEntity extends Entity {

    /**
     * Synced so clients see the same stack; registered with an empty stack as default in m_8097_.
     */
    private static final EntityDataAccessor<ItemStack> DATA_ITEM =
            SynchedEntityData.m_135353_(StormBreakerEntity.class, EntityDataSerializers.f_135033_);
    private static final EntityDataAccessor<Boolean> DATA_RETURNING =
            SynchedEntityData.m_135353_(StormBreakerEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Counted down by one per update in m_8119_; interaction does nothing while it is above zero,
     * and it is saved with the entity.
     */
    private int pickUpDelay = 0;
    /**
     * These two gate the landing sound: airborne updates count up, and on landing the sound plays
     * once only if the entity was airborne for more than one update, so a one-update hop (count 1)
     * stays silent.
     */
    private boolean hasPlayedLandSound = false;
    private int fallTickCount = 0;
    private UUID ownerUUID;
    /**
     * Chunks holding tickets under this entity's UUID; updateForcedChunks unforces old chunks
     * before adding one, so the set holds at most one chunk.
     */
    private final Set<ChunkPos> forcedChunks = new HashSet<>();

    public StormBreakerEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    public StormBreakerEntity(Level level, double x, double y, double z) {
        this(ModEntities.STORM_BREAKER.get(), level);
        this.m_6034_(x, y, z);
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_ITEM, ItemStack.f_41583_);
        this.f_19804_.m_135372_(DATA_RETURNING, false);
    }

    public ItemStack getItem() {
        return this.f_19804_.m_135370_(DATA_ITEM);
    }

    public void setItem(ItemStack stack) {
        // Stores a copy, so later changes to the caller's stack don't alter the synced value.
        this.f_19804_.m_135381_(DATA_ITEM, stack.m_41777_());
    }

    public void setPickUpDelay(int delay) {
        this.pickUpDelay = delay;
    }

    public UUID getOwnerUUID() {
        return ownerUUID;
    }

    public void setOwnerUUID(UUID uuid) {
        this.ownerUUID = uuid;
    }

    public boolean isReturning() {
        return false;
    }

    public void startReturning(ServerPlayer target) {
        // An empty stack falls back to a fresh Storm Breaker item, so the player is never handed
        // nothing.
        ItemStack stack = this.getItem().m_41619_() ? new ItemStack(ModItems.STORM_BREAKER.get()) : this.getItem();

        // Target is in another level, so instead of a projectile the stack goes straight to the
        // inventory, or is dropped at the player when the inventory add returns false.
        if (target.m_9236_() != this.m_9236_()) {
            if (!target.m_150109_().m_36054_(stack.m_41777_())) {
                target.m_36176_(stack.m_41777_(), false);
            }
            target.m_9236_().m_5594_(null, target.m_20183_(), SoundEvents.f_11668_,
                    SoundSource.PLAYERS, 0.3f, 1.2f);
            releaseForcedChunks();
            this.m_146870_();
            return;
        }

        double dist = this.m_20270_(target);
        double spawnX = this.m_20185_(), spawnY = this.m_20186_(), spawnZ = this.m_20189_();

        // Beyond 200 blocks the projectile starts on the line from the player's mid-height toward
        // this entity, exactly 200 blocks out; e.g. an entity 500 blocks east at that height gives
        // dir (1,0,0) and a spawn 200 blocks east of the player.
        if (dist > 200) {
            Vec3 dir = new Vec3(
                    this.m_20185_() - target.m_20185_(),
                    this.m_20186_() - (target.m_20186_() + target.m_20192_() * 0.5),
                    this.m_20189_() - target.m_20189_()
            ).m_82541_();

            spawnX = target.m_20185_() + dir.f_82479_ * 200;
            spawnY = target.m_20186_() + target.m_20192_() * 0.5 + dir.f_82480_ * 200;
            spawnZ = target.m_20189_() + dir.f_82481_ * 200;
        }

        ThrownStormBreakerEntity thrown = new ThrownStormBreakerEntity(this.m_9236_(), target);
        thrown.m_6034_(spawnX, spawnY, spawnZ);
        thrown.setItem(stack);
        thrown.setReturning();

        // Aimed at the player's mid-height (eye height times 0.5), normalized, then scaled to a
        // speed of 2 per update.
        Vec3 toOwner = new Vec3(
                target.m_20185_() - spawnX,
                target.m_20186_() + target.m_20192_() * 0.5 - spawnY,
                target.m_20189_() - spawnZ
        ).m_82541_();
        thrown.m_20256_(toOwner.m_82490_(2.0));

        this.m_9236_().m_7967_(thrown);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12516_,
                SoundSource.PLAYERS, 1f, 0.8f);

        releaseForcedChunks();
        this.m_146870_();
    }

    @Override
    public void m_8119_() {
        super.m_8119_();

        // Keep chunk loaded
        if (!this.m_9236_().f_46443_ && this.m_9236_() instanceof ServerLevel serverLevel) {
            updateForcedChunks(serverLevel);
        }

        if (pickUpDelay > 0) pickUpDelay--;

        // Remember the position before moving
        this.f_19854_ = this.m_20185_();
        this.f_19855_ = this.m_20186_();
        this.f_19856_ = this.m_20189_();

        // Falling physics
        Vec3 motion = this.m_20184_();
        if (!this.m_20068_()) {
            // Gravity of 0.04 per update unless the no-gravity flag is set.
            this.m_20334_(motion.f_82479_, motion.f_82480_ - 0.04, motion.f_82481_);
        }

        this.m_6478_(MoverType.SELF, this.m_20184_());

        // Thin-block floor check
        if (this.m_20186_() < this.f_19855_) {
            int minY = (int) Math.floor(this.m_20186_());
            int maxY = (int) Math.floor(this.f_19855_);
            for (int by = maxY; by >= minY; by--) {
                BlockPos checkPos = new BlockPos((int) Math.floor(this.m_20185_()), by, (int) Math.floor(this.m_20189_()));
                VoxelShape shape =
                        this.m_9236_().m_8055_(checkPos).m_60812_(this.m_9236_(), checkPos);
                if (!shape.m_83281_()) {
                    double blockTop = checkPos.m_123342_() + shape.m_83297_(Direction.Axis.Y);
                    this.m_6034_(this.m_20185_(), blockTop, this.m_20189_());
                    this.m_20334_(this.m_20184_().f_82479_, 0, this.m_20184_().f_82481_);
                    this.m_6853_(true);
                    break;
                }
            }
        }

        // Hop out of lava
        if (this.m_20077_()) {
            // Each horizontal part is the difference of two random floats in [0,1) times 0.2, so
            // within ±0.2, with a fixed 0.2 upward push.
            this.m_20334_(
                    (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2,
                    0.2,
                    (this.f_19796_.m_188501_() - this.f_19796_.m_188501_()) * 0.2
            );
            this.m_5496_(SoundEvents.f_11909_, 0.4f, 2.0f + this.f_19796_.m_188501_() * 0.4f);
        }

        // Airborne drag is 0.98; on the ground the block under the bounding box bottom supplies
        // its own factor, which is then multiplied by 0.98.
        float friction = 0.98f;
        if (this.m_20096_()) {
            BlockPos below = BlockPos.m_274561_(this.m_20185_(), this.m_20191_().f_82289_ - 1.0, this.m_20189_());
            friction = this.m_9236_().m_8055_(below).m_60734_().m_49958_() * 0.98f;

            if (!hasPlayedLandSound && fallTickCount > 1) {
                this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11668_,
                        SoundSource.BLOCKS, 0.5f, 0.8f);
                hasPlayedLandSound = true;
            }
            // Reset on every grounded update, so only a continuous airborne stretch counts toward
            // the landing sound.
            fallTickCount = 0;
        } else {
            hasPlayedLandSound = false;
            fallTickCount++;
        }

        motion = this.m_20184_();
        // Vertical speed is always damped by 0.98, horizontal by the chosen friction.
        this.m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98, motion.f_82481_ * friction);

        // Bounce on impact while moving down
        if (this.m_20096_() && this.m_20184_().f_82480_ < 0.0) {
            this.m_20256_(this.m_20184_().m_82542_(1.0, -0.5, 1.0));
        }

        // Leave the ground when resting over air
        if (this.m_20096_()) {
            BlockPos below = this.m_20183_().m_7495_();
            if (this.m_9236_().m_8055_(below).m_60795_()) {
                this.m_6853_(false);
            }
        }
    }

    /**
     * Acts only when the entity has entered a chunk not in the set; iterates a copy so entries can
     * be removed during the loop, unforces every old chunk, then forces the current one under the
     * mod id and this entity's UUID.
     */
    private void updateForcedChunks(ServerLevel serverLevel) {
        ChunkPos currentChunk = new ChunkPos(this.m_20183_());
        if (!forcedChunks.contains(currentChunk)) {
            for (ChunkPos old : new HashSet<>(forcedChunks)) {
                ForgeChunkManager.forceChunk(serverLevel, "evsavex",
                        this.m_20148_(), old.f_45578_, old.f_45579_, false, true);
                forcedChunks.remove(old);
            }
            ForgeChunkManager.forceChunk(serverLevel, "evsavex",
                    this.m_20148_(), currentChunk.f_45578_, currentChunk.f_45579_, true, true);
            forcedChunks.add(currentChunk);
        }
    }

    /**
     * Does nothing on the client; once the set is cleared, a second call finds nothing to release.
     */
    private void releaseForcedChunks() {
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (ChunkPos chunk : forcedChunks) {
                ForgeChunkManager.forceChunk(serverLevel, "evsavex",
                        this.m_20148_(), chunk.f_45578_, chunk.f_45579_, false, true);
            }
            forcedChunks.clear();
        }
    }

    @Override
    public void m_142687_(Entity.RemovalReason reason) {
        // Released before the parent removal so no ticket outlives the entity, whatever the
        // removal reason.
        releaseForcedChunks();
        super.m_142687_(reason);
    }

    @Override
    public InteractionResult m_6096_(Player player, InteractionHand hand) {
        // Pick-up runs only on the server and only after the delay has run out.
        if (!this.m_9236_().f_46443_ && pickUpDelay <= 0) {

            // Only worthy players can pick up the Storm Breaker directly
            if (player instanceof ServerPlayer sp) {
                // Worthiness is a boolean in the player's persistent data; a missing key reads as
                // false, so players without it are refused.
                if (!sp.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                    sp.m_5661_(Component.m_237113_("You are not worthy.."), true);
                    return InteractionResult.FAIL;
                }
            }

            // Same empty-stack fallback and inventory-or-drop handover as startReturning.
            ItemStack stack = this.getItem().m_41619_() ? new ItemStack(ModItems.STORM_BREAKER.get()) : this.getItem();
            if (!player.m_150109_().m_36054_(stack.m_41777_())) {
                player.m_36176_(stack.m_41777_(), false);
            }

            if (player instanceof ServerPlayer sp) {
                AdvancementHelper.grant(sp, "worthy_stormbreaker");
            }

            releaseForcedChunks();
            this.m_146870_();
        }
        return InteractionResult.m_19078_(this.m_9236_().f_46443_);
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Reports every hit as not applied and changes no state.
        return false;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public float m_6143_() {
        return 0.5f;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5825_() {
        return true;
    }

    @Override
    public boolean m_6128_() {
        return true;
    }

    @Override
    public boolean m_142391_() {
        return true;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each field is read only when present; a missing delay reads as 0, and the UUID is read
        // only when stored as a UUID.
        if (tag.m_128441_("Item")) this.setItem(ItemStack.m_41712_(tag.m_128469_("Item")));
        this.pickUpDelay = tag.m_128451_("PickUpDelay");
        if (tag.m_128403_("OwnerUUID")) this.ownerUUID = tag.m_128342_("OwnerUUID");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        ItemStack item = this.getItem();
        // An empty stack is not written, so a reloaded entity keeps the empty default and later
        // handovers use the fresh-item fallback; forced chunks are not saved and are re-forced on
        // the first server update.
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
        tag.m_128405_("PickUpDelay", pickUpDelay);
        if (ownerUUID != null) tag.m_128362_("OwnerUUID", ownerUUID);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // Uses Forge's spawn packet so the client can build this custom entity type.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
