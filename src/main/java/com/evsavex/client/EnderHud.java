/*
 * Draws a circular energy gauge near the bottom-left corner as an overlay lambda, filling a purple
 * fluid to a level set by enderEnergy over a maximum that shrinks with the set bits of
 * cooldownBits. The lambda reads the three public static fields on each call and paints back to
 * front: shadow, gold spikes, concentric frame rings, nail heads, orb background, fluid rows,
 * surface line, vignette and glass highlight. Each later layer overwrites the pixels of the ones
 * before it. The helpers build every shape from one-pixel rows or columns passed to m_280509_ as
 * corner coordinates and an ARGB color.
 */
package com.evsavex.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class EnderHud {

    public static int enderEnergy = 200;
    public static boolean hasEnderSerum = false;
    /**
     * Each set bit lowers the gauge maximum by 16, with a floor of 40: three bits give 200 - 48 =
     * 152, while eleven bits would give 24 and are raised to 40.
     */
    public static int cooldownBits = 0;

    // Energy orb: circle with 4 cardinal spikes up/down/left/right
    private static final int ORB_R    = 27;   // flat circle radius
    /**
     * With ORB_R 27, these margins put the orb centre at x = 43 and 43 pixels above the bottom
     * edge.
     */
    private static final int MARGIN_X = 16;
    private static final int MARGIN_BOT = 16;

    // Colors
    private static final int C_SHADOW      = 0x66000000;
    private static final int C_GOLD_DIM    = 0xFF3D2200;
    private static final int C_GOLD        = 0xFF8C5E10;
    private static final int C_GOLD_BRIGHT = 0xFFD4A030;
    private static final int C_GOLD_SHINE  = 0xFFFFD870;
    private static final int C_RIM_DARK    = 0xFF080400;
    private static final int C_ORB_BG      = 0xFF060308;
    private static final int C_FLUID_DEEP  = 0xFF150824;
    private static final int C_FLUID_TOP   = 0xFF6618A8;
    private static final int C_SURFACE_DIM      = 0xFF8030C0;  // purple meniscus
    private static final int C_SURFACE_BRIGHT   = 0xFFCC70FF;  // bright violet surface line
    private static final int C_VIGNETTE    = 0x66050010;
    private static final int C_HIGHLIGHT   = 0x22A060E0;

    /**
     * Draws nothing unless hasEnderSerum is set, and it needs no other state.
     */
    public static final IGuiOverlay HUD_OVERLAY = (gui, graphics, partialTick, screenWidth, screenHeight) -> {
        if (!hasEnderSerum) return;

        int cooldownNodes = Integer.bitCount(cooldownBits);
        int maxEnergy = Math.max(40, 200 - cooldownNodes * 16);
        // The ratio is clamped to 0..1, so energy above a reduced maximum draws a full orb: 200
        // energy against a maximum of 152 still gives pct 1.
        float pct = Math.max(0.0f, Math.min(1.0f, (float) enderEnergy / maxEnergy));

        int cx = MARGIN_X + ORB_R;
        int cy = screenHeight - MARGIN_BOT - ORB_R;

        // Shadow
        fillCircle(graphics, cx + 3, cy + 4, ORB_R + 5, C_SHADOW);

        // ── 4 cardinal spikes: up, down, left, right ──
        // Vertical spikes (up and down)
        int spikeLen  = 14;
        int spikeBase = 3;   // half-width at base

        // UP spike
        drawSpike(graphics, cx, cy - ORB_R - 1, true, spikeLen, spikeBase);
        // Crossbar on the up spike
        int crossY = cy - ORB_R - 7;
        // The gold bar is drawn first, then a wider dim bar over it and a bright core on top, so
        // the order sets which color remains at each pixel.
        graphics.m_280509_(cx - 6, crossY, cx + 7, crossY + 2, C_GOLD);
        graphics.m_280509_(cx - 4, crossY - 1, cx + 5, crossY + 3, C_GOLD_DIM);
        graphics.m_280509_(cx - 3, crossY, cx + 4, crossY + 2, C_GOLD_BRIGHT);

        // DOWN spike (shorter)
        drawSpike(graphics, cx, cy + ORB_R, false, 9, 2);

        // LEFT spike
        drawHorizNub(graphics, cx - ORB_R - 1, cy, -1, 6, 2);
        // RIGHT spike
        drawHorizNub(graphics, cx + ORB_R + 1, cy, 1, 6, 2);

        // ── Gold frame circle ──
        fillCircle(graphics, cx, cy, ORB_R + 5, C_GOLD_DIM);
        // Each ring is a full disc one pixel smaller than the previous one, so only a one-pixel
        // band of each color stays visible; drawing them in any other order would hide the smaller
        // discs.
        fillCircle(graphics, cx, cy, ORB_R + 4, C_RIM_DARK);
        fillCircle(graphics, cx, cy, ORB_R + 3, C_GOLD_BRIGHT);
        fillCircle(graphics, cx, cy, ORB_R + 2, C_GOLD);
        fillCircle(graphics, cx, cy, ORB_R + 1, C_GOLD_SHINE);
        fillCircle(graphics, cx, cy, ORB_R,     C_RIM_DARK);

        // Rim nail heads at 8 compass points
        for (int i = 0; i < 8; i++) {
            // The pi/8 offset puts the nails at 22.5, 67.5, 112.5 degrees and so on, between the
            // four spikes rather than on them.
            double ang = Math.PI * i / 4.0 + Math.PI / 8.0;
            int nx = cx + (int)((ORB_R + 2) * Math.cos(ang));
            int ny = cy + (int)((ORB_R + 2) * Math.sin(ang));
            graphics.m_280509_(nx - 1, ny - 1, nx + 2, ny + 2, C_GOLD_SHINE);
            graphics.m_280509_(nx, ny, nx + 1, ny + 1, 0xFFFFFFCC);
        }

        // Orb background
        fillCircle(graphics, cx, cy, ORB_R - 1, C_ORB_BG);

        // ── Fluid fill ──
        int fillR    = ORB_R - 1;
        int r2       = fillR * fillR;
        // With fillR 26, pct 0.5 gives surfaceY = cy, pct 1 gives cy - 26 (top) and pct 0 gives cy
        // + 26, where the only remaining row has zero width and is skipped.
        int surfaceY = cy + fillR - Math.round(2 * fillR * pct);

        for (int dy = -fillR; dy <= fillR; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            // The rows at the top and bottom poles have zero half-width and are skipped.
            if (hw <= 0) continue;
            int py = cy + dy;
            // Rows above the surface are repainted with the background color, so the fluid is
            // drawn only from the surface downwards.
            if (py < surfaceY) {
                graphics.m_280509_(cx - hw, py, cx + hw + 1, py + 1, C_ORB_BG);
            } else {
                // t runs from 0 at the surface to 1 at the bottom; with surfaceY = cy, row cy + 13
                // gives 13 / 26 = 0.5. Math.max(1, ...) keeps the divisor positive when the
                // surface sits on the bottom row.
                float t = (float)(py - surfaceY) / Math.max(1, cy + fillR - surfaceY);
                int col = lerpColor(C_FLUID_TOP, C_FLUID_DEEP, t);
                graphics.m_280509_(cx - hw, py, cx + hw + 1, py + 1, col);
            }
        }

        // Surface marker
        if (pct > 0.03f) {
            // Below 3 percent fill no surface line is drawn.
            int sdy = surfaceY - cy;
            if (sdy >= -fillR && sdy <= fillR) {
                int shw = (int) Math.sqrt(Math.max(0, r2 - sdy * sdy));
                // The bright line is inset 3 pixels on the left and 2 on the right, and the dim
                // line under it by 5 and 4, so a half-width above 4 keeps the bright line's span
                // positive.
                if (shw > 4) {
                    graphics.m_280509_(cx - shw + 3, surfaceY,     cx + shw - 2, surfaceY + 1, C_SURFACE_BRIGHT);
                    graphics.m_280509_(cx - shw + 5, surfaceY + 1, cx + shw - 4, surfaceY + 2, C_SURFACE_DIM);
                }
            }
        }

        // Vignette
        for (int dy = -fillR; dy <= fillR; dy++) {
            // Darkens a 5-pixel band at each side edge of every row; rows too narrow for both
            // bands are skipped.
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw <= 5) continue;
            int py = cy + dy;
            graphics.m_280509_(cx - hw,     py, cx - hw + 5, py + 1, C_VIGNETTE);
            graphics.m_280509_(cx + hw - 4, py, cx + hw + 1, py + 1, C_VIGNETTE);
        }
        // The top nine rows get a second full-width pass of the translucent vignette, so the top
        // of the orb looks darker.
        for (int dy = -fillR; dy <= -fillR + 8; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw <= 0) continue;
            graphics.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, C_VIGNETTE);
        }

        // Glass highlight
        int hlR = fillR / 4;
        // hlR is 26 / 4 = 6, which gives a faint disc of radius 7 and an inner disc of radius 3,
        // both centred 8 pixels up and left of the orb centre.
        fillCircle(graphics, cx - fillR/3, cy - fillR/3, hlR + 1, C_HIGHLIGHT);
        fillCircle(graphics, cx - fillR/3, cy - fillR/3, hlR/2,   0x1AFFFFFF);
    };

    /** Draw a triangular spike upward or downward from (baseX, baseY). */
    private static void drawSpike(GuiGraphics graphics, int baseX, int baseY,
                                   boolean up, int length, int maxHalfWidth) {
        // t falls from 1 at the base to 0 at the tip, and the half-width is truncated: for length
        // 14 and base 3, row 0 is 3 wide each side and row 5 gives 1.93, truncated to 1. Rows with
        // half-width 1 or 0 use the bright gold, so the tip is highlighted.
        for (int i = 0; i <= length; i++) {
            float t = 1.0f - (float) i / length;
            int hw = Math.max(0, (int)(t * maxHalfWidth));
            int y = up ? baseY - i : baseY + i;
            if (hw > 0) {
                graphics.m_280509_(baseX - hw, y, baseX + hw + 1, y + 1,
                        hw > 1 ? C_GOLD : C_GOLD_BRIGHT);
            } else {
                graphics.m_280509_(baseX, y, baseX + 1, y + 1, C_GOLD_BRIGHT);
            }
        }
    }

    /** Draw a horizontal nub to the left or right of (baseX, baseY). */
    private static void drawHorizNub(GuiGraphics graphics, int baseX, int baseY,
                                      int dir, int length, int maxHalfHeight) {
        // Same taper as drawSpike but in columns, stepping left for dir -1 and right for dir 1:
        // for length 6 and half-height 2, columns 0 to 3 have half-height 2 or 1 and columns 4 to
        // 6 are single bright pixels.
        for (int i = 0; i <= length; i++) {
            float t = 1.0f - (float) i / length;
            int hh = Math.max(0, (int)(t * maxHalfHeight));
            int x = baseX + dir * i;
            if (hh > 0) {
                graphics.m_280509_(x, baseY - hh, x + 1, baseY + hh + 1, C_GOLD);
            } else {
                graphics.m_280509_(x, baseY, x + 1, baseY + 1, C_GOLD_BRIGHT);
            }
        }
    }

    /**
     * Draws 2r + 1 rows, each from cx - hw to cx + hw + 1, where hw is the truncated square root
     * of r² - dy²; for r 27 the middle row spans cx - 27 to cx + 28.
     */
    private static void fillCircle(GuiGraphics graphics, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw < 0) continue;
            graphics.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /**
     * Interpolates red, green and blue separately with t clamped to 0..1, and always returns full
     * alpha: halfway from 0x66 to 0x15 red gives 102 - 40.5 = 61.5, truncated to 61.
     */
    private static int lerpColor(int colorA, int colorB, float t) {
        t = Math.max(0f, Math.min(1f, t));
        int ar = (colorA >> 16) & 0xFF, ag = (colorA >> 8) & 0xFF, ab = colorA & 0xFF;
        int br = (colorB >> 16) & 0xFF, bg = (colorB >> 8) & 0xFF, bb = colorB & 0xFF;
        return 0xFF000000
            | ((int)(ar + (br - ar) * t) << 16)
            | ((int)(ag + (bg - ag) * t) << 8)
            |  (int)(ab + (bb - ab) * t);
    }
}
