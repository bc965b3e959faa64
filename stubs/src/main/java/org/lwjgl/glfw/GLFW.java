/*
 * Stand-in for the GLFW input library binding: keeps the key and mouse-button codes the mod names and answers the
 * input queries from the stand-in's own input state (which mouse buttons are held; no keyboard key is), which tests
 * and runs set through setMouseButtonDown. No real window or device is touched.
 */
package org.lwjgl.glfw;

import java.util.HashSet;
import java.util.Set;

public class GLFW {
    public static final int GLFW_RELEASE = 0;
    public static final int GLFW_PRESS = 1;

    public static final int GLFW_MOUSE_BUTTON_LEFT = 0;
    public static final int GLFW_MOUSE_BUTTON_MIDDLE = 2;

    public static final int GLFW_KEY_E = 69;
    public static final int GLFW_KEY_R = 82;
    public static final int GLFW_KEY_ESCAPE = 256;
    public static final int GLFW_KEY_CAPS_LOCK = 280;
    public static final int GLFW_KEY_LEFT_ALT = 342;

    private static final Set<Integer> mouseButtonsDown = new HashSet<>();

    private GLFW() {
    }

    /** GLFW_PRESS while the mouse button is held, else GLFW_RELEASE (one input device for every window). */
    public static int glfwGetMouseButton(long window, int button) {
        return mouseButtonsDown.contains(button) ? GLFW_PRESS : GLFW_RELEASE;
    }

    /** GLFW_RELEASE: nothing holds a keyboard key on this device. */
    public static int glfwGetKey(long window, int key) {
        return GLFW_RELEASE;
    }

    /** Internal plumbing: hold (true) or let go of (false) a mouse button. */
    public static void setMouseButtonDown(int button, boolean down) {
        if (down) mouseButtonsDown.add(button); else mouseButtonsDown.remove(button);
    }
}
