/*
 * Stand-in for the host's ShovelItem: a digger tool of a tier with the given attack damage and speed.
 */
package net.minecraft.world.item;

public class ShovelItem extends DiggerItem {
    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, properties);
    }
}
