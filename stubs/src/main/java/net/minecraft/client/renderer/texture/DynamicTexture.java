/*
 * Stand-in for the host's DynamicTexture: a texture made from an in-memory image; keeps the image.
 */
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage image) {
        this.pixels = image;
    }
}
