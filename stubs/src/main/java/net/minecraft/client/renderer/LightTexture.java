/*
 * Stand-in for the host's LightTexture: packs block and sky light into one int.
 */
package net.minecraft.client.renderer;

public class LightTexture {
    /** Packs block light (0..15) and sky light (0..15); 15/15 gives 0xF000F0 (full bright). */
    public static int m_109885_(int blockLight, int skyLight) {
        return blockLight << 4 | skyLight << 20;
    }
}
