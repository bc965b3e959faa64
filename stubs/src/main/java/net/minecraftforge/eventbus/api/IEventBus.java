/*
 * Stand-in for the host's IEventBus: posts events to the listeners registered on it, chosen by the
 * listener's event type (the posted event's class or a superclass of it).
 */
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods; any other object its instance ones. */
    void register(Object target);

    /** Plumbing: adds a listener for the given event type. */
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    /** Runs every matching listener; returns true if the event ended up cancelled. */
    boolean post(Event event);
}
