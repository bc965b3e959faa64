/*
 * Keeps client-side serum and phasing flags in public static fields, and supplies an overlay that
 * shows the remaining phase time in seconds 59 pixels above the bottom of the screen. The colour
 * shifts from white through yellow to red as time runs out.
 */
package com.evsavex.client;

import net.minecraft.client.Minecraft;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class SpectralHud {

    /** 光谱血清持有标记 */
    public static boolean hasSpectralSerum = false;

    /** 是否处于穿墙状态 */
    public static boolean phasing = false;

    /** 穿墙剩余 tick */
    public static int phaseTicksRemaining = 0;

    /** HUD 提示层：穿墙剩余时间倒计时 */
    public static final IGuiOverlay HUD_OVERLAY = (gui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        // Nothing is drawn unless phasing is set and ticks remain.
        if (!phasing || phaseTicksRemaining <= 0) return;
        Minecraft mc = Minecraft.m_91087_();
        // Also skipped when mc.f_91074_ is null or mc.f_91066_.f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91066_.f_92062_) return;

        // At 20 ticks per second, 70 ticks shows as "3.5s".
        float seconds = phaseTicksRemaining / 20.0F;
        String text = String.format("%.1fs", seconds);
        int textWidth = mc.f_91062_.m_92895_(text);
        int x = (screenWidth - textWidth) / 2;
        int y = screenHeight - 59;

        // 白 → 黄 → 红 渐变
        int color;
        if (seconds > 5.0F) {
            color = 0xFFFFFFFF;
        } else if (seconds > 2.0F) {
            // Between 5 and 2 seconds t falls from 1 to 0; green stays 255 while blue falls,
            // turning white into yellow, so 3.5 s gives blue 127.
            float t = (seconds - 2.0F) / 3.0F;
            int g = (int)(255 * t + 255 * (1 - t));
            int b = (int)(255 * t + 0 * (1 - t));
            color = 0xFFFF0000 | (g << 8) | b;
        } else {
            // Under 2 seconds green falls with t, yellow fading to red; 1 s gives green 127.
            float t = seconds / 2.0F;
            int g = (int)(255 * t);
            color = 0xFFFF0000 | (g << 8);
        }
        // 水平居中绘制
        guiGraphics.m_280137_(mc.f_91062_, text, screenWidth / 2, y, color);
    };
}
