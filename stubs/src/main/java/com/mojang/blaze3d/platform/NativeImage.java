/*
 * Stand-in for the host's NativeImage: a width x height array of packed ABGR pixels in memory.
 */
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    /** A blank image (all pixels 0); the flag (zero-fill) changes nothing here. */
    public NativeImage(int width, int height, boolean zeroFill) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("bad image size " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Sets one pixel (packed ABGR). */
    public void m_84988_(int x, int y, int abgr) {
        check(x, y);
        pixels[y * width + x] = abgr;
    }

    public int getHeight() {
        return height;
    }

    private void check(int x, int y) {
        if (pixels == null) {
            throw new IllegalStateException("image closed");
        }
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("pixel " + x + "," + y + " outside " + width + "x" + height);
        }
    }

    public void close() {
        pixels = null;
    }
}
