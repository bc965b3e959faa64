/*
 * Draws a three-slice radial menu at the screen centre and turns a left click on a slice into a
 * wing-style choice. Each draw pass recomputes hoveredSlice from the mouse's distance and angle,
 * then paints the slices, rings, icons and labels, and paints the centre hub last so it covers the
 * inner ends of the divider lines. The click handler reads hoveredSlice from the last draw rather
 * than from the click position, writes the choice to StaminaHud.wingStyle and sends it to the
 * server. The geometry helpers share one pattern: unpack the ARGB colour, enable blending, fill a
 * TRIANGLES buffer through the Matrix4f obtained from g, submit it, then disable blending.
 */
package com.evsavex.client;

import com.evsavex.network.ModPackets;
import com.evsavex.network.SelectWingStylePacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;

import org.joml.Matrix4f;

public class IcarusWingWheelScreen extends Screen {

    // Wheel geometry
    private static final float INNER_R  = 35f;
    /**
     * The hover test in the draw method also uses INNER_R and OUTER_R, so the clickable band is
     * exactly the painted annulus, 75 pixels wide.
     */
    private static final float OUTER_R  = 110f;
    /**
     * Segments per slice in drawSlice; each segment adds two triangles, so one slice is 32 × 6 =
     * 192 vertices.
     */
    private static final int   STEPS    = 32;

    // Slice labels
    private static final String[] NAMES = {"White Wings", "Burnt Wings", "No Wings"};

    // Text colors (ARGB)
    private static final int[] COLORS = {
            0xFFEEEEFF,  // White — off-white with a cool tint
            0xFF442222,  // Burnt — dark ash red
            0xFFAAAAAA   // None  — neutral gray
    };

    // Slice fill: dark glass base tinted to each wing's identity
    private static final int[] SLICE_COLORS = {
            0xAA334466,  // White — dark blue
            0xAA331111,  // Burnt — dark red
            0xAA333333   // None  — dark gray
    };
    // Hover: that same tint lifted toward its hue
    private static final int[] HOVER_COLORS = {
            0xCC5577AA,  // White — lighter blue
            0xCCAA3333,  // Burnt — brighter red
            0xCC666666   // None  — neutral gray
    };
    // Selected: distinct tint per wing
    private static final int[] SELECTED_COLORS = {
            0xCC226644,  // White — dark green
            0xCC442200,  // Burnt — dark brown
            0xCC444400   // None  — dark olive
    };

    /**
     * Slice under the mouse as of the last draw, or -1 when the pointer is inside the hub or
     * beyond the rim, or when no draw has run yet; the click handler relies on this cached value.
     */
    private int hoveredSlice = -1;

    public IcarusWingWheelScreen() {
        super(Component.m_237119_());
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Halving f_96543_ and f_96544_ puts the wheel centre at their midpoint; integer division
        // rounds odd values down.
        int cx = f_96543_ / 2;
        int cy = f_96544_ / 2;

        // The slice count is fixed here and hardcoded again as 3 in the click handler; every name
        // and colour array is indexed from 0 up to numSlices - 1.
        int numSlices = 3;

        // ── Semi-transparent backdrop ────────────────────────────────────
        g.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);

        // ── Compute hovered slice from mouse angle ───────────────────────
        double dx   = mouseX - cx;
        double dy   = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);

        // Both edges count as inside, so a pointer exactly on either radius still hovers a slice.
        if (dist >= INNER_R && dist <= OUTER_R) {
            double angle = Math.atan2(dy, dx);
            // Because screen y grows downward, atan2 gives 0 pointing right and π/2 pointing down,
            // in the range -π..π; this step shifts it into 0..2π.
            if (angle < 0) angle += Math.PI * 2;
            double adjusted = angle + (Math.PI / 2);
            // Adding π/2 makes straight up map to 0, where slice 0 starts when drawn. For a
            // pointer straight up, atan2 gives -π/2, which becomes 3π/2, then 2π, and wraps to 0,
            // so it selects slice 0.
            if (adjusted >= Math.PI * 2) adjusted -= Math.PI * 2;
            // For a pointer straight below, the angle is π/2, adjusted to π; π / (2π/3) = 1.5, so
            // it selects slice 1. For a pointer directly right, 0 becomes π/2, giving 0.75 and
            // slice 0.
            hoveredSlice = (int)(adjusted / (Math.PI * 2 / numSlices));
            // Guards against rounding producing index 3 at the top of the range.
            if (hoveredSlice >= numSlices) hoveredSlice = numSlices - 1;
        } else {
            hoveredSlice = -1;
        }

        // ── Draw slices ──────────────────────────────────────────────────
        float sliceAngle = (float)(Math.PI * 2 / numSlices);

        for (int i = 0; i < numSlices; i++) {
            boolean hovered  = (i == hoveredSlice);
            // StaminaHud.wingStyle is static state that the click handler also writes.
            boolean selected = (i == StaminaHud.wingStyle);

            int color;
            // Hover takes precedence over selected, so hovering the equipped slice shows the hover
            // tint.
            if (hovered)       color = HOVER_COLORS[i];
            else if (selected) color = SELECTED_COLORS[i];
            else               color = SLICE_COLORS[i];

            // Slice i starts at i·120° minus 90°. Slice 0 runs from straight up to 30° below the
            // right horizontal, slice 1 covers the bottom, and slice 2 runs up the left side back
            // to straight up.
            float start = i * sliceAngle - (float)(Math.PI / 2);
            float end   = start + sliceAngle;
            drawSlice(g, cx, cy, INNER_R, OUTER_R, start, end, color);

            // Divider lines between slices
            float divAngle = start;
            // Each slice draws only the divider on its start edge, which makes three lines in all;
            // the brighter colour marks only the start edge of the hovered slice.
            drawLine(g, cx, cy, OUTER_R, divAngle, hovered ? 0xAA8899CC : 0x66445577);
        }

        // ── Outer border ring ────────────────────────────────────────────
        drawRing(g, cx, cy, OUTER_R, OUTER_R + 2, 0xAA8899CC);

        // ── Inner hub ────────────────────────────────────────────────────
        drawRing(g, cx, cy, INNER_R - 2, INNER_R, 0xAA8899CC);

        // ── Slice labels and icons ────────────────────────────────────────
        for (int i = 0; i < numSlices; i++) {
            boolean hovered = (i == hoveredSlice);
            // Only slice 1 can be locked, and only while StaminaHud.burntUnlocked is false; the
            // click handler applies the same check.
            boolean locked  = (i == 1 && !StaminaHud.burntUnlocked);
            float start  = i * sliceAngle - (float)(Math.PI / 2);
            float mid    = start + sliceAngle / 2f;
            // Labels sit at a fixed radius between INNER_R and OUTER_R on each slice's bisector.
            // For slice 0 the bisector is -30°, giving ex = cx + 69 and ey = cy - 39 after
            // truncation.
            float midR   = 79.75f;
            int   ex     = cx + (int)(midR * Math.cos(mid));
            int   ey     = cy + (int)(midR * Math.sin(mid));

            // Slice 2 gets the X icon. Slices 0 and 1 share drawWingIcon, and the burnt flag adds
            // embers only for slice 1.
            if (i == 2) {
                drawNoWingIcon(g, ex, ey - 8, hovered ? 0xFFCCCCCC : 0xFF888888);
            } else {
                int iconColor  = locked ? 0xFF555555 : (i == 0 ? 0xFFDDDDEE : 0xFF222222);
                int emberColor = locked ? 0xFF553300 : 0xFFAA4400;
                drawWingIcon(g, ex, ey - 8, i == 1, iconColor, emberColor);
            }

            // Locked grey overrides hover white, which in turn overrides the slice's own text
            // colour.
            int nameColor = locked ? 0xFF666666 : (hovered ? 0xFFFFFFFF : COLORS[i]);
            g.m_280137_(f_96547_, locked ? "???" : NAMES[i], ex, ey + 10, nameColor);
            if (locked) {
                // A locked slice shows the locked note instead of the equipped note, even when
                // wingStyle is 1.
                g.m_280137_(f_96547_, "(locked)", ex, ey + 22, 0xFFAA4444);
            } else if (i == StaminaHud.wingStyle) {
                g.m_280137_(f_96547_, "(equipped)", ex, ey + 22, 0xFF88FF88);
            }
        }

        // ── Center hub ───────────────────────────────────────────────────
        fillCircle(g, cx, cy, (int) INNER_R - 1, 0xDD0A0A1A);
        // This ring fully covers the earlier hub ring, whose band from INNER_R-2 to INNER_R lies
        // inside this one.
        drawRing(g, cx, cy, INNER_R - 3, INNER_R, 0xFF334466);
        g.m_280137_(f_96547_, "Wing Style", cx, cy - 4, 0xFFBBCCDD);

        // The parent's drawing runs after the wheel.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a pixel art wing pair at (x, y) using solid colored rectangles.
     * @param burnt  if true, draws ember orange scatter on the wings
     * @param color  base wing fill color (ARGB)
     * @param emberColor  accent color for burnt tips (ARGB)
     */
    private void drawWingIcon(GuiGraphics g, int x, int y, boolean burnt, int color, int emberColor) {
        // body
        g.m_280509_(x-1, y-6, x+2, y+6, color);
        // wings
        g.m_280509_(x-4, y-4, x-1, y+2, color);
        // The wing panels mirror around the 3-pixel body column from x-1 to x+2: the inner panels
        // are 3 wide and 6 tall, and the tips are 2 by 2.
        g.m_280509_(x+2, y-4, x+5, y+2, color);
        g.m_280509_(x-6, y-2, x-4, y,   color);
        g.m_280509_(x+5, y-2, x+7, y,   color);
        // burnt ember scatter
        if (burnt) {
            // Three single-pixel embers land on the left panel, the right panel and the top of the
            // body.
            g.m_280509_(x-3, y+1, x-2, y+2, emberColor);
            g.m_280509_(x+3, y-3, x+4, y-2, emberColor);
            g.m_280509_(x,   y-5, x+1, y-4, emberColor);
        }
    }

    /**
     * Draws a simple X (no wings) icon at (x, y).
     */
    private void drawNoWingIcon(GuiGraphics g, int x, int y, int color) {
        // Each step paints a 2×2 square on both diagonals, nine per stroke, running from (x-5,
        // y-5) to (x+5, y+5) and crossing at (x, y).
        for (int i = -4; i <= 4; i++) {
            g.m_280509_(x+i-1, y+i-1, x+i+1, y+i+1, color);
            g.m_280509_(x-i-1, y+i-1, x-i+1, y+i+1, color);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 is handled, and the target is the cached hoveredSlice, not mouseX/mouseY;
        // other buttons and clicks off the wheel go to the parent.
        if (button == 0 && hoveredSlice >= 0 && hoveredSlice < 3) {
            // A click on the locked slice is consumed without changing the style and without
            // calling m_7379_.
            if (hoveredSlice == 1 && !StaminaHud.burntUnlocked) return true;
            // The local value is set before the packet is sent, so client code reading
            // StaminaHud.wingStyle sees the choice without waiting for a reply.
            StaminaHud.wingStyle = hoveredSlice;
            ModPackets.CHANNEL.sendToServer(new SelectWingStylePacket(hoveredSlice));
            m_7379_();
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Key code 256 calls m_7379_ and consumes the key; every other key goes to the parent.
        if (keyCode == 256) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ── Drawing helpers ──────────────────────────────────────────────────

    private void drawSlice(GuiGraphics g, float cx, float cy,
                            float innerR, float outerR,
                            float startAngle, float endAngle, int color) {
        // Unpacks the ARGB int into floats from 0 to 1; for 0xAA334466 the alpha is 170/255 ≈
        // 0.67.
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float gr = ((color >> 8)  & 0xFF) / 255f;
        float b  = (color & 0xFF) / 255f;

        // Blending must be on for the alpha channel to take effect; it is switched off after
        // submission so later draws are unaffected.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        // Every vertex is transformed by this matrix obtained from g.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();

        for (int i = 0; i < STEPS; i++) {
            // Angles are interpolated linearly: a 120° slice split into 32 steps gives 3.75° per
            // segment.
            float a1 = startAngle + (endAngle - startAngle) * i       / STEPS;
            float a2 = startAngle + (endAngle - startAngle) * (i + 1) / STEPS;

            float x1i = cx + innerR * (float)Math.cos(a1);
            float y1i = cy + innerR * (float)Math.sin(a1);
            float x1o = cx + outerR * (float)Math.cos(a1);
            float y1o = cy + outerR * (float)Math.sin(a1);
            float x2i = cx + innerR * (float)Math.cos(a2);
            float y2i = cy + innerR * (float)Math.sin(a2);
            float x2o = cx + outerR * (float)Math.cos(a2);
            float y2o = cy + outerR * (float)Math.sin(a2);

            // Two triangles per step
            buf.m_252986_(mat, x1i, y1i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();

            // The second triangle shares the x2i–x1o edge with the first, closing the quad between
            // the inner and outer arcs.
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2o, y2o, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();
        }

        // Submits every segment of the slice in one call.
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private void drawLine(GuiGraphics g, float cx, float cy,
                           float outerR, float angle, int color) {
        float a  = ((color >> 24) & 0xFF) / 255f;
        float r  = ((color >> 16) & 0xFF) / 255f;
        float gr = ((color >> 8)  & 0xFF) / 255f;
        float b  = (color & 0xFF) / 255f;

        float ex = cx + outerR * (float)Math.cos(angle);
        float ey = cy + outerR * (float)Math.sin(angle);
        // (nx, ny) is the centre-to-end direction rotated 90°, used to offset both ends sideways.
        float nx = -(ey - cy);
        float ny =  ex - cx;
        float len = (float)Math.sqrt(nx * nx + ny * ny);
        // len equals outerR, so this returns early only for a near-zero radius, which avoids
        // division by zero.
        if (len < 0.001f) return;
        nx /= len;
        ny /= len;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        // A half-width of 0.7 gives a band about 1.4 pixels wide, running from the centre to the
        // rim.
        float hw = 0.7f;
        buf.m_252986_(mat, cx + nx * hw, cy + ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(mat, cx - nx * hw, cy - ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(mat, ex + nx * hw, ey + ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(mat, cx - nx * hw, cy - ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(mat, ex - nx * hw, ey - ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(mat, ex + nx * hw, ey + ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private void drawRing(GuiGraphics g, float cx, float cy,
                           float innerR, float outerR, int color) {
        float a = ((color >> 24) & 0xFF) / 255f;
        float r = ((color >> 16) & 0xFF) / 255f;
        float gr = ((color >> 8)  & 0xFF) / 255f;
        float b  = (color & 0xFF) / 255f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        // 64 steps around the full circle give 5.625° per segment; rings always start at angle 0,
        // independent of the slices.
        int steps = 64;

        for (int i = 0; i < steps; i++) {
            float a1 = (float)(Math.PI * 2 * i       / steps);
            float a2 = (float)(Math.PI * 2 * (i + 1) / steps);

            float x1i = cx + innerR * (float)Math.cos(a1);
            float y1i = cy + innerR * (float)Math.sin(a1);
            float x1o = cx + outerR * (float)Math.cos(a1);
            float y1o = cy + outerR * (float)Math.sin(a1);
            float x2i = cx + innerR * (float)Math.cos(a2);
            float y2i = cy + innerR * (float)Math.sin(a2);
            float x2o = cx + outerR * (float)Math.cos(a2);
            float y2o = cy + outerR * (float)Math.sin(a2);

            buf.m_252986_(mat, x1i, y1i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();

            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2o, y2o, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();
        }

        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Draw horizontal scanline fills — simple approximation
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            // The half-width of row dy is floor(sqrt(r² − dy²)). For r = 34 the middle row spans
            // cx−34 to cx+34, and the +1 on the right edge keeps the row symmetric about cx.
            int hw = (int)Math.sqrt(Math.max(0, r2 - dy * dy));
            // Rows at dy = ±r get width 0 and are skipped.
            if (hw > 0)
                g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }
}
