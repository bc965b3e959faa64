/*
 * Stand-in for the host's HoeItem: a digger tool of a tier with the given attack damage and speed.
 */
package net.minecraft.world.item;

public class HoeItem extends DiggerItem {
    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
