package com.evsavex;

public class SpectralSkillHelper {

    /** Phasing duration in ticks. The first five bits add 20 ticks each; further bits add 40 each. */
    public static long getPhaseDuration(int durationBits) {
        // Only the number of set bits counts, not which bits are set. For example, 7 set bits give
        // 100 + 5*20 + 2*40 = 280 ticks, and 0 give 100.
        int bits     = Integer.bitCount(durationBits);
        int lowBits  = Math.min(bits, 5);
        int highBits = Math.max(0, bits - 5);
        return 100L + lowBits * 20L + highBits * 40L;
    }

    /** Cooldown between phases in ticks. Each bit removes 18 (floor 20). */
    public static long getCooldownTicks(int cooldownBits) {
        // The floor is reached at 10 set bits (200 - 180 = 20). More bits keep it at 20.
        return Math.max(20L, 200L - Integer.bitCount(cooldownBits) * 18L);
    }

    /**
     * Hardness threshold for the current Phasing Strength level.
     * Blocks reachable per bit count:
     *   0 bits — grass / dirt / sand
     *   1 bit  — + sandstone / netherrack
     *   2 bits — + stone / cobblestone
     *   3 bits — + planks / wood
     *   4 bits — + logs / terracotta
     *   5 bits — + iron bars
     *   6 bits — + iron blocks / bricks
     *   7 bits — + end stone / nether bricks
     *   8 bits — + obsidian
     *   9 bits — + ancient debris
     *  10 bits — + bedrock
     */
    public static float getHardnessThreshold(int strengthBits) {
        // The set-bit count of the mask picks the tier. Any count of 10 or more falls to default,
        // including counts up to 32 for a negative mask.
        return switch (Integer.bitCount(strengthBits)) {
            case 0  -> 0.6f;
            case 1  -> 1.5f;
            case 2  -> 2.0f;
            case 3  -> 2.5f;
            case 4  -> 3.0f;
            case 5  -> 4.0f;
            case 6  -> 5.0f;
            case 7  -> 6.0f;
            case 8  -> 50.0f;
            case 9  -> 3_600_000.0f;
            default -> Float.MAX_VALUE; // bedrock tier
        };
    }

    /** Whether the strength level allows phasing through bedrock. */
    public static boolean canBedrockPhase(int strengthBits) {
        // Uses the same count of 10 as the default tier of getHardnessThreshold. Keep the two in
        // step.
        return Integer.bitCount(strengthBits) >= 10;
    }

    /**
     * Suffocation xpEarned thresholds.
     * Beyond the table, each additional level adds 6000.
     */
    private static final int[] SUFFOC_THRESHOLDS = {
        200,
        600,
        1000,
        1400,
        2200,
        3000,
        3800,
        4600,
        5400,
        6600,
        7800,
        9000,
        10200,
        11400,
        12600,
        13800,
        15000,
        16200,
        17400
    };

    /**
     * Returns the xpEarned value at which the next suffocation skill point is reached,
     * given the number of points already earned.
     */
    public static long getNextSuffocThreshold(int earned) {
        // Index earned holds the threshold for point earned+1. Past the 19-entry table, earned 19
        // gives 17400 + 6000 = 23400.
        if (earned < SUFFOC_THRESHOLDS.length) return SUFFOC_THRESHOLDS[earned];
        // 17400 and 18 repeat the table's last entry and its index, so changing the table means
        // changing them too.
        return 17400L + (long)(earned - 18) * 6000L;
    }

    /**
     * Takes a plain count, not a bitmask. Counts outside 0..10 give an empty string.
     */
    public static String getStrengthLabel(int nodes) {
        return switch (nodes) {
            case 0  -> "Grass, Dirt, Sand";
            case 1  -> "+Sandstone, Netherrack";
            case 2  -> "+Stone, Cobblestone";
            case 3  -> "+Planks, Wood";
            case 4  -> "+Logs, Terracotta";
            case 5  -> "+Iron Bars";
            case 6  -> "+Iron Blocks, Bricks";
            case 7  -> "+End Stone, Nether Brick";
            case 8  -> "+Obsidian";
            case 9  -> "+Ancient Debris";
            case 10 -> "All blocks (Bedrock)";
            default -> "";
        };
    }
}
