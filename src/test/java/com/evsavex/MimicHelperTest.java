/*
 * Checks MimicHelper's mob-set lookups, the eye height it derives for a morph, and the block-reach
 * penalty for small forms.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.Test;

/** The Mimic form rules that the morph, its size, eyes and reach rest on. */
class MimicHelperTest {

    @Test
    void formSetsAnswerByFullIdAndNullIsNoForm() {
        // Ids must carry the namespace: a bare path such as chicken, or a null id, counts as no
        // form.
        assertTrue(MimicHelper.isSmallMob("minecraft:chicken"));
        assertFalse(MimicHelper.isSmallMob("chicken"));
        assertFalse(MimicHelper.isSmallMob((String) null));
        assertTrue(MimicHelper.isSlowFallMob(new ResourceLocation("minecraft", "chicken")));
        assertTrue(MimicHelper.isWaterBreathingMob("minecraft:cod"));
        assertFalse(MimicHelper.isFlyingMob((ResourceLocation) null));
        // Every baby mob id is also treated as small.
        for (String baby : MimicHelper.BABY_MOBS) assertTrue(MimicHelper.isSmallMob(baby), baby);
    }

    @Test
    void eyeHeightFollowsTheRegisteredSize() {
        Launcher.start();
        // Null and unknown ids both fall back to 1.62, the standing player eye height.
        assertEquals(1.62f, MimicHelper.getMorphEyeHeight(null));
        assertEquals(1.62f, MimicHelper.getMorphEyeHeight("minecraft:no_such_mob"));
        // Expected 0.51 * 0.85, about 0.4335, with a 1e-6 tolerance for float rounding.
        assertEquals(0.51f * 0.85f, MimicHelper.getMorphEyeHeight("minecraft:slime"), 1e-6);
        for (String small : MimicHelper.SMALL_MOBS) {
            assertTrue(MimicHelper.getMorphEyeHeight(small) <= 0.85f, small);
        }
    }

    @Test
    void smallMobReachIsAppliedOnceAndRemoved() {
        ServerPlayer player = Launcher.start().serverPlayer;
        AttributeInstance reach = player.m_21051_(ForgeMod.BLOCK_REACH.get());
        double base = reach.getValue();
        MimicHelper.applySmallMobReach(player);
        // Applied twice on purpose: the reach drops by 2.25 only once, so the modifier does not
        // stack.
        MimicHelper.applySmallMobReach(player);
        assertEquals(base - 2.25, reach.getValue(), 1e-9);
        // Removal restores the starting value exactly.
        MimicHelper.removeSmallMobReach(player);
        assertEquals(base, reach.getValue(), 1e-9);
    }
}
