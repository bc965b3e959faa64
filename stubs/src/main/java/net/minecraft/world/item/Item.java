/*
 * Stand-in for the host's Item: an item kind with its stack size and durability from
 * Item.Properties, and the overridable behaviour (use, finish using, release, inventory tick, hit,
 * mine, attribute modifiers, the Forge item hooks) with the plain defaults the mod's items build on.
 */
package net.minecraft.world.item;

import java.util.UUID;
import java.util.function.Consumer;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** UUID of the main-hand attack damage modifier. */
    protected static final UUID f_41374_ = UUID.nameUUIDFromBytes("item.attack_damage".getBytes());
    /** UUID of the main-hand attack speed modifier. */
    protected static final UUID f_41375_ = UUID.nameUUIDFromBytes("item.attack_speed".getBytes());

    /** Reach used to find the block a player looks at. */
    private static final double REACH = 5.0;

    private final int maxStackSize;
    private final int maxDamage;

    public Item(Item.Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    /** asItem */
    @Override
    public Item m_5456_() {
        return this;
    }

    /** Largest stack of this item (plumbing for ItemStack). */
    public int getMaxStackSize() {
        return maxStackSize;
    }

    /** getDefaultInstance */
    public ItemStack m_7968_() {
        return new ItemStack(this);
    }

    // ── use ──

    /** use: right click with the item. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** finishUsingItem: the use duration ran out. */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity living) {
        return stack;
    }

    /** releaseUsing: the use was let go with timeLeft ticks remaining. */
    public void m_5551_(ItemStack stack, Level level, LivingEntity living, int timeLeft) {
    }

    /** getUseDuration */
    public int m_8105_(ItemStack stack) {
        return 0;
    }

    /** getUseAnimation */
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    /** inventoryTick: each tick the item sits in an entity's inventory. */
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
    }

    // ── combat and mining ──

    /** hurtEnemy */
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        return false;
    }

    /** mineBlock */
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        return false;
    }

    /** canAttackBlock */
    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        return true;
    }

    /** getDefaultAttributeModifiers: none for a plain item. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    // ── enchanting ──

    /** isEnchantable: single, damageable items. */
    public boolean m_8120_(ItemStack stack) {
        return maxStackSize == 1 && isDamageable(stack);
    }

    /** getEnchantmentValue */
    public int m_6473_() {
        return 0;
    }

    // ── Forge item hooks ──

    public int getMaxDamage(ItemStack stack) {
        return maxDamage;
    }

    public boolean isDamageable(ItemStack stack) {
        return getMaxDamage(stack) > 0;
    }

    /** Whether an item entity of this stack joining a level becomes the entity from createEntity instead. */
    public boolean hasCustomEntity(ItemStack stack) {
        return false;
    }

    public Entity createEntity(Level level, Entity location, ItemStack stack) {
        return null;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.m_150942_(oldStack, newStack);
    }

    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        return false;
    }

    /** Asked each tick of a glide with the stack on the chest: whether the glide goes on. */
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        return false;
    }

    /** The armor slot the stack is worn in; none by default. */
    public EquipmentSlot getEquipmentSlot(ItemStack stack) {
        return null;
    }

    /** Client extensions (custom renderer) handed to the consumer; none by default. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    // ── helpers ──

    /** getPlayerPOVHitResult: the block the player looks at within reach, from the eyes. */
    protected static BlockHitResult m_41435_(Level level, Player player, ClipContext.Fluid fluid) {
        Vec3 eye = player.m_20299_(1.0F);
        Vec3 end = eye.m_82549_(player.m_20154_().m_82490_(REACH));
        return level.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER, fluid, player));
    }

    @Override
    public String toString() {
        Object id = ForgeRegistries.ITEMS.getKey(this);
        return id != null ? id.toString() : getClass().getSimpleName();
    }

    /** Stack size and durability of a new item. */
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage = 0;

        /** stacksTo */
        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new IllegalStateException("an item with durability cannot stack");
            this.maxStackSize = size;
            return this;
        }

        /** Durability from a tool tier unless one was set (plumbing for TieredItem). */
        Properties defaultDurability(int durability) {
            return maxDamage == 0 && durability > 0 ? m_41503_(durability) : this;
        }

        /** durability: also makes the item unstackable. */
        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }
    }
}
