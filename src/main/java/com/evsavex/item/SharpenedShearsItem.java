/*
 * Subclasses ShearsItem and adds no behavior of its own, passing its properties straight through.
 */
package com.evsavex.item;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ShearsItem;

public class SharpenedShearsItem extends ShearsItem {
    public SharpenedShearsItem(Item.Properties props) {
        super(props);
    }
}
