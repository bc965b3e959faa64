/*
 * Stand-in for the host's MinecraftForge: holds the game event bus (EVENT_BUS) on which the game
 * posts its events and the mod's FORGE-bus subscribers listen.
 */
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public static final IEventBus EVENT_BUS = new EventBus("forge");
}
