/*
 * Stand-in for the host's OverlayTexture: the packed overlay value that leaves colours unchanged.
 */
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** No overlay: packed u 0, v 10. */
    public static final int f_118083_ = 10 << 16;
}
