/*
 * Stand-in for the host's RegisterGuiOverlaysEvent: posted on the mod bus on the client; keeps the
 * HUD overlays registered above all with their ids, bottom to top.
 * Each id may be registered once.
 */
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    /** One registered overlay. */
    public record Overlay(String id, IGuiOverlay overlay) {
    }

    private final List<Overlay> overlays = new ArrayList<>();

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        checkNew(id);
        overlays.add(new Overlay(id, overlay));
    }

    private void checkNew(String id) {
        for (Overlay o : overlays) {
            if (o.id().equals(id)) throw new IllegalStateException("Overlay id " + id + " registered twice");
        }
    }

    /** Plumbing: the overlays, bottom to top. */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }
}
