/*
 * Draws the centrifuge container screen as a 176 by 166 textured panel with overlays built from
 * filled rectangles and one triangle mesh. Each background pass reads burn state, burn progress
 * and craft progress from the menu. It then paints, in order, a gradient fire gauge with
 * flickering tips, a faint figure over an empty first slot, a ring whose shading turns while
 * burning, a fixed arrow and a green progress arrow. The ring angle is held in spinAngle on the
 * screen instance, so it advances once per drawn frame and starts from zero in each new screen.
 */
package com.evsavex.client;

import com.evsavex.menu.CentrifugeMenu;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.joml.Matrix4f;

public class CentrifugeScreen extends AbstractContainerScreen<CentrifugeMenu> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("evsavex", "textures/gui/centrifuge.png");

    /**
     * Degrees, kept in [0, 360) by the wrap in the background pass and changed only while the menu
     * reports burning.
     */
    private float spinAngle = 0f;

    public CentrifugeScreen(CentrifugeMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        this.f_97726_ = 176;
        this.f_97727_ = 166;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centres a label on x offset 106, which is the ring's centre, by subtracting half its
        // measured width; a 60-pixel label starts at 76.
        this.f_97728_ = 106 - this.f_96547_.m_92852_(this.f_96539_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Call order sets layering because later drawing covers earlier drawing, so the last call
        // paints over the panel and slots drawn by the superclass pass.
        this.m_280273_(g);
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Resets the shader colour to opaque white so the panel texture is not tinted by state
        // left over from earlier drawing.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        int x = this.f_97735_;
        int y = this.f_97736_;

        // ── Main background ────────────────────────────────────────────
        g.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);

        // ── Burn Progress (left, animated fire fill) ───────────────────
        int barX = x + 14;
        int barY = y + 12;
        int barW = 16;
        int barH = 40;

        if (this.f_97732_.isBurning()) {
            // Fill from bottom up to represent remaining fuel ratio
            float burnProg = this.f_97732_.getBurnProgress();
            // Burn progress is scaled to the 40-pixel bar and truncated; 0.5 gives 20 rows, so the
            // fill starts 20 rows above the bar's bottom.
            int fireH = (int)(barH * burnProg);
            int fireTop = barY + barH - fireH;

            // Gradient fire fill: bright yellow-orange at top → deep red at bottom
            for (int fy = fireTop; fy < barY + barH; fy++) {
                // frac runs from 0 on the top row toward 1 at the bottom, taking red from 255 to
                // about 195, green from 200 to 60 and blue from 50 to 20; max(1, ...) keeps the
                // divisor non-zero.
                float frac = (float)(fy - fireTop) / Math.max(1, fireH);
                int r = (int)(255 - frac * 60);
                int green = (int)(200 - frac * 140);
                int b = (int)(50 - frac * 30);
                // clamp keeps each channel within one byte so its shift cannot spill into the
                // neighbouring channel; alpha is forced opaque.
                g.m_280509_(barX + 1, fy, barX + barW - 1, fy + 1,
                    0xFF000000 | clamp(r) << 16 | clamp(green) << 8 | clamp(b));
            }
            // Flame tip sparkle
            long tick = System.currentTimeMillis() / 80;
            for (int fx = 0; fx < barW - 2; fx++) {
                // Two sines with different speeds and column phases give each of the 14 inset
                // columns its own offset of roughly -5 to 5 pixels around the fill top.
                int flicker = (int)(Math.sin(tick * 0.7 + fx * 1.8) * 3 + Math.sin(tick * 1.3 + fx * 2.5) * 2);
                int tipY = fireTop - 1 + flicker;
                if (tipY >= barY && tipY < barY + barH) {
                    g.m_280509_(barX + 1 + fx, tipY, barX + 2 + fx, tipY + 1, 0xFFFF9922);
                }
            }
        }

        // Coal input slot - pixel miner silhouette when empty
        if (!this.f_97732_.m_38853_(0).m_6657_()) {
            // Drawn in low-alpha black so the 8 by 8 figure darkens the slot without hiding it.
            renderCoalSilhouette(g, x + 16, y + 58);
        }

        // ── Spinning Oval (center bowl) ───────────────────────────────
        int ovalCx = x + 106;
        int ovalCy = y + 38;

        // Animate the spin
        if (this.f_97732_.isBurning()) {
            // Advances 3 degrees per background pass, so speed follows frame rate: at 60 frames
            // per second a full turn takes 2 seconds. Subtracting 360 instead of resetting keeps
            // the motion continuous.
            spinAngle += 3f;
            if (spinAngle >= 360f) spinAngle -= 360f;
        }
        // While not burning, the angle stays frozen and the ring is drawn in flat grey without
        // markers.
        renderSpinningOval(g, ovalCx, ovalCy, 38, 22, spinAngle, this.f_97732_.isBurning());

        // ── Arrow ──────────────────────────────────────────────────────
        renderArrow(g, x + 101, y + 34);

        // ── Craft Progress ─────────────────────────────────────────────
        renderProgressArrow(g, x + 132, y + 64, this.f_97732_.getCraftProgress());
    }

    private void renderCoalSilhouette(GuiGraphics g, int x, int y) {
        int c = 0x33000000;
        int ox = x + 4;
        int oy = y + 3;
        // Top head/shoulders
        g.m_280509_(ox + 2, oy, ox + 6, oy + 1, c);
        g.m_280509_(ox + 1, oy + 1, ox + 7, oy + 2, c);
        // Shoulders/torso
        g.m_280509_(ox, oy + 2, ox + 8, oy + 3, c);
        g.m_280509_(ox, oy + 3, ox + 8, oy + 4, c);
        // Lower torso
        g.m_280509_(ox, oy + 4, ox + 8, oy + 5, c);
        g.m_280509_(ox + 1, oy + 5, ox + 8, oy + 6, c);
        // Small tapered bottom for no legs representation
        g.m_280509_(ox + 1, oy + 6, ox + 7, oy + 7, c);
        g.m_280509_(ox + 2, oy + 7, ox + 6, oy + 8, c);
        // Helmet light
        g.m_280509_(ox + 2, oy + 2, ox + 4, oy + 4, 0x18FFFFFF);
    }

    /**
     * A fixed 9 by 6 grey arrow. Placed at offset (101, 34), it falls inside the ring's hollow,
     * and because it is drawn after the ring it stays visible.
     */
    private void renderArrow(GuiGraphics g, int x, int y) {
        int c = 0xFF888888;
        // Simple right-pointing arrow shape
        // Shaft
        g.m_280509_(x, y + 3, x + 8, y + 5, c);
        // Head
        g.m_280509_(x + 6, y + 1, x + 7, y + 7, c);
        g.m_280509_(x + 7, y + 2, x + 8, y + 6, c);
        g.m_280509_(x + 8, y + 3, x + 9, y + 5, c);
    }

    private void renderProgressArrow(GuiGraphics g, int x, int y, float progress) {
        int bg = 0xFF555555;
        int fg = 0xFF44DD44;
        int arrowW = 14;
        // Progress scales to the 14-pixel shaft and truncates: 0.5 fills 7 pixels, anything below
        // 1/14 fills none, and the arrow head is never filled.
        int fillW = (int)(arrowW * progress);
        // Background arrow
        g.m_280509_(x, y + 3, x + arrowW, y + 5, bg);
        g.m_280509_(x + arrowW - 2, y + 1, x + arrowW - 1, y + 7, bg);
        g.m_280509_(x + arrowW - 1, y + 2, x + arrowW, y + 6, bg);
        g.m_280509_(x + arrowW, y + 3, x + arrowW + 1, y + 5, bg);
        // Fill
        if (fillW > 0) {
            g.m_280509_(x, y + 3, x + Math.min(fillW, arrowW), y + 5, fg);
        }
    }

    /**
     * Renders a rotating oval ring with a chrome/grey gradient tint,
     * plus small marker dots on the ring while active.
     */
    private void renderSpinningOval(GuiGraphics g, int cx, int cy, int rx, int ry, float angle, boolean active) {
        // The vertices below are given relative to (cx, cy) through the translated pose, which is
        // popped again at the end.
        PoseStack ps = g.m_280168_();
        ps.m_85836_();
        ps.m_252880_(cx, cy, 0);

        Matrix4f mat = ps.m_85850_().m_252922_();
        // Blending is needed for the 0.9 and 0.7 alphas, and culling is off so the triangles draw
        // whatever their winding.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.disableCull();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        // 48 segments of 7.5 degrees each; the 3.5 band gives inner radii of 34.5 by 18.5 for the
        // 38 by 22 passed in.
        int segs = 48;
        float ringThick = 3.5f; // thickness of the oval ring band
        float outerRx = rx, outerRy = ry;
        float innerRx = rx - ringThick, innerRy = ry - ringThick;

        float rad = (float) Math.toRadians(angle);

        for (int i = 0; i < segs; i++) {
            float a1 = (float)(2 * Math.PI * i / segs);
            float a2 = (float)(2 * Math.PI * (i + 1) / segs);

            float ox1 = outerRx * (float)Math.cos(a1);
            float oy1 = outerRy * (float)Math.sin(a1);
            float ox2 = outerRx * (float)Math.cos(a2);
            float oy2 = outerRy * (float)Math.sin(a2);

            float ix1 = innerRx * (float)Math.cos(a1);
            float iy1 = innerRy * (float)Math.sin(a1);
            float ix2 = innerRx * (float)Math.cos(a2);
            float iy2 = innerRy * (float)Math.sin(a2);

            // Chrome gradient based on angle
            float segAngle = a1 + rad;
            // Only colour depends on the spin: the sine of three times the shifted angle, mapped
            // into 0..1, makes three bright bands that travel round the ring as spinAngle grows.
            float wave = (float)(Math.sin(segAngle * 3) * 0.5 + 0.5);

            float cr, cg, cb, ca;
            if (active) {
                cr = 0.38f + wave * 0.22f;
                cg = 0.40f + wave * 0.20f;
                cb = 0.48f + wave * 0.18f;
                ca = 0.9f;
            } else {
                cr = 0.30f; cg = 0.32f; cb = 0.36f; ca = 0.7f;
            }

            // shaded inner (darker)
            float cr2 = cr * 0.85f, cg2 = cg * 0.85f, cb2 = cb * 0.85f;

            // Ring quad: two triangles
            buf.m_252986_(mat, ix1, iy1, 0).m_85950_(cr2, cg2, cb2, ca).m_5752_();
            buf.m_252986_(mat, ix2, iy2, 0).m_85950_(cr2, cg2, cb2, ca).m_5752_();
            buf.m_252986_(mat, ox1, oy1, 0).m_85950_(cr, cg, cb, ca).m_5752_();

            // This triangle closes the quad between the two ellipses; inner corners take the
            // colour darkened by 0.85 so the band shades toward the centre.
            buf.m_252986_(mat, ix2, iy2, 0).m_85950_(cr2, cg2, cb2, ca).m_5752_();
            buf.m_252986_(mat, ox2, oy2, 0).m_85950_(cr, cg, cb, ca).m_5752_();
            buf.m_252986_(mat, ox1, oy1, 0).m_85950_(cr, cg, cb, ca).m_5752_();
        }

        // Spoke markers (4 small dots on the ring)
        if (active) {
            int markers = 4;
            float markerR = 2.5f;
            for (int m = 0; m < markers; m++) {
                // Four dots sit 90 degrees apart and turn at twice the angular rate of the colour
                // bands, placed on the band's centre line (36.25 by 20.25).
                float mAngle = rad * 2 + (float)(m * Math.PI * 2 / markers);
                float mx = (outerRx - ringThick * 0.5f) * (float)Math.cos(mAngle);
                float my = (outerRy - ringThick * 0.5f) * (float)Math.sin(mAngle);
                // small bright circle at marker
                int dotSegs = 6;
                for (int d = 0; d < dotSegs; d++) {
                    float da1 = (float)(2 * Math.PI * d / dotSegs);
                    float da2 = (float)(2 * Math.PI * (d+1) / dotSegs);
                    buf.m_252986_(mat, mx, my, 0).m_85950_(0.85f, 0.88f, 0.95f, 0.9f).m_5752_();
                    buf.m_252986_(mat, mx + markerR*(float)Math.cos(da1), my + markerR*(float)Math.sin(da1), 0).m_85950_(0.60f, 0.65f, 0.75f, 0.7f).m_5752_();
                    buf.m_252986_(mat, mx + markerR*(float)Math.cos(da2), my + markerR*(float)Math.sin(da2), 0).m_85950_(0.60f, 0.65f, 0.75f, 0.7f).m_5752_();
                }
            }
        }

        // Submits the buffered ring and dot triangles in one draw, then restores cull, blend and
        // the pose so later GUI drawing is unaffected.
        tess.m_85914_();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        ps.m_85849_();
    }

    private static int clamp(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
