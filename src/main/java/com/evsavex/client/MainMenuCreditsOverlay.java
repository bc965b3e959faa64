package com.evsavex.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Shows a credits watermark on the title screen for 20 seconds.
 * Uses System.currentTimeMillis() — immune to pause, lag spikes, and render-call
 * frequency.
 */
@Mod.EventBusSubscriber(modid = "evsavex", value = Dist.CLIENT)
public class MainMenuCreditsOverlay {

    /**
     * The -1 sentinel is set on the first title-screen render and never reset. After 20 s, later
     * visits to the title screen show nothing.
     */
    private static long firstShownTime = -1L;
    private static final long DISPLAY_DURATION_MS = 20_000L;

    @SubscribeEvent
    public static void onScreenRender(ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof TitleScreen == false)
            return;

        long now = System.currentTimeMillis();
        if (firstShownTime < 0) {
            firstShownTime = now;
        }

        long elapsed = now - firstShownTime;
        if (elapsed > DISPLAY_DURATION_MS)
            return;

        // Fade out over the last 2 seconds
        float alpha = 1.0f;
        // Fading starts at 18000 ms. At 19000 ms alpha is 0.5, giving an alpha byte of 127.
        long fadeStart = DISPLAY_DURATION_MS - 2000L;
        if (elapsed > fadeStart) {
            alpha = 1.0f - (float) (elapsed - fadeStart) / 2000.0f;
        }
        int color = ((int) (alpha * 255) << 24) | 0xFFFFFF;
        if ((color >>> 24) < 4)
            return;

        GuiGraphics gui = event.getGuiGraphics();
        Minecraft mc = Minecraft.m_91087_();

        // 3 lines, each 10px tall before scaling
        float scale = 0.65f;
        int lineHeight = 10;
        int totalLines = 3;
        // (int)(10 × 3 × 0.65) = 19 screen pixels.
        int totalHeight = (int) (lineHeight * totalLines * scale);

        // Left edge of the menu, vertically centred
        int screenHeight = event.getScreen().f_96544_;
        int x = 4;
        // y is divided by scale because the text is drawn in scaled units. For a height of 240:
        // (120 − 9) / 0.65 ≈ 170, which is about 110 screen pixels.
        int y = (int) ((screenHeight / 2 - totalHeight / 2) / scale);

        gui.m_280168_().m_85836_();
        gui.m_280168_().m_85841_(scale, scale, 1.0f);

        // "Heroes Reborn by:" header — gold colour
        int titleColor = ((int) (alpha * 255) << 24) | 0xFFD700;
        // x and y here are in scaled units, so x = 4 is about 2.6 screen pixels.
        gui.m_280056_(mc.f_91062_, "Heroes Reborn by:", x, y, titleColor, false);

        // Credits lines — white
        gui.m_280056_(mc.f_91062_, "Made by ExampleAuthor", x, y + lineHeight, color, false);
        gui.m_280056_(mc.f_91062_, "Some models by: ExampleModeler", x, y + lineHeight * 2, color, false);

        gui.m_280168_().m_85849_();
    }
}
