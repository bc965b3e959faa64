/*
 * Simulates drawing gestures with the Novice Wand, which SpellGestureTracker turns into a detected
 * pattern. The draw helper starts the use and sets the yaw and pitch to each point of a path, one
 * client tick per point, then lets go or not. A single loop primes the fireball, which a left
 * click then casts, and a double loop casts at once and leaves nothing primed. A loop with two
 * tails above it primes the ward, whose corners come from left clicks on block hits. The wand sits
 * in both the local player's and the server player's hand, and the reset lets go and empties the
 * hand so the tracker drops its stroke and its primed spell.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.entity.*;
import com.evsavex.item.NoviceWandItem;

import com.mojang.blaze3d.vertex.*;

import java.util.*;

import net.minecraft.client.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.*;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.*;
import org.lwjgl.glfw.GLFW;

/** Strokes drawn with the Novice Wand by turning the view while the use button is held. */
class SpellGesturesTest {
    private static final float R = 10f; // the loop's radius in degrees of view
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;
    private final LocalPlayer lp = game.localPlayer;
    /**
     * Field initializers and the instance block run for each test instance, so every test starts
     * with a fresh game and a wand in both hands.
     */
    private final ItemStack serverWand = hold(game.serverPlayer, ModItems.NOVICE_WAND.get());

    {
        hold(lp, ModItems.NOVICE_WAND.get()); // the wand in both hands, the client's and the server's
    }

    @AfterEach
    void reset() {
        lp.m_5810_();
        hold(lp, null);
        tick(); // the wand leaves the hand: strokes and primed spell are cleared
        lp.m_146922_(0);
        lp.m_146926_(0);
        mc.f_91077_ = null;
    }

    /** One client tick: the client level (its players) ticks, then the client's tick events. */
    private void tick() {
        game.clientLevel.tickAll();
        mc.tickClient();
    }

    /** Right-clicks the wand, turns the view through the (yaw, pitch) points one a tick, then lets go or not. */
    private void draw(List<float[]> path, boolean letGo) {
        // The use call starts the stroke, and the yaw and pitch set after it are the points the
        // tracker samples.
        ModItems.NOVICE_WAND.get().m_7203_(game.clientLevel, lp, InteractionHand.MAIN_HAND);
        for (float[] look : path) {
            lp.m_146922_(look[0]);
            lp.m_146926_(look[1]);
            tick();
        }
        // Without letting go the stroke stays open, which the renderer test needs to find a stroke
        // in progress.
        if (letGo) lp.m_5810_();
        tick();
    }

    private static List<float[]> loops(double fromAngle, int turns) {
        List<float[]> path = new ArrayList<>();
        // The bound is inclusive, 24 steps per turn plus one, so the last point closes the loop:
        // one turn gives 25 points and two turns give 49.
        for (int i = 0; i <= 24 * turns; i++) {
            // Angle a maps to yaw R cos a and pitch R sin a, a circle of radius R degrees around
            // yaw 0, pitch 0; from angle 0 the path starts at yaw 10, pitch 0.
            double a = fromAngle + 2 * Math.PI * i / 24;
            path.add(new float[] {(float) (R * Math.cos(a)), (float) (R * Math.sin(a))});
        }
        return path;
    }

    private void leftClick() {
        // The button is held for one tick and released on the next, so the press and the release
        // each fall in their own tick.
        GLFW.setMouseButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, true);
        tick();
        GLFW.setMouseButtonDown(GLFW.GLFW_MOUSE_BUTTON_LEFT, false);
        tick();
    }

    @Test
    void aDrawnLoopPrimesTheFireballWhichALeftClickCasts() {
        draw(loops(0, 1), true);
        assertEquals(SpellGestureTracker.DetectedPattern.FIREBALL, SpellGestureTracker.primedSpell);
        // Index 0 is the first action bar text the local player received.
        assertEquals("Fireball primed - left click to cast", lp.actionBarMessages.get(0).getString());
        leftClick();
        assertFalse(SpellGestureTracker.isSpellPrimed());
        assertEquals(1, game.serverLevel.entities().stream().filter(e -> e instanceof FireballProjectileEntity).count());
    }

    @Test
    void aDoubleLoopCastsInvisibilityAtOnceAndAPrimedSpellExpiresAfter200Ticks() {
        draw(loops(0, 2), true);
        assertFalse(SpellGestureTracker.isSpellPrimed());
        assertTrue(game.serverPlayer.m_21023_(MobEffects.f_19609_));

        draw(loops(0, 1), true);
        // The spell is still primed 200 ticks after draw returns and gone one tick later.
        for (int i = 0; i < 200; i++) tick();
        assertTrue(SpellGestureTracker.isSpellPrimed());
        tick();
        assertFalse(SpellGestureTracker.isSpellPrimed());
    }

    @Test
    void aLoopWithTwoTailsPrimesTheWardWhoseCornersLeftClicksPlaceAndAUseCasts() {
        List<float[]> path = new ArrayList<>();
        // Six points from pitch -28 down to -13, 3 degrees apart, lead down toward the loop's top
        // at pitch -10.
        for (int i = 6; i >= 1; i--) path.add(new float[] {0, -R - 3 * i}); // down to the loop's top
        // Starting at -pi/2 makes the loop begin and end at yaw 0, pitch -R, where both tails join
        // it.
        path.addAll(loops(-Math.PI / 2, 1));
        for (int i = 1; i <= 6; i++) path.add(new float[] {0, -R - 3 * i}); // and back up
        draw(path, true);
        assertEquals(SpellGestureTracker.DetectedPattern.WARD, SpellGestureTracker.primedSpell);

        // The first four points are the corners of a square; the fifth click at 9 9 comes after
        // the four corners the wand ends up holding.
        for (int[] c : new int[][] {{-4, -4}, {4, -4}, {4, 4}, {-4, 4}, {9, 9}}) {
            // Each click aims at the top face of the block at y 63 under that corner.
            mc.f_91077_ = new BlockHitResult(new Vec3(c[0], 64, c[1]), Direction.UP, new BlockPos(c[0], 63, c[1]), false);
            leftClick();
        }
        assertEquals(4, NoviceWandItem.getWardPointCount(serverWand)); // the fifth click sent nothing
        assertTrue(SpellGestureTracker.isSpellPrimed());
        // Using the wand once the corners are placed casts the ward, which clears the primed spell
        // and spawns one ward entity.
        ModItems.NOVICE_WAND.get().m_7203_(game.clientLevel, lp, InteractionHand.MAIN_HAND);
        tick();
        assertFalse(SpellGestureTracker.isSpellPrimed());
        assertEquals(1, game.serverLevel.entities().stream().filter(e -> e instanceof WardEntity).count());
    }

    @Test
    void theRendererDrawsTheStrokeBeingDrawnAsQuads() {
        // Six points without letting go leave a stroke in progress for the renderer to draw.
        draw(loops(0, 1).subList(0, 6), false);
        Tesselator.DRAWS.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), 0f, new Camera(lp.m_20299_(0f))));
        // The first draw recorded after the clear is taken to be the stroke.
        Tesselator.Draw drawn = Tesselator.DRAWS.get(0);
        assertEquals(VertexFormat.Mode.QUADS, drawn.mode);
        assertTrue(drawn.vertexCount() >= 4 * 4 && drawn.vertexCount() % 4 == 0); // quads for 5 sampled points
    }
}
