/* Stand-in for the host's Mth: the small math helpers the mod calls (sin, cos, sqrt, clamp, lerp, atan2). */
package net.minecraft.util;

public class Mth {
    public static float m_14031_(float a) { return (float) Math.sin(a); }

    public static float m_14089_(float a) { return (float) Math.cos(a); }

    public static float m_14116_(float v) { return (float) Math.sqrt(v); }

    public static float m_14036_(float v, float min, float max) {
        return v < min ? min : Math.min(v, max);
    }

    public static double m_14136_(double y, double x) { return Math.atan2(y, x); }

    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); }

    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); }

    /** Interpolates two angles in degrees along the shorter way round. */
    public static float m_14189_(float t, float a, float b) {
        float d = (b - a) % 360.0F;
        if (d >= 180.0F) d -= 360.0F;
        if (d < -180.0F) d += 360.0F;
        return a + t * d;
    }
}
