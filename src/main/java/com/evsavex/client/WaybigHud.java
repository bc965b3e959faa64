package com.evsavex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class WaybigHud {

    // ── State ───────────────────────────────────────────────────────────────
    public static boolean hasWaybigSerum = false;
    public static boolean  isWaybig      = false;
    public static int      mode          = 0;
    public static float    activeScale   = 1.0f;
    public static float    endurance     = 100.0f; // 0-100
    public static int      cooldownTicksRemaining = 0;

    // ── Layout constants ────────────────────────────────────────────────────
    private static final int ORB_R     = 27; // outer orb radius (px)
    private static final int MARGIN_X  = 16; // distance from left screen edge
    private static final int MARGIN_BOT = 16; // distance from bottom screen edge

    // ── Colours ─────────────────────────────────────────────────────────────
    // Metal rim — worn gold surface
    private static final int C_SHADOW       = 0x66000000;
    private static final int C_GOLD_DIM     = 0xFF3D2200; // dark gold shadow edge
    private static final int C_GOLD         = 0xFF8C5E10; // worn gold mid tone
    private static final int C_GOLD_BRIGHT  = 0xFFD4A030; // bright gold highlight
    private static final int C_GOLD_SHINE   = 0xFFFFD870; // specular streak
    private static final int C_RIM_DARK     = 0xFF080400; // very dark inner groove

    // Orb interior
    private static final int C_ORB_BG = 0xFF0D0500;  // near-black glass

    // Fluid — dark brown deeply submerged, bright orange near surface
    private static final int C_FLUID_DEEP  = 0xFF3D1200; // almost black deep fluid
    private static final int C_FLUID_MID   = 0xFF882E00; // dark mid tone
    private static final int C_FLUID_TOP   = 0xFFCC5500; // bright orange near surface
    private static final int C_SURFACE_DIM     = 0xFFDD7722; // meniscus shadow
    private static final int C_SURFACE_BRIGHT  = 0xFFFF9944; // meniscus highlight

    // Depth / shine overlays
    private static final int C_VIGNETTE  = 0x66100400;   // edge darkening ring
    private static final int C_HIGHLIGHT = 0x22D08020;   // warm top-left glass gleam

    public static final IGuiOverlay HUD_OVERLAY =
            (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {

                // Cooldown timer: white, fading through yellow to red as it runs out
                if (hasWaybigSerum && mode == 0 && cooldownTicksRemaining > 0) {
                    net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                    if (mc.f_91074_ != null && !mc.f_91066_.f_92062_) {
                        // Ticks become seconds at 20 per second, so 110 ticks shows as "5.5s".
                        float seconds = cooldownTicksRemaining / 20.0f;
                        String text = String.format("%.1fs", seconds);
                        int y = screenHeight - 59;
                        int color;
                        if (seconds > 5.0f) {
                            color = 0xFFFFFFFF;
                        } else if (seconds > 2.0f) {
                            // From 5 s down to 2 s, t runs 1 to 0, so blue fades from 255 to 0
                            // while red and green stay 255, giving white to yellow. At 3.5 s t is
                            // 0.5 and blue is 127.
                            float t = (seconds - 2.0f) / 3.0f;
                            int green = (int)(255 * t + 255 * (1 - t));
                            color = (0xFF << 24) | (0xFF << 16) | (green << 8) | (int)(255 * t);
                        } else {
                            // Under 2 s, green falls with t from 255 to 0, giving yellow to red.
                            // At 1 s green is 127.
                            float t = seconds / 2.0f;
                            int green = (int)(255 * t);
                            color = (0xFF << 24) | (0xFF << 16) | (green << 8) | 0;
                        }
                        guiGraphics.m_280137_(mc.f_91062_, text, screenWidth / 2, y, color);
                    }
                }

                // The cooldown text is drawn only in mode 0, and the orb only in any other mode.
                if (!hasWaybigSerum || mode == 0) return;

                // Out-of-range endurance is clamped before scaling, so 150 gives 1.0 and -5 gives
                // 0.
                float pct = Math.max(0, Math.min(100, endurance)) / 100f;

                // With the current constants the orb centre sits 43 px in from the left and 43 px
                // up from the bottom.
                int cx = MARGIN_X + ORB_R;
                int cy = screenHeight - MARGIN_BOT - ORB_R;

                // ── Drop shadow ──────────────────────────────────────────────
                fillCircle(guiGraphics, cx + 3, cy + 4, ORB_R + 5, C_SHADOW);

                // ── Bolt loop — top ──────────────────────────────────────────
                // Wide solid base fades to a narrow isolated tip (split ring air gap)
                drawSpike(guiGraphics, cx, cy - ORB_R - 1, true, 14, 3);
                // Bolt head (small bar just above the spike base)
                int boltHeadY = cy - ORB_R - 7;
                guiGraphics.m_280509_(cx-6, boltHeadY,   cx+7, boltHeadY+2, C_GOLD);
                guiGraphics.m_280509_(cx-4, boltHeadY-1, cx+5, boltHeadY+3, C_GOLD_DIM);
                guiGraphics.m_280509_(cx-3, boltHeadY,   cx+4, boltHeadY+2, C_GOLD_BRIGHT);

                // ── Bolt loop — bottom ───────────────────────────────────────
                drawSpike(guiGraphics, cx, cy + ORB_R, false, 9, 2);

                // ── Bolt loops — left and right ──────────────────────────────
                drawHorizNub(guiGraphics, cx - ORB_R - 1, cy, -1, 6, 2);
                drawHorizNub(guiGraphics, cx + ORB_R + 1, cy,  1, 6, 2);

                // ── Thick metal rim — layered rings from outside in ──────────
                fillCircle(guiGraphics, cx, cy, ORB_R + 5,  C_GOLD_DIM);   // dark gold shadow edge
                fillCircle(guiGraphics, cx, cy, ORB_R + 4,  C_RIM_DARK);   // inner groove
                fillCircle(guiGraphics, cx, cy, ORB_R + 3,  C_GOLD_BRIGHT); // bright highlight band
                fillCircle(guiGraphics, cx, cy, ORB_R + 2,  C_GOLD);        // mid gold
                fillCircle(guiGraphics, cx, cy, ORB_R + 1,  C_GOLD_SHINE);  // specular edge
                fillCircle(guiGraphics, cx, cy, ORB_R,      C_RIM_DARK);    // dark inner edge

                // Specular gleam dots around the rim for polished look
                for (int i = 0; i < 8; i++) {
                    // The pi/8 offset puts the eight dots between the four bolt loops at 0, 90,
                    // 180 and 270 degrees.
                    double angle = Math.PI * i / 4.0 + Math.PI / 8;
                    int gx = cx + (int)((ORB_R + 2) * Math.cos(angle));
                    int gy = cy + (int)((ORB_R + 2) * Math.sin(angle));
                    guiGraphics.m_280509_(gx-1, gy-1, gx+2, gy+2, C_GOLD_SHINE);
                    guiGraphics.m_280509_(gx, gy, gx+1, gy+1, 0xFFFFFFCC);
                }

                // ── Orb glass interior ───────────────────────────────────────
                fillCircle(guiGraphics, cx, cy, ORB_R - 1, C_ORB_BG);

                int innerR   = ORB_R - 1;
                int r2       = innerR * innerR;
                // The fluid fills the full 2 * innerR diameter from the bottom. With innerR 26,
                // pct 0.5 puts the surface at cy, and pct 1 puts it at cy - 26.
                int fluidTopY = cy + innerR - Math.round(innerR * 2f * pct);

                // Fluid — gradient from surface colour down to deep colour
                for (int dy = -innerR; dy <= innerR; dy++) {
                    int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
                    if (hw <= 0) continue;
                    int rowY = cy + dy;
                    // Rows above the surface are repainted with the glass colour, so no fluid
                    // shows there.
                    if (rowY < fluidTopY) {
                        guiGraphics.m_280509_(cx - hw, rowY, cx + hw + 1, rowY + 1, C_ORB_BG);
                    } else {
                        // Depth runs from 0 at the surface to 1 at the bottom row. The max(1, ...)
                        // avoids dividing by zero when the surface sits on the bottom row.
                        float depth = (float)(rowY - fluidTopY)
                                / Math.max(1, cy + innerR - fluidTopY);
                        int col = lerpColor(C_FLUID_TOP, C_FLUID_DEEP, depth);
                        guiGraphics.m_280509_(cx - hw, rowY, cx + hw + 1, rowY + 1, col);
                    }
                }

                // Meniscus — two-line band at the fluid surface
                if (pct > 0.03f) {
                    int sdy = fluidTopY - cy;
                    if (sdy >= -innerR && sdy <= innerR) {
                        int shw = (int) Math.sqrt(Math.max(0, r2 - sdy * sdy));
                        // The bars are inset by 3/2 and 5/4 px, so their widths are 2*shw-5 and
                        // 2*shw-9. Requiring shw > 4 keeps both widths positive.
                        if (shw > 4) {
                            guiGraphics.m_280509_(cx - shw + 3, fluidTopY,   cx + shw - 2, fluidTopY + 1, C_SURFACE_BRIGHT);
                            guiGraphics.m_280509_(cx - shw + 5, fluidTopY+1, cx + shw - 4, fluidTopY + 2, C_SURFACE_DIM);
                        }
                    }
                }

                // ── Vignette: darken left and right edges ────────────────────
                // Dark crescents on both sides of every scanline — like depth falloff
                for (int dy = -innerR; dy <= innerR; dy++) {
                    int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
                    // Only rows wider than the 5 px crescents get them, so the left and right
                    // crescents never meet.
                    if (hw <= 5) continue;
                    int rowY = cy + dy;
                    guiGraphics.m_280509_(cx - hw, rowY, cx - hw + 5, rowY + 1, C_VIGNETTE); // left crescent
                    guiGraphics.m_280509_(cx + hw - 4, rowY, cx + hw + 1, rowY + 1, C_VIGNETTE); // right crescent
                }

                // Top vignette band — keeps top from getting blown out
                for (int dy = -innerR; dy <= -innerR + 8; dy++) {
                    int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
                    if (hw > 0)
                        guiGraphics.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, C_VIGNETTE);
                }

                // ── Glass highlight — warm gleam top-left ────────────────────
                // Soft round gleam
                int hlR = innerR / 4;
                fillCircle(guiGraphics, cx - innerR/3, cy - innerR/3, hlR + 1, C_HIGHLIGHT);
                // Tiny bright specular dot inside it
                fillCircle(guiGraphics, cx - innerR/3, cy - innerR/3, hlR/2, 0x1AFFFFFF);

                // ── Mode label ───────────────────────────────────────────────
                String label = (mode == 1) ? "BIG" : "TINY";
                Font mcFont = Minecraft.m_91087_().f_91062_;
                int lx = cx - mcFont.m_92895_(label) / 2;
                int ly = cy - 4;
                guiGraphics.m_280488_(mcFont, label, lx, ly, 0xFFFFCC66);
            };

    // ── Drawing helpers ──────────────────────────────────────────────────────

    /** Tapered spike narrowing to a single pixel at the tip (split ring). */
    private static void drawSpike(GuiGraphics g, int baseX, int baseY,
                                  boolean up, int length, int maxHW) {
        for (int i = 0; i <= length; i++) {
            // t falls from 1 at the base to 0 at the tip. With length 14 and maxHW 3, rows 10 to
            // 14 have hw 0 and draw single pixels.
            float t      = 1f - (float) i / length;
            int   hw     = Math.max(0, (int)(t * maxHW));
            int   y      = up ? baseY - i : baseY + i;
            if (hw > 0) {
                g.m_280509_(baseX - hw, y, baseX + hw + 1, y + 1,
                        hw > 1 ? C_GOLD : C_GOLD_BRIGHT);
            } else {
                // Tip — just a single pixel, shows split-ring air gap
                g.m_280509_(baseX, y, baseX + 1, y + 1, C_GOLD_BRIGHT);
            }
        }
    }

    /** Horizontal spike row — same taper, extends left (dir=-1) or right (dir=1). */
    private static void drawHorizNub(GuiGraphics g, int baseX, int baseY,
                                     int dir, int length, int maxHW) {
        for (int i = 0; i <= length; i++) {
            // With length 6 and maxHW 2, columns 4 to 6 are single pixels.
            float t   = 1f - (float) i / length;
            int   hw  = Math.max(0, (int)(t * maxHW));
            int   x   = baseX + dir * i;
            if (hw > 0) {
                g.m_280509_(x, baseY - hw, x + 1, baseY + hw + 1, C_GOLD);
            } else {
                g.m_280509_(x, baseY, x + 1, baseY + 1, C_GOLD_BRIGHT);
            }
        }
    }

    private static void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            // The rows at dy = -r and dy = r have hw 0 and still draw one pixel, so the disc is
            // 2r+1 rows tall.
            if (hw >= 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /**
     * Input alpha is ignored and the result is always opaque. At t = 0.5 between 0xCC5500 and
     * 0x3D1200 the result is 0xFF843300.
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
