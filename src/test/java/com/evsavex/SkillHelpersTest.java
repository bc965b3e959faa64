/*
 * Pins the outputs of the three skill helper classes for chosen bitmasks and levels, checking
 * values with no skills, full sets and clamped extremes.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The skill formulas that the power jobs and the skill tree screens read. */
class SkillHelpersTest {

    @Test
    void spectralCountsSetBitsAndKeepsItsFloors() {
        // With seven bits set the phase lasts 280 instead of the base 100.
        assertEquals(100L, SpectralSkillHelper.getPhaseDuration(0));
        assertEquals(280L, SpectralSkillHelper.getPhaseDuration(0b1111111));
        assertEquals(200L, SpectralSkillHelper.getCooldownTicks(0));
        // Twelve set bits drive the cooldown down to its floor of 20.
        assertEquals(20L, SpectralSkillHelper.getCooldownTicks(0xFFF));
        assertEquals(0.6f, SpectralSkillHelper.getHardnessThreshold(0));
        assertEquals(50.0f, SpectralSkillHelper.getHardnessThreshold(0xFF));
        // Nine low bits are not enough for bedrock; the tenth bit is, and it also lifts the
        // hardness threshold to Float.MAX_VALUE.
        assertFalse(SpectralSkillHelper.canBedrockPhase(0x1FF));
        assertTrue(SpectralSkillHelper.canBedrockPhase(0x3FF));
        assertEquals(Float.MAX_VALUE, SpectralSkillHelper.getHardnessThreshold(0x3FF));
        assertEquals(200L, SpectralSkillHelper.getNextSuffocThreshold(0));
        // Suffocation thresholds grow from 200 at level 0 to 23400 at level 19.
        assertEquals(23400L, SpectralSkillHelper.getNextSuffocThreshold(19));
        assertEquals("+Obsidian", SpectralSkillHelper.getStrengthLabel(8));
        assertEquals("", SpectralSkillHelper.getStrengthLabel(11));
    }

    @Test
    void waybigScalesThresholdsAndLabels() {
        assertEquals(220L, WaybigSkillHelper.getDurationTicks(3));
        assertEquals(20L, WaybigSkillHelper.getCooldownTicks(12));
        assertEquals(3.0f, WaybigSkillHelper.getEnlargeScale(2));
        assertEquals(0.25f, WaybigSkillHelper.getShrinkScale(3));
        assertEquals(100L, WaybigSkillHelper.getNextSizeThreshold(0));
        // The size threshold rises by 4200 between level 14 and level 15.
        assertEquals(23500L, WaybigSkillHelper.getNextSizeThreshold(14));
        assertEquals(27700L, WaybigSkillHelper.getNextSizeThreshold(15));
        // Level 0 enlarge reads Locked; level 2 gives the 3.0 scale and its 3x label.
        assertEquals("Locked", WaybigSkillHelper.getEnlargeScaleLabel(0));
        assertEquals("3x size", WaybigSkillHelper.getEnlargeScaleLabel(2));
        assertEquals("1/3 size (3x smaller)", WaybigSkillHelper.getShrinkScaleLabel(2));
    }

    @Test
    void mimicDurationCooldownSlotsAndKills() {
        assertEquals(420L, MimicSkillHelper.getDurationTicks(4));
        assertEquals(300L, MimicSkillHelper.getCooldownTicks(0));
        // The Mimic cooldown falls from 300 at level 0 to 40 at level 20.
        assertEquals(40L, MimicSkillHelper.getCooldownTicks(20));
        assertEquals(3, MimicSkillHelper.getSlotCount(2));
        assertEquals(15, MimicSkillHelper.getKillThreshold(2));
        // Labels convert ticks at 20 per second: 420 ticks read as 21s and 300 as 15s. Level 1
        // shows one decimal, 13.7s.
        assertEquals("21s duration", MimicSkillHelper.getEnduranceLabel(4));
        assertEquals("15s cooldown", MimicSkillHelper.getCooldownLabel(0));
        assertEquals("13.7s cooldown", MimicSkillHelper.getCooldownLabel(1));
    }
}
