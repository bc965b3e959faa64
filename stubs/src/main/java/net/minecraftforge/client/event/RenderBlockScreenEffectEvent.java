/*
 * Stand-in for the host's RenderBlockScreenEffectEvent: posted before a block effect (fire, a block
 * the camera is inside, water) is drawn over the screen; keeps the player and the overlay type
 * (cancelling stops the overlay).
 */
package net.minecraftforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

public class RenderBlockScreenEffectEvent extends Event {
    public enum OverlayType {
        FIRE,
        BLOCK,
        WATER
    }

    private final Player player;
    private final OverlayType overlayType;

    public RenderBlockScreenEffectEvent(Player player, OverlayType overlayType) {
        this.player = player;
        this.overlayType = overlayType;
    }

    public Player getPlayer() {
        return player;
    }

    public OverlayType getOverlayType() {
        return overlayType;
    }
}
