package com.evsavex.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Steampunk flight stamina HUD for Icarus serum users.
 * Brass riveted ring gauge in the bottom-left corner of the screen.
 */
public class StaminaHud {

    /**
     * Shared state read on every frame by the overlay and written from outside this class. Stamina
     * is expected in 0..100 and is clamped before use.
     */
    public static float   stamina          = 100f;
    public static boolean hasIcarusSerum   = false;
    public static boolean isBoosting       = false;
    public static int     wingStyle        = 0;
    public static boolean burntUnlocked    = false;

    // ── Geometry ─────────────────────────────────────────────────────────────
    private static final int ORB_R    = 27;   // pixel radius of the gauge

    // ── Placement ─────────────────────────────────────────────────────────────
    private static final int MARGIN_X   = 16;
    private static final int MARGIN_BOT = 16;

    // ── Colour palette — polished brass steampunk ─────────────────────────────
    private static final int C_SHADOW         = 0x66000000;   // drop shadow
    private static final int C_GOLD_DIM       = 0xFF3D2200;   // rivet / spike shadow side
    private static final int C_GOLD           = 0xFF8C5E10;   // mid bronze (spike body)
    private static final int C_GOLD_BRIGHT    = 0xFFD4A030;   // bright gold (rim high)
    private static final int C_GOLD_SHINE     = 0xFFFFD870;   // specular tip
    private static final int C_RIM_DARK       = 0xFF080400;   // rim bevel shadow
    private static final int C_ORB_BG         = 0xFF030610;   // empty glass interior
    private static final int C_FLUID_DEEP     = 0xFF061228;   // fluid at bottom
    private static final int C_FLUID_MID      = 0xFF0C2A60;   // fluid middle
    private static final int C_FLUID_TOP      = 0xFF1854A8;   // fluid near surface
    private static final int C_SURFACE_DIM    = 0xFF3A80C8;   // meniscus shadow
    private static final int C_SURFACE_BRIGHT = 0xFF80C0FF;   // meniscus bright
    private static final int C_VIGNETTE       = 0x66000010;   // dark vignette at rim
    private static final int C_HIGHLIGHT      = 0x2290B8E0;   // large soft specular blob

    // ─────────────────────────────────────────────────────────────────────────

    public static final IGuiOverlay HUD_OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        // Nothing is drawn for players without the serum.
        if (!hasIcarusSerum) return;

        float pct = Math.max(0f, Math.min(100f, stamina)) / 100f;

        // Centre of the gauge — bottom-left of screen
        int cx = MARGIN_X + ORB_R;   // centre
        // With a 16 px margin and radius 27 the centre is 43 px from the left and bottom edges.
        // The outer bezel at radius 32 leaves 11 px of clearance.
        int cy = screenHeight - MARGIN_BOT - ORB_R;

        int R   = ORB_R;   // radius of the glass inner lip
        int IR  = R - 1;   // glass interior

        // ── Drop shadow ──────────────────────────────────────────────────────
        fillCircle(guiGraphics, cx + 3, cy + 4, R + 5, C_SHADOW);

        // ── Riveted spikes — TOP and BOTTOM cardinal points ───────────────────
        // Top spike: pointing upward, tall
        drawSpike(guiGraphics, cx, cy - R - 1,   true,  14, 3);
        // Crossbar cap on the top spike
        int ry = cy - R - 7;
        guiGraphics.m_280509_(cx - 6, ry, cx + 7, ry + 2, C_GOLD);
        guiGraphics.m_280509_(cx - 4, ry - 1, cx + 5, ry + 3, C_GOLD_DIM);
        guiGraphics.m_280509_(cx - 3, ry, cx + 4, ry + 2, C_GOLD_BRIGHT);

        // Bottom spike: pointing downward, shorter
        drawSpike(guiGraphics, cx, cy + R,        false, 9, 2);

        // Side nubs start one pixel outside the lip and taper outward, left (-1) and right (+1).
        drawHorizNub(guiGraphics, cx - R - 1, cy, -1, 6, 2);
        drawHorizNub(guiGraphics, cx + R + 1, cy,  1, 6, 2);

        // ── Bezel — layered brass ring ────────────────────────────────────────
        fillCircle(guiGraphics, cx, cy, R + 5, C_GOLD_DIM);     // dark outer
        // Circles go largest first, each covering the middle of the one before. This leaves 1 px
        // rings, so the order must stay descending.
        fillCircle(guiGraphics, cx, cy, R + 4, C_RIM_DARK);     // shadow bevel
        fillCircle(guiGraphics, cx, cy, R + 3, C_GOLD_BRIGHT);  // bright face
        fillCircle(guiGraphics, cx, cy, R + 2, C_GOLD);         // mid body
        fillCircle(guiGraphics, cx, cy, R + 1, C_GOLD_SHINE);   // specular ring
        fillCircle(guiGraphics, cx, cy, R,     C_RIM_DARK);     // glass inner lip

        // Bezel rivets (8 rivets spaced 45° apart, offset by 22.5°)
        for (int i = 0; i < 8; i++) {
            // The 22.5° offset keeps rivets away from the spikes and nubs at the cardinal points.
            // Rivets sit on radius 29, inside the bright face ring.
            double ang2 = Math.PI * i / 4.0 + Math.PI / 8;
            int rx2 = cx + (int)((R + 2) * Math.cos(ang2));
            int ry2 = cy + (int)((R + 2) * Math.sin(ang2));
            guiGraphics.m_280509_(rx2 - 1, ry2 - 1, rx2 + 2, ry2 + 2, C_GOLD_SHINE);
            guiGraphics.m_280509_(rx2,     ry2,     rx2 + 1, ry2 + 1, 0xFFFFFFCC);
        }

        // ── Glass interior background ─────────────────────────────────────────
        fillCircle(guiGraphics, cx, cy, IR, C_ORB_BG);

        // ── Fluid fill — rises from bottom as stamina increases ───────────────
        int innerR    = IR;
        int r2        = innerR * innerR;
        int fillTotal = innerR * 2;
        // fillTotal is 52. At 50% stamina fillPx is 26 and the surface sits at cy. At 0 it lies at
        // cy+26, the single-point bottom row, which the width check skips, so no fluid shows.
        int fillPx    = Math.round(fillTotal * pct);
        int fluidTopY = cy + innerR - fillPx;

        for (int dy = -innerR; dy <= innerR; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw <= 0) continue;
            int rowY = cy + dy;
            if (rowY < fluidTopY) {
                guiGraphics.m_280509_(cx - hw, rowY, cx + hw + 1, rowY + 1, C_ORB_BG);
            } else {
                // Runs from 0 at the surface to 1 at the bottom. max(1, ...) avoids dividing by
                // zero when no fluid is present.
                float t2  = (float)(rowY - fluidTopY) / Math.max(1, (cy + innerR - fluidTopY));
                int rowCol = lerpColor(C_FLUID_TOP, C_FLUID_DEEP, t2);
                guiGraphics.m_280509_(cx - hw, rowY, cx + hw + 1, rowY + 1, rowCol);
            }
        }

        // ── Meniscus line ─────────────────────────────────────────────────────
        if (pct > 0.03f) {
            int sdy = fluidTopY - cy;
            if (sdy >= -innerR && sdy <= innerR) {
                int shw = (int) Math.sqrt(Math.max(0, r2 - sdy * sdy));
                // Needs a chord wider than 4 px so the inset lines still have positive width near
                // the top and bottom of the glass.
                if (shw > 4) {
                    guiGraphics.m_280509_(cx - shw + 3, fluidTopY,     cx + shw - 2, fluidTopY + 1, C_SURFACE_BRIGHT);
                    guiGraphics.m_280509_(cx - shw + 5, fluidTopY + 1, cx + shw - 4, fluidTopY + 2, C_SURFACE_DIM);
                }
            }
        }

        // ── Vignette — darkens edges (left/right strips of each scanline) ─────
        for (int dy = -innerR; dy <= innerR; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            // Both strips are 5 px wide. Skipping rows of half-width 5 or less stops the left and
            // right strips from overlapping.
            if (hw <= 5) continue;
            int rowY2 = cy + dy;
            guiGraphics.m_280509_(cx - hw, rowY2, cx - hw + 5, rowY2 + 1, C_VIGNETTE);
            guiGraphics.m_280509_(cx + hw - 4, rowY2, cx + hw + 1, rowY2 + 1, C_VIGNETTE);
        }

        // ── Top-heavy vignette (shadow under the upper rim) ───────────────────
        for (int dy = -innerR; dy <= -innerR + 8; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw > 0) {
                guiGraphics.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, C_VIGNETTE);
            }
        }

        // ── Specular highlight — upper-left glass blob ────────────────────────
        int hlR = innerR / 4;
        fillCircle(guiGraphics, cx - innerR / 3, cy - innerR / 3, hlR + 1, C_HIGHLIGHT);
        fillCircle(guiGraphics, cx - innerR / 3, cy - innerR / 3, hlR / 2, 0x1AFFFFFF);
    };

    // ─────────────────────────────────────────────────────────────────────────
    // Helpers
    // ─────────────────────────────────────────────────────────────────────────

    /** draws a tapering riveted spike */
    private static void drawSpike(GuiGraphics g, int baseX, int baseY, boolean up, int length, int maxHW) {
        for (int i = 0; i <= length; i++) {
            // Width shrinks linearly to zero at the last step, which leaves a 1 px bright tip. For
            // length 14 and maxHW 3, i=5 gives t≈0.64, hw 1.
            float t  = 1f - (float) i / length;
            int   hw = Math.max(0, (int)(t * maxHW));
            int   y  = up ? baseY - i : baseY + i;
            if (hw > 0) g.m_280509_(baseX - hw, y, baseX + hw + 1, y + 1, hw > 1 ? C_GOLD : C_GOLD_BRIGHT);
            else        g.m_280509_(baseX,       y, baseX + 1,      y + 1, C_GOLD_BRIGHT);
        }
    }

    private static void drawHorizNub(GuiGraphics g, int baseX, int baseY, int dir, int length, int maxHW) {
        for (int i = 0; i <= length; i++) {
            float t  = 1f - (float) i / length;
            int   hw = Math.max(0, (int)(t * maxHW));
            int   x  = baseX + dir * i;
            if (hw > 0) g.m_280509_(x, baseY - hw, x + 1, baseY + hw + 1, C_GOLD);
            else        g.m_280509_(x, baseY,        x + 1, baseY + 1,     C_GOLD_BRIGHT);
        }
    }

    /**
     * Rows are 2*hw+1 wide, so a radius of 0 still gives one pixel.
     */
    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw < 0) continue;
            g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /**
     * Alpha is always forced to 0xFF and channels are truncated. Halfway from 0x18 to 0x06 in red
     * gives 15.
     */
    private static int lerpColor(int a, int b, float t) {
        t = Math.max(0, Math.min(1, t));
        int ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return 0xFF000000
            | ((int)(ar + (br - ar) * t) << 16)
            | ((int)(ag + (bg - ag) * t) << 8)
            |  (int)(ab + (bb - ab) * t);
    }
}
