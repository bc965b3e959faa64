/*
 * Makes a heavy hammer weapon. In the main hand it carries fixed attribute modifiers. Players
 * whose persistent data holds "HeroesReborn_Worthy" can charge it and release to spawn a
 * ThrownMjolnirEntity. When the item exists as a dropped item, createEntity replaces that entity
 * with a MjolnirEntity that records the thrower as owner. While carried by a worthy player on the
 * server side, the stack's "OwnerUUID" tag is rewritten. Hits and block breaks cost durability out
 * of 16384, and on the client a lazily built MjolnirItemRenderer draws the item.
 */
package com.evsavex.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.evsavex.client.MjolnirItemRenderer;
import com.evsavex.entity.MjolnirEntity;
import com.evsavex.entity.ThrownMjolnirEntity;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class MjolnirItem extends Item {

    /**
     * Built once in the constructor as an ImmutableMultimap and shared by every call for the
     * main-hand slot.
     */
    private final Multimap<Attribute, AttributeModifier> defaultModifiers;

    public MjolnirItem(Properties props) {
        super(props);
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        // ADDITION adds the amount directly, so this modifier contributes +24.0, keyed by the
        // inherited constant f_41374_.
        builder.put(Attributes.f_22281_,
            new AttributeModifier(f_41374_, "Weapon modifier", 24.0, AttributeModifier.Operation.ADDITION));
        // A second ADDITION modifier of -1.0, keyed by the inherited f_41375_.
        builder.put(Attributes.f_22283_,
            new AttributeModifier(f_41375_, "Weapon modifier", -1.0, AttributeModifier.Operation.ADDITION));
        defaultModifiers = builder.build();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        // All other slots get whatever super returns, so the modifiers apply only while the item
        // is in the main hand.
        return slot == EquipmentSlot.MAINHAND ? defaultModifiers : super.m_7167_(slot);
    }

    // ── Charged throw ──

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the main hand can start a charge, and then only with the worthy flag. Without it,
        // the result is m_19100_ and m_6672_ is never called.
        if (hand == InteractionHand.MAIN_HAND) {
            // Only the worthy can even raise it.
            if (!player.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                return InteractionResultHolder.m_19100_(stack);
            }
            player.m_6672_(hand);
            return InteractionResultHolder.m_19096_(stack);
        }
        // Off-hand never charges a throw.
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public int m_8105_(ItemStack stack) {
        // m_5551_ measures charge as this value minus timeLeft, so the large constant keeps the
        // subtraction positive for any realistic hold.
        return 72000;
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
        if (!(entity instanceof Player player)) return;

        // For example, timeLeft 71995 gives a charge of 5, which is ignored. timeLeft 71980 gives
        // 20, which throws.
        int chargeTime = m_8105_(stack) - timeLeft;
        if (chargeTime < 10) return; // ignore taps

        // Spawning, sound, clearing the hand and the cooldown happen only when f_46443_ is false.
        if (!level.f_46443_) {
            ThrownMjolnirEntity thrown = new ThrownMjolnirEntity(level, player);
            // The thrown entity holds the m_41777_ result, which carries the stack's tag and
            // damage before the hand slot is cleared below.
            thrown.setItem(stack.m_41777_());
            thrown.shoot(player, 2.0f);
            level.m_7967_(thrown);
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.0f, 0.8f);

            // Remove from inventory — it's flying
            player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
            // Throw cooldown of 20 ticks (1 second)
            player.m_36335_().m_41524_(this, 20);
        }
    }

    // ── Entity behavior ──

    @Override
    public boolean hasCustomEntity(ItemStack stack) {
        // Returning true makes Forge call createEntity whenever this stack would become a
        // dropped-item entity.
        return true;
    }

    @Override
    public Entity createEntity(Level level, Entity location, ItemStack stack) {
        // The new entity takes the position and motion of the entity it replaces.
        MjolnirEntity entity = new MjolnirEntity(level, location.m_20185_(), location.m_20186_(), location.m_20189_());
        entity.setItem(stack.m_41777_());
        entity.m_20256_(location.m_20184_());
        // Delayed pickup
        entity.setPickUpDelay(40);

        // An owner is recorded only when the replaced entity is an ItemEntity whose m_19749_ is a
        // Player. Otherwise the MjolnirEntity has no owner set here.
        if (location instanceof ItemEntity itemEntity) {
            Entity thrower = itemEntity.m_19749_();
            if (thrower instanceof Player player) {
                entity.setOwnerUUID(player.m_20148_());
            }
        }

        level.m_5594_(null, location.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 0.5F, 0.8F);
        return entity;
    }

    // ── Ownership ──

    @Override
    public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs for every slot the stack sits in, not just when selected. Each worthy holder
        // overwrites "OwnerUUID", so the most recent worthy carrier becomes the owner.
        if (!level.f_46443_ && entity instanceof Player player) {
            if (player.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                stack.m_41784_().m_128362_("OwnerUUID", player.m_20148_());
            }
        }
    }

    // ── Combat ──

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Hammer swing costs durability on every hit
        stack.m_41622_(1, attacker, (user) -> user.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity entity) {
        // Blocks whose m_60800_ value is exactly 0.0F cost nothing. Any other block costs 2.
        if (state.m_60800_(level, pos) != 0.0F) {
            stack.m_41622_(2, entity, (user) -> user.m_21166_(EquipmentSlot.MAINHAND));
        }
        return true;
    }

    // ── Durability ──

    @Override
    public int getMaxDamage(ItemStack stack) {
        // At 1 per hit this allows 16384 hits; at 2 per block it allows 8192 block breaks.
        return 16384;
    }

    @Override
    public boolean isDamageable(ItemStack stack) {
        return true;
    }

    // ── Animation ──

    @Override
    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        // Only animate re-equip if it's actually a different item
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    // ── Client rendering ──

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private BlockEntityWithoutLevelRenderer renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Created on the first request and then reused by this extensions instance.
                if (renderer == null) {
                    Minecraft mc = Minecraft.m_91087_();
                    renderer = new MjolnirItemRenderer(mc.m_167982_(), mc.m_167973_());
                }
                return renderer;
            }
        });
    }
}
