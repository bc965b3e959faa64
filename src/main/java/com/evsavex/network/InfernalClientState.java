package com.evsavex.network;

/**
 * Client-side state for the Infernal mutation.
 */
public class InfernalClientState {
    public static boolean hasInfernalSerum = false;
    public static boolean canFly = false;
    /** 0.0 = no flames, 1.0 = full blaze. Ramps up while flying. */
    public static float flameIntensity = 0f;

    private static final float RAMP_UP_RATE  = 0.05f; // per tick
    private static final float FADE_OUT_RATE = 0.05f; // per tick

    /** While set, flame intensity is held at full. */
    public static boolean abilityActive    = false;

    // Cooldown state
    public static int heatBlastCooldown = 0;
    public static int heatWaveCooldown = 0;

    /** Tick flameIntensity based on flying state. Call once per client tick. */
    public static void tickFlameIntensity(boolean isFlying) {
        if (abilityActive) {
            flameIntensity = 1.0f;
        } else if (isFlying) {
            flameIntensity = Math.min(1f, flameIntensity + RAMP_UP_RATE);
        } else {
            // The clamp keeps intensity within 0 to 1.
            flameIntensity = Math.max(0f, flameIntensity - FADE_OUT_RATE);
        }
    }
}
