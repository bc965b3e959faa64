package com.evsavex;

public class WaybigSkillHelper {

    /** Duration in ticks: each Endurance point = +2 seconds, starting at 5s (level 0). */
    public static long getDurationTicks(int enduranceLevels) {
        // Level 0 gives 100 ticks, and level 3 gives (5 + 6) * 20 = 220.
        return (5L + 2L * enduranceLevels) * 20L;
    }

    /** Cooldown in ticks: each Cooldown point removes 1 second from a 10s base, floor 1s. */
    public static long getCooldownTicks(int cooldownLevels) {
        // 9 levels reach the 20-tick floor, and further levels stay there.
        return Math.max(20L, (10L - cooldownLevels) * 20L);
    }

    /** Scale multiplier when growing: 1 point = 2x, 2 = 3x, etc. */
    public static float getEnlargeScale(int enlargeLevels) {
        // Zero levels give 1.0, so the size is unchanged.
        return enlargeLevels + 1.0f;
    }

    /**
     * Scale multiplier when shrinking: 1 point = 1/2 size, 2 = 1/3 size, etc.
     */
    public static float getShrinkScale(int shrinkLevels) {
        // Zero levels give 1.0, and 3 levels give 0.25.
        return 1.0f / (shrinkLevels + 1f);
    }

    // ── Way Big xpEarned thresholds ───────────────────────────────────────

    private static final long[] SIZE_THRESHOLDS = {
        100L,    // → 1 pt
        500L,    // → 2 pts
        900L,    // → 3 pts
        1_300L,  // → 4 pts
        2_500L,  // → 5 pts
        3_700L,  // → 6 pts
        4_900L,  // → 7 pts
        6_100L,  // → 8 pts
        7_300L,  // → 9 pts
        9_700L,  // → 10 pts
        12_100L, // → 11 pts
        14_500L, // → 12 pts
        16_900L, // → 13 pts
        19_300L, // → 14 pts
    };

    /** Returns the xpEarned threshold for the next skill point. Extends +4200 per point beyond the table. */
    public static long getNextSizeThreshold(int ptsEarned) {
        if (ptsEarned < SIZE_THRESHOLDS.length) return SIZE_THRESHOLDS[ptsEarned];
        long last = SIZE_THRESHOLDS[SIZE_THRESHOLDS.length - 1];
        // Past the 14-entry table, ptsEarned 14 gives 19300 + 4200 = 23500 and 15 gives 27700.
        return last + (long)(ptsEarned - SIZE_THRESHOLDS.length + 1) * 4200L;
    }

    // ── Display helpers ───────────────────────────────────────────────────

    public static String getEnlargeScaleLabel(int levels) {
        if (levels == 0) return "Locked";
        // Uses the same levels + 1 factor as getEnlargeScale, so 2 levels read "3x size".
        return (levels + 1) + "x size";
    }

    public static String getShrinkScaleLabel(int levels) {
        if (levels == 0) return "Locked";
        // Uses the same levels + 1 divisor as getShrinkScale, so 2 levels read "1/3 size (3x
        // smaller)".
        return "1/" + (levels + 1) + " size (" + (levels + 1) + "x smaller)";
    }
}
