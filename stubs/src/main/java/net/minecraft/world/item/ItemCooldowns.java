/*
 * Stand-in for the host's ItemCooldowns: per-item cooldowns of a player, counted down in ticks.
 */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> remaining = new HashMap<>();

    /** addCooldown: the item cannot be used again for the given ticks. */
    public void m_41524_(Item item, int ticks) {
        if (ticks > 0) remaining.put(item, ticks);
        else remaining.remove(item);
    }

    /** Whether the item is still cooling down (plumbing). */
    public boolean isOnCooldown(Item item) {
        return remaining.containsKey(item);
    }

    /** Counts every cooldown down by one tick (plumbing; the player's tick calls it). */
    public void tick() {
        for (Iterator<Map.Entry<Item, Integer>> it = remaining.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Item, Integer> e = it.next();
            if (e.getValue() <= 1) it.remove();
            else e.setValue(e.getValue() - 1);
        }
    }
}
