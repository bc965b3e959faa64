package com.evsavex.client;

import com.evsavex.network.InfernalClientState;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Class Name: InfernalHud
 * Purpose: Renders the infernal serum ability cooldown HUD overlay in the bottom-left
 *          corner of the screen. Displays a solar gauge powered/empty icon and cooldown
 *          text for heat wave and heat blast. Only visible when hasInfernalSerum is true.
 * Dependencies: InfernalClientState
 * Side: Client
 */
public class InfernalHud {

    private static final ResourceLocation TEX_POWERED =
        new ResourceLocation("evsavex", "textures/gui/solar_gauge_powered.png");
    private static final ResourceLocation TEX_EMPTY =
        new ResourceLocation("evsavex", "textures/gui/solar_gauge_empty.png");

    private static final int GAUGE_SIZE = 54;   // icon width AND height
    private static final int MARGIN_X  = 10;    // px from left edge
    private static final int MARGIN_BOT = 10;   // px from bottom edge

    public static final IGuiOverlay HUD_OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        if (!InfernalClientState.hasInfernalSerum) return;

        int x = MARGIN_X;
        // Anchors the gauge's top edge so its bottom sits 10 px above the screen bottom. A 480 px
        // tall screen gives y = 416.
        int y = screenHeight - MARGIN_BOT - GAUGE_SIZE;

        // Draw the gauge icon
        ResourceLocation tex = InfernalClientState.canFly ? TEX_POWERED : TEX_EMPTY;
        // Blend is enabled only around the gauge draw and turned off again right after.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // blit(texture, x, y, u, v, displayW, displayH, textureW, textureH)
        guiGraphics.m_280163_(tex, x, y, 0.0F, 0.0F, GAUGE_SIZE, GAUGE_SIZE, GAUGE_SIZE, GAUGE_SIZE);
        RenderSystem.disableBlend();

        // Draw cooldown text to the right of the gauge, stacked upward from its bottom edge
        Font font = Minecraft.m_91087_().f_91062_;
        int textX = x + GAUGE_SIZE + 6;
        // The first line's top sits one line height above the gauge bottom, so the text baseline
        // lines up with the icon's lower edge.
        int textY = y + GAUGE_SIZE - font.f_92710_;

        if (InfernalClientState.heatBlastCooldown > 0) {
            String text = "Heat Blast: " + formatTicks(InfernalClientState.heatBlastCooldown);
            guiGraphics.m_280056_(font, text, textX, textY, 0xFFFF6600, true);
            // Heat Blast takes the bottom line. Heat Wave moves up only when Heat Blast is shown,
            // otherwise it takes the bottom line.
            textY -= font.f_92710_ + 2;
        }
        if (InfernalClientState.heatWaveCooldown > 0) {
            String text = "Heat Wave: " + formatTicks(InfernalClientState.heatWaveCooldown);
            guiGraphics.m_280056_(font, text, textX, textY, 0xFFFF3300, true);
        }
    };

    private static String formatTicks(int ticks) {
        // Rounds up at 20 ticks per second: 1 tick shows 1s, 20 shows 1s, 21 shows 2s. A positive
        // cooldown never displays as 0s.
        int secs = (ticks + 19) / 20;
        return secs + "s";
    }
}
