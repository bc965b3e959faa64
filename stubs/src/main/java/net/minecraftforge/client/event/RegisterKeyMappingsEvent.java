/*
 * Stand-in for the host's RegisterKeyMappingsEvent: posted on the mod bus on the client; keeps the
 * key mappings registered, in order.
 */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    private final List<KeyMapping> mappings = new ArrayList<>();

    public void register(KeyMapping mapping) {
        if (mappings.contains(mapping)) throw new IllegalArgumentException("Key mapping registered twice");
        mappings.add(mapping);
    }

    /** Plumbing: the key mappings registered. */
    public List<KeyMapping> getMappings() {
        return Collections.unmodifiableList(mappings);
    }
}
