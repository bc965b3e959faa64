/*
 * Stand-in for the host's TieredItem: an item made of a tool tier, which gives its durability
 * (unless set) and its enchantment value.
 */
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.defaultDurability(tier.m_6609_()));
        this.tier = tier;
    }

    @Override
    public int m_6473_() {
        return tier.m_6601_();
    }
}
