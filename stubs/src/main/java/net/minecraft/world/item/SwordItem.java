/*
 * Stand-in for the host's SwordItem: a tiered weapon (TieredItem keeps its modifiers); hitting
 * costs 1 durability, mining a block that is not instantly broken costs 2.
 */
package net.minecraft.world.item;

public class SwordItem extends TieredItem {
    public SwordItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(tier, properties, "Weapon modifier", attackDamage, attackSpeed, 1, 2);
    }
}
