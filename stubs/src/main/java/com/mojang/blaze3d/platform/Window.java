/*
 * Stand-in for the host's game window: keeps a handle (the id that GLFW input calls take) and the GUI-scaled size
 * that screens are laid out in. Nothing is shown.
 */
package com.mojang.blaze3d.platform;

public class Window {
    private static long nextHandle = 1L;

    private final long handle;
    private final int guiScaledWidth;
    private final int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.handle = nextHandle++;
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    /** getWindow: the native handle, passed to the GLFW input queries. */
    public long m_85439_() {
        return handle;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }
}
