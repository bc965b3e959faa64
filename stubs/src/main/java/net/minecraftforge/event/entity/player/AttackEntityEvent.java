/*
 * Stand-in for the host's AttackEntityEvent: posted when a player attacks an entity; keeps the
 * target (cancelling stops the attack).
 */
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class AttackEntityEvent extends PlayerEvent {
    private final Entity target;

    public AttackEntityEvent(Player player, Entity target) {
        super(player);
        this.target = target;
    }
}
