/*
 * Stand-in for the host's Player: adds the game profile, the inventory (hands and armor read from
 * it) and its menu, abilities, item cooldowns, the messages shown to the player (chat and action
 * bar, kept in lists), dropping items, fall flying and the pose-dependent size. Its tick posts
 * PlayerTickEvent START and END around the living tick, the cooldown and inventory ticks and
 * picking up touched item entities (which posts EntityItemPickupEvent).
 */
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private static final EntityDimensions STANDING = EntityDimensions.m_20395_(0.6f, 1.8f);
    private static final EntityDimensions LYING = EntityDimensions.m_20395_(0.6f, 0.6f);
    private static final EntityDimensions CROUCHING = EntityDimensions.m_20395_(0.6f, 1.5f);

    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    /** inventoryMenu: the player's own menu, with the armor slots. */
    public final InventoryMenu f_36095_ = new InventoryMenu(inventory);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    /** Messages shown to this player in chat, in order. */
    public final List<Component> chatMessages = new ArrayList<>();
    /** Messages shown to this player on the action bar, in order. */
    public final List<Component> actionBarMessages = new ArrayList<>();

    protected Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = profile;
        this.uuid = profile.getId();
        m_21051_(Attributes.f_22279_).setBaseValue(0.1);
        m_21051_(Attributes.f_22281_).setBaseValue(1.0);
    }

    public GameProfile getGameProfile() { return gameProfile; }

    public Inventory m_150109_() { return inventory; }

    public Abilities m_150110_() { return abilities; }

    public ItemCooldowns m_36335_() { return cooldowns; }

    /** Sends the abilities to the client (nothing to send by default). */
    public void m_6885_() {
    }

    // ── Game mode ───────────────────────────────────────────────────────────────

    /** The game mode this player is in. */
    protected abstract GameType gameMode();

    public boolean m_7500_() { return gameMode() == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return gameMode() == GameType.SPECTATOR; }

    @Override
    protected boolean isInvulnerableTo(DamageSource source) { return abilities.invulnerable; }

    @Override
    protected SoundSource getSoundSource() { return SoundSource.PLAYERS; }

    // ── Messages ────────────────────────────────────────────────────────────────

    /** Shows a message in chat, or on the action bar. */
    public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) actionBarMessages.add(message);
        else chatMessages.add(message);
    }

    /** Shows a system message in chat. */
    public void m_213846_(Component message) {
        chatMessages.add(message);
    }

    // ── Equipment from the inventory ────────────────────────────────────────────

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.m_8020_(inventorySlot(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(inventorySlot(slot), stack);
    }

    private int inventorySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.selected;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> Inventory.ARMOR_START;
            case LEGS -> Inventory.ARMOR_START + 1;
            case CHEST -> Inventory.ARMOR_START + 2;
            case HEAD -> Inventory.ARMOR_START + 3;
        };
    }

    /**
     * Drops a stack in front of the player's eyes, moving along the look; with traceItem the
     * player is recorded as its thrower. Returns the dropped item entity (null when the stack was empty).
     */
    public ItemEntity m_36176_(ItemStack stack, boolean traceItem) {
        if (stack.m_41619_()) return null;
        Level level = m_9236_();
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20188_() - 0.3, m_20189_(), stack);
        item.setPickUpDelay(40);
        if (traceItem) item.setThrower(m_20148_());
        Vec3 look = m_20154_();
        item.m_20334_(look.f_82479_ * 0.3, look.f_82480_ * 0.3 + 0.1, look.f_82481_ * 0.3);
        level.m_7967_(item);
        return item;
    }

    // ── Fall flying ─────────────────────────────────────────────────────────────

    public void m_36320_() {
        setFallFlying(true);
        updatePose();
    }

    public void m_36321_() {
        setFallFlying(false);
        updatePose();
    }

    /**
     * Starts elytra flight when in the air, not already flying, not in water, without levitation,
     * and the chest item can fly. Returns whether it started.
     */
    public boolean tryToStartFallFlying() {
        if (m_20096_() || m_21255_() || m_20069_() || m_21023_(MobEffects.f_19620_)) return false;
        ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
        if (!chest.m_41619_() && chest.m_41720_().canElytraFly(chest, this)) {
            m_36320_();
            return true;
        }
        return false;
    }

    // ── Size by pose ────────────────────────────────────────────────────────────

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return switch (pose) {
            case FALL_FLYING, SWIMMING -> LYING;
            case CROUCHING -> CROUCHING;
            default -> STANDING;
        };
    }

    @Override
    protected float getStandingEyeHeight(Pose pose, EntityDimensions dimensions) {
        return switch (pose) {
            case FALL_FLYING, SWIMMING -> 0.4f;
            case CROUCHING -> 1.27f;
            default -> 1.62f;
        };
    }

    private void updatePose() {
        Pose wanted = m_21255_() ? Pose.FALL_FLYING : m_20089_() == Pose.FALL_FLYING ? Pose.STANDING : m_20089_();
        if (wanted != m_20089_()) m_20124_(wanted);
    }

    // ── Tick ────────────────────────────────────────────────────────────────────

    /**
     * Posts PlayerTickEvent START, runs the living tick (a spectator passes through blocks), counts
     * down item cooldowns, ticks the inventory's items, picks up item entities it touches (on the
     * server), updates the pose, then posts PlayerTickEvent END.
     */
    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        f_19794_ = m_5833_();
        super.m_8119_();
        cooldowns.tick();
        inventory.tick();
        if (m_9236_() != null && !m_9236_().f_46443_ && m_6084_() && !m_5833_()) {
            for (ItemEntity item : m_9236_().m_45976_(ItemEntity.class, m_20191_().m_82377_(1.0, 0.5, 1.0))) {
                if (!item.m_213877_()) item.playerTouch(this);
            }
        }
        updatePose();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }
}
