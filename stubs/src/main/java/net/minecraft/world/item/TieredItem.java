/*
 * Stand-in for the host's TieredItem: an item made of a tool tier, which gives its durability
 * (unless set) and its enchantment value. Swords and digging tools keep their main-hand attack
 * damage (their base plus the tier's bonus) and attack speed modifiers here, and the durability a
 * hit and a mined block (one that is not instantly broken) cost.
 */
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class TieredItem extends Item {
    private final Tier tier;
    private final Multimap<Attribute, AttributeModifier> modifiers;
    private final int hitCost, mineCost;

    TieredItem(Tier tier, Item.Properties properties, String modifierName, float attackDamage, float attackSpeed,
               int hitCost, int mineCost) {
        super(properties.defaultDurability(tier.m_6609_()));
        this.tier = tier;
        this.modifiers = ImmutableMultimap.of(
                Attributes.f_22281_, new AttributeModifier(f_41374_, modifierName,
                        attackDamage + tier.m_6631_(), AttributeModifier.Operation.ADDITION),
                Attributes.f_22283_, new AttributeModifier(f_41375_, modifierName,
                        attackSpeed, AttributeModifier.Operation.ADDITION));
        this.hitCost = hitCost;
        this.mineCost = mineCost;
    }

    @Override
    public int m_6473_() {
        return tier.m_6601_();
    }

    @Override
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? modifiers : super.m_7167_(slot);
    }

    @Override
    public boolean m_7579_(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        stack.m_41622_(hitCost, attacker, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        return true;
    }

    @Override
    public boolean m_6813_(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        if (state.m_60800_(level, pos) != 0.0F) {
            stack.m_41622_(mineCost, miner, e -> e.m_21166_(EquipmentSlot.MAINHAND));
        }
        return true;
    }
}
