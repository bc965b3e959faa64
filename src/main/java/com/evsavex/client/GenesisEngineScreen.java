/*
 * Paints a container screen over a full-window near-black backdrop with 200 fixed stars, then the
 * textured panel, two flame bars, empty-slot silhouettes, a double octagon outline and a progress
 * arrow. Every dynamic value is read from the menu on each frame (left and right burn progress,
 * craft progress, whether slots 0 and 1 hold items), so the screen keeps no game state of its own.
 * m_88315_ paints the backdrop before calling the superclass, so the panel drawn in m_7286_ lands
 * on top of the stars.
 */
package com.evsavex.client;

import com.evsavex.menu.GenesisEngineMenu;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

public class GenesisEngineScreen extends AbstractContainerScreen<GenesisEngineMenu> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evsavex", "textures/gui/genesis_engine.png");

    private static final int C_BG = 0xFF010102;
    private static final int C_STAR_DIM = 0xFF0A1420;
    private static final int C_STAR_MED = 0xFF223355;
    private static final int C_STAR_BRIGHT = 0xFF3366AA;

    /**
     * Holds 400 values in 0..999, read in pairs as per-mille x and y positions for 200 stars.
     */
    private static final int[] STARS = new int[400];
    // Fixed-seed LCG so the star field is identical on every frame
    static {
        long seed = 0xFFFFFFFFDEADBEEFL;
        for (int i = 0; i < 400; i++) {
            seed = seed * 6364136223846793005L + 1442695040888963407L;
            // The unsigned shift keeps the high bits of the 64-bit state and leaves a non-negative
            // number, so % 1000 always gives 0..999.
            STARS[i] = (int) ((seed >>> 33) % 1000);
        }
    }

    public GenesisEngineScreen(GenesisEngineMenu menu, Inventory playerInv, Component title) {
        super(menu, playerInv, title);
        // 176 by 195 is also the texture region drawn in m_7286_, so the two must change together.
        this.f_97726_ = 176;
        this.f_97727_ = 195;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Assigned after super.m_7856_() so this value replaces whatever the superclass sets;
        // m_280003_ draws the title at this x.
        this.f_97728_ = 58;
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The backdrop must be drawn first because the stars and everything the superclass draws
        // are layered over it.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, C_BG);
        for (int i = 0; i < 200; i++) {
            // Multiplying before dividing keeps precision; for example a value of 500 on a
            // 640-wide window gives 500 * 640 / 1000 = 320.
            int sx = STARS[i * 2] * this.f_96543_ / 1000;
            int sy = STARS[i * 2 + 1] * this.f_96544_ / 1000;
            // The modulo 9 test runs first, so i = 45 counts as bright rather than medium.
            int col = (i % 9 == 0) ? C_STAR_BRIGHT : (i % 5 == 0) ? C_STAR_MED : C_STAR_DIM;
            g.m_280509_(sx, sy, sx + 1, sy + 1, col);
        }
        super.m_88315_(g, mouseX, mouseY, partialTick);
        this.m_280072_(g, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Resets the shader color to opaque white so the panel texture is not tinted by earlier
        // drawing.
        RenderSystem.setShader(GameRenderer::m_172817_);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        int x = this.f_97735_, y = this.f_97736_;
        g.m_280218_(TEXTURE, x, y, 0, 0, this.f_97726_, this.f_97727_);

        int barW = 16, barH = 60;
        renderBurnBar(g, x + 14,  y + 18, barW, barH, this.f_97732_.getBurnProgressLeft());
        renderBurnBar(g, x + 144, y + 17, barW, barH, this.f_97732_.getBurnProgressRight());

        // A silhouette is drawn only while m_6657_ is false for slot 0 (left) or slot 1 (right).
        if (!this.f_97732_.m_38853_(0).m_6657_()) renderEnderPearlSilhouette(g, x + 15,  y + 83);
        if (!this.f_97732_.m_38853_(1).m_6657_()) renderEnderPearlSilhouette(g, x + 144, y + 83);

        renderPurpleOctagon(g, x + 93, y + 55);

        float prog = this.f_97732_.getCraftProgress();
        renderDownArrow(g, x + 89, y + 52, prog);
    }

    private void renderBurnBar(GuiGraphics g, int barX, int barY, int barW, int barH, float progress) {
        // Zero or negative progress draws neither the fill nor the flickering tips.
        if (progress <= 0f) return;
        // The fill grows up from the bar bottom; progress 0.5 on a 60-pixel bar gives fireH 30 and
        // fireTop barY + 30.
        int fireH = (int)(barH * progress);
        int fireTop = barY + barH - fireH;
        for (int fy = fireTop; fy < barY + barH; fy++) {
            // frac goes from 0 at the flame top toward 1 at the bottom, so rows darken downward
            // from r,g,b 0x78,0x28,0xC8 toward 0x50,0x14,0x8C.
            float frac = (float)(fy - fireTop) / Math.max(1, fireH);
            int r = (int)(0x78 - frac * 0x28);
            int gr = (int)(0x28 - frac * 0x14);
            int b = (int)(0xC8 - frac * 0x3C);
            g.m_280509_(barX + 1, fy, barX + barW - 1, fy + 1,
                    0xFF000000 | (clamp(r) << 16) | (clamp(gr) << 8) | clamp(b));
        }
        // Wall-clock time in 80 ms steps drives the flicker, so it animates without any game tick
        // or partialTick.
        long tick = System.currentTimeMillis() / 80;
        for (int fx = 0; fx < barW - 2; fx++) {
            // Two sines per column give offsets of at most 5 pixels either way around the row
            // above the fill; tips outside the bar are skipped.
            int flicker = (int)(Math.sin(tick * 0.7 + fx * 1.8) * 3
                    + Math.sin(tick * 1.3 + fx * 2.5) * 2);
            int tipY = fireTop - 1 + flicker;
            if (tipY >= barY && tipY < barY + barH)
                g.m_280509_(barX + 1 + fx, tipY, barX + 2 + fx, tipY + 1, 0xFFAA44FF);
        }
    }

    private void renderEnderPearlSilhouette(GuiGraphics g, int x, int y) {
        // Both colors carry low alpha, so the shape is a faint translucent tint.
        int c   = 0x3300AA88;
        int ox  = x + 3, oy = y + 2;
        // Rows widen from 4 to 10 pixels and narrow back, forming a rounded 10 by 10 shape; the
        // last call adds a 2 by 2 highlight near its upper left.
        g.m_280509_(ox+3, oy,   ox+7, oy+1,  c);
        g.m_280509_(ox+2, oy+1, ox+8, oy+2,  c);
        g.m_280509_(ox+1, oy+2, ox+9, oy+3,  c);
        g.m_280509_(ox,   oy+3, ox+10, oy+7, c);
        g.m_280509_(ox+1, oy+7, ox+9, oy+8,  c);
        g.m_280509_(ox+2, oy+8, ox+8, oy+9,  c);
        g.m_280509_(ox+3, oy+9, ox+7, oy+10, c);
        g.m_280509_(ox+3, oy+3, ox+5, oy+5,  0x1800FFCC);
    }

    private void renderPurpleOctagon(GuiGraphics g, int cx, int cy) {
        int r = 42;
        int color = 0xFF6622AA;
        int colorGlow = 0x44AA55FF;

        for (int i = 0; i < 8; i++) {
            // Starting at minus pi/8 places vertices at plus and minus 22.5 degrees, so the
            // octagon has flat sides, top and bottom instead of a point.
            double a1 = 2 * Math.PI * i / 8 - Math.PI / 8;
            double a2 = 2 * Math.PI * (i + 1) / 8 - Math.PI / 8;
            int x1 = cx + (int)(r * Math.cos(a1));
            int y1 = cy + (int)(r * Math.sin(a1));
            int x2 = cx + (int)(r * Math.cos(a2));
            int y2 = cy + (int)(r * Math.sin(a2));
            drawLine(g, x1, y1, x2, y2, color);
        }

        // A second octagon 4 pixels inside, in a translucent color, doubles the outline.
        int rInner = r - 4;
        for (int i = 0; i < 8; i++) {
            double a1 = 2 * Math.PI * i / 8 - Math.PI / 8;
            double a2 = 2 * Math.PI * (i + 1) / 8 - Math.PI / 8;
            int x1 = cx + (int)(rInner * Math.cos(a1));
            int y1 = cy + (int)(rInner * Math.sin(a1));
            int x2 = cx + (int)(rInner * Math.cos(a2));
            int y2 = cy + (int)(rInner * Math.sin(a2));
            drawLine(g, x1, y1, x2, y2, colorGlow);
        }
    }

    private void renderDownArrow(GuiGraphics g, int x, int y, float progress) {
        int bg = 0xFF555555, fg = 0xFFAA55FF;
        int arrowH = 8;
        // Progress 0.5 fills 4 of the 8 shaft rows from the top; only the 3-pixel shaft fills, the
        // head stays grey, and Math.min caps progress above 1.
        int fillH = (int)(arrowH * progress);

        g.m_280509_(x+2, y, x+5, y + arrowH, bg);
        g.m_280509_(x, y + arrowH - 2, x+7, y + arrowH, bg);
        g.m_280509_(x+1, y + arrowH, x+6, y + arrowH + 1, bg);
        g.m_280509_(x+2, y + arrowH + 1, x+5, y + arrowH + 2, bg);

        if (fillH > 0)
            g.m_280509_(x+2, y, x+5, y + Math.min(fillH, arrowH), fg);
    }

    /**
     * Bresenham's integer line: both endpoints are plotted, and err decides at each step whether
     * x, y or both advance.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, int color) {
        int dx = Math.abs(x2 - x1), dy = Math.abs(y2 - y1);
        int sx = x1 < x2 ? 1 : -1, sy = y1 < y2 ? 1 : -1;
        int err = dx - dy;
        while (true) {
            g.m_280509_(x1, y1, x1 + 1, y1 + 1, color);
            if (x1 == x2 && y1 == y2) break;
            int e2 = 2 * err;
            if (e2 > -dy) { err -= dy; x1 += sx; }
            if (e2 < dx)  { err += dx; y1 += sy; }
        }
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mouseX, int mouseY) {
        // The title uses f_97728_ as x; the second string sits at (8, 101); false turns off the
        // text shadow.
        g.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, 6, 0xAA55FF, false);
        g.m_280614_(this.f_96547_, this.f_169604_, 8, 101, 0x999999, false);
    }

    /**
     * Keeps a channel within 0..255 so a value cannot spill into the neighbouring channel when
     * shifted into the packed color.
     */
    private static int clamp(int v) { return Math.max(0, Math.min(255, v)); }
}
