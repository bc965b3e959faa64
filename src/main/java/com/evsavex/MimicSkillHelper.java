package com.evsavex;

/**
 * MimicSkillHelper
 *
 * Centralizes the formulas for mimic skill stats so every caller agrees on them.
 *
 *   Mimic Endurance:  5s base, +4s per level
 *   Mimic Cooldown:   15s base, -1.3s per level, clamped min 2s
 *   Mimic Slots:      1 base, +1 per level
 *   Kill Requirement: 5 kills per point
 */
public class MimicSkillHelper {

    /** Mimic Endurance duration in ticks. */
    public static long getDurationTicks(int enduranceLevels) {
        // Level 4 gives (5 + 16) * 20 = 420 ticks, which is 21s.
        return (5L + 4L * enduranceLevels) * 20L;
    }

    /**
     * Mimic Cooldown in ticks. 15s base, -1.3s per level, clamped to 40 ticks (2s) floor.
     */
    public static long getCooldownTicks(int cooldownLevels) {
        double seconds = 15.0 - (1.3 * cooldownLevels);
        // The value is rounded to the nearest tick, as each level is a whole 26 ticks. Level 0 gives 300
        // ticks. From level 10 on the value is at or under 2s, and the 40-tick floor holds it
        // there.
        long ticks = Math.round(seconds * 20.0);
        return Math.max(40L, ticks);
    }

    /**
     * Mimic Slots. One base slot plus one per slot level.
     */
    public static int getSlotCount(int slotLevels) {
        return 1 + slotLevels;
    }

    /**
     * Kills required to earn the next point: 5 for each point already earned, plus 5.
     * ptsEarned = how many points the player has already earned.
     */
    public static int getKillThreshold(int ptsEarned) {
        // This counts kills for the next point only, not a running total. After 2 points, the next
        // needs 15 kills.
        return (ptsEarned + 1) * 5;
    }

    /**
     * Endurance label. E.g. "21s duration"
     */
    public static String getEnduranceLabel(int levels) {
        long secs = getDurationTicks(levels) / 20;
        return secs + "s duration";
    }

    /**
     * Cooldown label. E.g. "3.3s cooldown"
     */
    public static String getCooldownLabel(int levels) {
        long ticks = getCooldownTicks(levels);
        // Whole seconds print with no decimal, so 300 ticks gives "15s cooldown". Other values
        // print with one decimal.
        if (ticks % 20 == 0) {
            return (ticks / 20) + "s cooldown";
        }
        return String.format("%.1fs cooldown", ticks / 20.0);
    }
}
