/*
 * Stand-in for the host's input constants: keys as (type, code) pairs, and the key-held query answered from the
 * GLFW stand-in's input state.
 */
package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

public class InputConstants {

    private InputConstants() {
    }

    /** isKeyDown: whether the keyboard key is held in the given window. */
    public static boolean m_84830_(long window, int key) {
        return GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }

    /** A key or mouse button: its kind and its code. */
    public static class Key {
        private final Type type;
        private final int value;

        public Key(Type type, int value) {
            this.type = type;
            this.value = value;
        }

        /** getType */
        public Type m_84868_() {
            return type;
        }

        /** getValue: the key code (keyboard) or the button number (mouse). */
        public int m_84873_() {
            return value;
        }
    }

    /** The kind of a key code: a keyboard key (KEYSYM) or a mouse button (MOUSE). */
    public enum Type {
        KEYSYM,
        MOUSE;
    }
}
