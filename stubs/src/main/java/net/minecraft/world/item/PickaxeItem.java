/*
 * Stand-in for the host's PickaxeItem: a digger tool of a tier with the given attack damage and speed.
 */
package net.minecraft.world.item;

public class PickaxeItem extends DiggerItem {
    public PickaxeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super((float) attackDamage, attackSpeed, tier, properties);
    }
}
