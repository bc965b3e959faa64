/*
 * Stand-in for the host's DiggerItem: a tiered tool (TieredItem keeps its modifiers); hitting
 * costs 2 durability, mining a block that is not instantly broken costs 1.
 */
package net.minecraft.world.item;

public class DiggerItem extends TieredItem {
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, Item.Properties properties) {
        super(tier, properties, "Tool modifier", attackDamage, attackSpeed, 2, 1);
    }
}
