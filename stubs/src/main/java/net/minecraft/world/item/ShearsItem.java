/*
 * Stand-in for the host's ShearsItem: the shears kind; blocks check for it (its behaviour comes
 * from its properties).
 */
package net.minecraft.world.item;

public class ShearsItem extends Item {
    public ShearsItem(Item.Properties properties) {
        super(properties);
    }
}
