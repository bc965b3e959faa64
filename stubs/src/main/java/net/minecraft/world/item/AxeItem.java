/*
 * Stand-in for the host's AxeItem: a digger tool of a tier with the given attack damage and speed.
 */
package net.minecraft.world.item;

public class AxeItem extends DiggerItem {
    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, properties);
    }
}
