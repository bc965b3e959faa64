package com.evsavex.network;

/** Hooks for Waybig grow/shrink sounds; currently they play nothing. */
public class WaybigSoundUtil {

    /**
     * Both bodies are empty, so calling either hook has no effect.
     */
    public static void playGrow() {
    }

    public static void playShrink() {
    }
}
