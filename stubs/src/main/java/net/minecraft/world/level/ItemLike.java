/* Stand-in for the host's ItemLike: anything that stands for an item (items themselves, and blocks through their block item). */
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    /** The item this stands for (null if there is none). */
    Item m_5456_();
}
