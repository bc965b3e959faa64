/*
 * Damageable main-hand weapon gated on a boolean named HeroesReborn_Worthy in the player's
 * persistent data. In the main hand it carries fixed attribute modifiers of +79 and -1. Main-hand
 * use without the flag returns m_19100_; with the flag it starts a long charge shown with the BOW
 * animation. Releasing after at least 10 ticks spawns a ThrownStormBreakerEntity holding the
 * stack, plays a sound, clears the main hand and sets a 20-tick cooldown. When dropped,
 * createEntity swaps the drop for a StormBreakerEntity that keeps the thrower's UUID, and a
 * flagged carrier's UUID is written to the stack tag each tick.
 */
package com.evsavex.item;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.item.Item;

public class StormBreakerItem extends Item {

    /**
     * Built once in the constructor and returned only for the main-hand slot; being an
     * ImmutableMultimap, the shared instance cannot be altered through the returned reference.
     */
    private final com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> defaultModifiers;

    public StormBreakerItem(Properties props) {
        super(props);

        com.google.common.collect.ImmutableMultimap.Builder<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> builder = com.google.common.collect.ImmutableMultimap.builder();
        // Both modifiers use ADDITION with the inherited f_41374_ and f_41375_ ids, so 79.0 and
        // -1.0 are added to the base value of their attributes.
        builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22281_, 
            new net.minecraft.world.entity.ai.attributes.AttributeModifier(f_41374_, "Weapon modifier", 79.0, AttributeModifier.Operation.ADDITION));
        builder.put(net.minecraft.world.entity.ai.attributes.Attributes.f_22283_, 
            new net.minecraft.world.entity.ai.attributes.AttributeModifier(f_41375_, "Weapon modifier", -1.0, AttributeModifier.Operation.ADDITION));
        
        this.defaultModifiers = builder.build();
    }

    @Override
    public com.google.common.collect.Multimap<net.minecraft.world.entity.ai.attributes.Attribute, net.minecraft.world.entity.ai.attributes.AttributeModifier> m_7167_(net.minecraft.world.entity.EquipmentSlot pEquipmentSlot) {
        // Every other slot falls back to the parent's modifiers, so the bonus applies only while
        // the item is in the main hand.
        if (pEquipmentSlot == net.minecraft.world.entity.EquipmentSlot.MAINHAND) {
            return this.defaultModifiers;
        }
        return super.m_7167_(pEquipmentSlot);
    }

    @Override
    public net.minecraft.world.InteractionResultHolder<net.minecraft.world.item.ItemStack> m_7203_(net.minecraft.world.level.Level pLevel, net.minecraft.world.entity.player.Player pPlayer, net.minecraft.world.InteractionHand pUsedHand) {
        net.minecraft.world.item.ItemStack stack = pPlayer.m_21120_(pUsedHand);
        
        // The off hand returns m_19098_ regardless of the flag, so charging can only begin from
        // the main hand.
        if (pUsedHand == net.minecraft.world.InteractionHand.MAIN_HAND) {
            // Unlike the serums' check, this flag test runs on both sides.
            if (!pPlayer.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                return net.minecraft.world.InteractionResultHolder.m_19100_(stack);
            } else {
                pPlayer.m_6672_(pUsedHand);
                return net.minecraft.world.InteractionResultHolder.m_19096_(stack);
            }
        }
        
        return net.minecraft.world.InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public int m_8105_(net.minecraft.world.item.ItemStack pStack) {
        // Large fixed length so the charge lasts until release; m_5551_ subtracts the remaining
        // time from this same value to get the elapsed charge.
        return 72000;
    }

    @Override
    public net.minecraft.world.item.UseAnim m_6164_(net.minecraft.world.item.ItemStack pStack) {
        return net.minecraft.world.item.UseAnim.BOW;
    }

    @Override
    public void m_5551_(net.minecraft.world.item.ItemStack pStack, net.minecraft.world.level.Level pLevel, net.minecraft.world.entity.LivingEntity pLivingEntity, int pTimeLeft) {
        if (pLivingEntity instanceof net.minecraft.world.entity.player.Player player) {
            // Elapsed charge is 72000 minus pTimeLeft. Releasing with 71995 left gives 5 and
            // returns early; releasing with 71980 left gives 20 and the throw goes ahead.
            int chargeTime = this.m_8105_(pStack) - pTimeLeft;
            if (chargeTime < 10) {
                return;
            }

            // Spawning, the sound, clearing the hand and the cooldown happen only where f_46443_
            // is false.
            if (!pLevel.f_46443_) {
                com.evsavex.entity.ThrownStormBreakerEntity thrown = new com.evsavex.entity.ThrownStormBreakerEntity(pLevel, player);
                thrown.setItem(pStack.m_41777_());
                thrown.shoot(player, 2.0f);
                pLevel.m_7967_(thrown);

                pLevel.m_5594_(null, player.m_20183_(), net.minecraft.sounds.SoundEvents.f_12520_, net.minecraft.sounds.SoundSource.PLAYERS, 1.0F, 0.8F);
                
                // The main hand is emptied only after the entity carrying the stack has been
                // added, and then the item's cooldown of 20 ticks is set.
                player.m_21008_(net.minecraft.world.InteractionHand.MAIN_HAND, net.minecraft.world.item.ItemStack.f_41583_);
                player.m_36335_().m_41524_(this, 20);
            }
        }
    }

    @Override
    public boolean hasCustomEntity(net.minecraft.world.item.ItemStack stack) {
        // Returning true makes Forge call createEntity whenever a stack of this item is dropped
        // into the world as an item entity.
        return true;
    }

    @Override
    public net.minecraft.world.entity.Entity createEntity(net.minecraft.world.level.Level level, net.minecraft.world.entity.Entity location, net.minecraft.world.item.ItemStack stack) {
        com.evsavex.entity.StormBreakerEntity entity = new com.evsavex.entity.StormBreakerEntity(level, location.m_20185_(), location.m_20186_(), location.m_20189_());
        entity.setItem(stack.m_41777_());
        
        net.minecraft.world.phys.Vec3 vel = location.m_20184_();
        // The first and third velocity components are halved and the second is clamped to at least
        // 0. A drop moving at (0.4, -0.2, 0.2) starts at (0.2, 0.0, 0.1).
        entity.m_20334_(vel.f_82479_ * 0.5, Math.max(vel.f_82480_, 0.0), vel.f_82481_ * 0.5);

        entity.setPickUpDelay(40);
        
        // An owner is recorded only when the drop is an ItemEntity whose m_19749_ result is a
        // Player; otherwise none is set here.
        if (location instanceof net.minecraft.world.entity.item.ItemEntity) {
            net.minecraft.world.entity.Entity thrower = ((net.minecraft.world.entity.item.ItemEntity) location).m_19749_();
            if (thrower instanceof net.minecraft.world.entity.player.Player player) {
                entity.setOwnerUUID(player.m_20148_());
            }
        }

        level.m_5594_(null, location.m_20183_(), net.minecraft.sounds.SoundEvents.f_11668_, net.minecraft.sounds.SoundSource.PLAYERS, 0.5F, 0.8F);

        return entity;
    }

    @Override
    public void m_6883_(net.minecraft.world.item.ItemStack pStack, net.minecraft.world.level.Level pLevel, net.minecraft.world.entity.Entity pEntity, int pSlotId, boolean pIsSelected) {
        // Where f_46443_ is false, a flagged carrier's UUID overwrites any earlier OwnerUUID in
        // the stack tag on each tick. Unflagged carriers leave the tag unchanged.
        if (!pLevel.f_46443_ && pEntity instanceof net.minecraft.world.entity.player.Player player) {
            if (player.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                pStack.m_41784_().m_128362_("OwnerUUID", player.m_20148_());
            }
        }
    }

    @Override
    public boolean m_7579_(net.minecraft.world.item.ItemStack pStack, net.minecraft.world.entity.LivingEntity pTarget, net.minecraft.world.entity.LivingEntity pAttacker) {
        pStack.m_41622_(1, pAttacker, (pEntity) -> pEntity.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean m_6813_(net.minecraft.world.item.ItemStack pStack, net.minecraft.world.level.Level pLevel, net.minecraft.world.level.block.state.BlockState pState, net.minecraft.core.BlockPos pPos, net.minecraft.world.entity.LivingEntity pEntityLiving) {
        // Blocks whose m_60800_ value is exactly 0.0F cost nothing; any other block passes 2 to
        // m_41622_, twice the cost of a hit.
        if (pState.m_60800_(pLevel, pPos) != 0.0F) {
            pStack.m_41622_(2, pEntityLiving, (pEntity) -> pEntity.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
        }
        return true;
    }

    @Override
    public int getMaxDamage(net.minecraft.world.item.ItemStack stack) {
        // Fixed for every stack regardless of its data.
        return 32768;
    }

    @Override
    public boolean isDamageable(net.minecraft.world.item.ItemStack stack) {
        return true;
    }

    @Override
    public boolean shouldCauseReequipAnimation(net.minecraft.world.item.ItemStack oldStack, net.minecraft.world.item.ItemStack newStack, boolean slotChanged) {
        // The re-equip animation plays only when the item itself changes, so the OwnerUUID written
        // every tick does not retrigger it.
        return oldStack.m_41720_() != newStack.m_41720_();
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientItemExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientItemExtensions() {
            private net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer renderer;

            @Override
            public net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer getCustomRenderer() {
                // Built lazily on the first request from two values of the Minecraft instance and
                // reused after that.
                if (renderer == null) {
                    net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                    renderer = new com.evsavex.client.StormBreakerItemRenderer(mc.m_167982_(), mc.m_167973_());
                }
                return renderer;
            }
        });
    }
}
