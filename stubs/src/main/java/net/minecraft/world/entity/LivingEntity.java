/*
 * Stand-in for the host's LivingEntity: adds health (capped by the max-health attribute), an
 * attribute map, active effects counted down each tick, hand and armor items, item use (counted
 * down, then finished), arm swing, fall flying, body and head rotation and the walk animation.
 * A hurt posts LivingHurtEvent (cancel stops it, the amount may change) and lowers health; at 0
 * health LivingDeathEvent is posted and the entity dies (non-players are removed). Landing after a
 * fall posts LivingFallEvent and deals the fall damage. A non-player's death drops the loot that the
 * global loot modifiers (LootModifierManager) give it.
 */
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    /** Ticks an arm swing lasts. */
    private static final int SWING_DURATION = 6;

    /** Body rotation now and a tick ago. */
    public float f_20883_, f_20884_;
    /** Head rotation now and a tick ago. */
    public float f_20885_, f_20886_;
    /** Arm swing progress (0..1). */
    public float f_20921_;
    /** Whether the arm is swinging, and the ticks since the swing began. */
    public boolean f_20911_;
    public int f_20913_;
    /** Limb-swing animation state. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    /** Item breaks told to watchers, by slot, in order. */
    public final List<EquipmentSlot> itemBreaks = new ArrayList<>();

    private final AttributeMap attributes = new AttributeMap();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final EnumMap<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private float lastHurt;
    private boolean fallFlying;
    private int fallFlyTicks;

    private ItemStack useItem = ItemStack.f_41583_;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    private int useDuration;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (EquipmentSlot slot : EquipmentSlot.values()) equipment.put(slot, ItemStack.f_41583_);
        this.health = (float) m_21133_(Attributes.f_22276_);
    }

    // ── Attributes, health ──────────────────────────────────────────────────────

    /** This entity's instance of the attribute. */
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.getInstance(attribute); }

    /** The attribute's value with its modifiers. */
    public double m_21133_(Attribute attribute) { return m_21051_(attribute).getValue(); }

    public float m_21223_() { return health; }

    /** Sets health, kept between 0 and the max health. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0f, Math.min(health, getMaxHealth()));
    }

    public float getMaxHealth() { return (float) m_21133_(Attributes.f_22276_); }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0.0f; }

    public RandomSource m_217043_() { return f_19796_; }

    /** A living entity can be picked (hit by a ray or a thrown thing) unless removed or a spectator. */
    @Override
    public boolean m_6087_() { return !m_213877_() && !m_5833_(); }

    // ── Hurt, death, fall ───────────────────────────────────────────────────────

    /** Whether this entity ignores damage from the source. */
    protected boolean isInvulnerableTo(DamageSource source) { return false; }

    /**
     * Hurts this entity: ignored when dead, invulnerable to the source, or fire-immune to fire
     * damage. Within the hurt cooldown only an amount above the last one counts (the difference).
     * Posts LivingHurtEvent; a cancel stops the hurt, else health drops by the event's amount and
     * at 0 the entity dies.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() == null || m_9236_().f_46443_) return false;
        if (m_213877_() || dead || health <= 0.0f) return false;
        if (isInvulnerableTo(source)) return false;
        if (m_5825_() && source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268745_)) return false;
        float dealt;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) return false;
            dealt = amount - lastHurt;
        } else {
            dealt = amount;
            f_19802_ = 20;
        }
        lastHurt = amount;
        LivingHurtEvent event = new LivingHurtEvent(this, source, dealt);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        float finalAmount = event.getAmount();
        if (finalAmount <= 0.0f) return false;
        m_21153_(health - finalAmount);
        if (health <= 0.0f) die(source);
        return true;
    }

    /** Dies from the source: posts LivingDeathEvent (a cancel keeps it alive); a non-player is removed. */
    public void die(DamageSource source) {
        if (dead || m_213877_()) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (!(this instanceof Player)) {
            dropLoot(source);
            m_142687_(RemovalReason.KILLED);
        }
    }

    /**
     * The death's loot: no loot tables are kept, so it starts empty; the global loot modifiers then
     * change it, and what is left drops here.
     */
    private void dropLoot(DamageSource source) {
        Entity killer = source.m_7639_();
        LootContext context = new LootContext(m_9236_().f_46441_)
                .withParam(LootContextParams.f_81455_, this)
                .withParam(LootContextParams.f_81458_, killer);
        for (ItemStack stack : LootModifierManager.apply(new ObjectArrayList<>(), context)) {
            m_9236_().m_7967_(new ItemEntity(m_9236_(), m_20185_(), m_20186_(), m_20189_(), stack));
        }
    }

    /**
     * Falling damage: posts LivingFallEvent (a cancel stops it); the first 3 blocks are free, each
     * further block deals the multiplier.
     */
    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        int damage = (int) Math.ceil((event.getDistance() - 3.0f) * event.getDamageMultiplier());
        if (damage <= 0) return false;
        m_6469_(source, damage);
        return true;
    }

    // ── Effects ─────────────────────────────────────────────────────────────────

    /** Adds an effect, or merges it into the running one of the same kind. */
    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance current = activeEffects.get(effect.getEffect());
        if (current == null) {
            activeEffects.put(effect.getEffect(), effect);
            return true;
        }
        return current.update(effect);
    }

    public boolean m_21023_(MobEffect effect) { return activeEffects.containsKey(effect); }

    public MobEffectInstance getEffect(MobEffect effect) { return activeEffects.get(effect); }

    public boolean m_21195_(MobEffect effect) { return activeEffects.remove(effect) != null; }

    public Collection<MobEffectInstance> getActiveEffects() { return Collections.unmodifiableCollection(activeEffects.values()); }

    // ── Equipment, hands ────────────────────────────────────────────────────────

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.get(slot); }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack == null ? ItemStack.f_41583_ : stack);
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public ItemStack m_21206_() { return getItemBySlot(EquipmentSlot.OFFHAND); }

    /** Tells watchers the item in the hand broke (kept in itemBreaks). */
    public void m_21190_(InteractionHand hand) {
        m_21166_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** Tells watchers the item in the slot broke (kept in itemBreaks). */
    public void m_21166_(EquipmentSlot slot) { itemBreaks.add(slot); }

    /** Starts an arm swing with the hand. */
    public void swing(InteractionHand hand) {
        f_20911_ = true;
        f_20913_ = 0;
    }

    // ── Item use ────────────────────────────────────────────────────────────────

    /** Starts using the item in the hand (it counts down its use duration, then finishes). */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) return;
        useItem = stack;
        usedHand = hand;
        useDuration = stack.m_41720_().m_8105_(stack);
        useItemRemaining = useDuration;
    }

    public boolean m_6117_() { return !useItem.m_41619_(); }

    public ItemStack m_21211_() { return useItem; }

    /** Ticks the current item has been used. */
    public int m_21252_() { return m_6117_() ? useDuration - useItemRemaining : 0; }

    /** Stops using the item (nothing is released or finished). */
    public void m_5810_() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
        useDuration = 0;
    }

    /** Lets go of the item being used early: the item's release runs with the ticks left. */
    public void releaseUsingItem() {
        if (!m_6117_()) return;
        ItemStack stack = useItem;
        int remaining = useItemRemaining;
        m_5810_();
        stack.m_41720_().m_5551_(stack, m_9236_(), this, remaining);
    }

    private void updateUsingItem() {
        if (!m_6117_()) return;
        if (m_21120_(usedHand) != useItem) {
            m_5810_();
            return;
        }
        if (--useItemRemaining <= 0) {
            ItemStack stack = useItem;
            InteractionHand hand = usedHand;
            m_5810_();
            ItemStack result = stack.m_41720_().m_5922_(stack, m_9236_(), this);
            if (result != stack) m_21008_(hand, result);
        }
    }

    // ── Fall flying ─────────────────────────────────────────────────────────────

    public boolean m_21255_() { return fallFlying; }

    protected void setFallFlying(boolean fallFlying) {
        this.fallFlying = fallFlying;
    }

    // ── Tick ────────────────────────────────────────────────────────────────────

    /**
     * One tick: the entity tick, a move by the motion (no gravity or drag), then item use, arm swing, effect durations (ended ones removed),
     * fall flying (ends on the ground, and on the server unless the chest item flies on), rotations a tick ago and the walk animation.
     */
    @Override
    public void m_8119_() {
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (motion.f_82479_ != 0 || motion.f_82480_ != 0 || motion.f_82481_ != 0) m_6478_(MoverType.SELF, motion);
        updateUsingItem();
        if (f_20911_) {
            f_20913_++;
            if (f_20913_ >= SWING_DURATION) {
                f_20913_ = 0;
                f_20911_ = false;
            }
        } else {
            f_20913_ = 0;
        }
        f_20921_ = (float) f_20913_ / SWING_DURATION;
        for (Iterator<MobEffectInstance> it = activeEffects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
        if (fallFlying) {
            // On the server the glide goes on only while the chest item answers both hooks.
            ItemStack chest = getItemBySlot(EquipmentSlot.CHEST);
            if (m_20096_() || !m_9236_().f_46443_ && !(chest.m_41720_().canElytraFly(chest, this)
                    && chest.m_41720_().elytraFlightTick(chest, this, fallFlyTicks++))) setFallFlying(false);
        } else {
            fallFlyTicks = 0;
        }
        double dx = m_20185_() - f_19790_;
        double dz = m_20189_() - f_19792_;
        float moved = (float) Math.sqrt(dx * dx + dz * dz) * 4.0f;
        f_267362_.m_267566_(Math.min(moved, 1.0f), 0.4f);
    }
}
