/*
 * Stand-in for the host's client options: the key mappings the mod reads and the hide-HUD flag.
 */
package net.minecraft.client;

public class Options {
    private static final String MOVEMENT = "key.categories.movement";

    /** The key held to move forwards (W). */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", 87, MOVEMENT);
    /** The jump key (Space). */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", 32, MOVEMENT);
    /** True while the HUD is hidden; overlays draw nothing then. */
    public boolean f_92062_;
}
