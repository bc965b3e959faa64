package com.evsavex.client;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class MimicHud {


    // ── State Mirrors ─────────────────────────
    public static boolean              hasMimicSerum = false;
    /**
     * These mirrors are public and mutable, and the overlay only reads them.
     */
    public static List<ResourceLocation> unlockedMobs = new ArrayList<>();
    public static ResourceLocation     selectedMob   = null;

    /** Per-player active form mob (UUID → mob registry key). */
    public static final Map<UUID, ResourceLocation> playerForms = new HashMap<>();

    /** Cached LivingEntity instances per player form. */
    public static final Map<UUID, LivingEntity> formEntityCache = new HashMap<>();

    /**
     * Local endurance copy used by the HUD.
     */
    public static float endurance = 100f;

    // ── HUD drawing — Minecraft Steve silhouette filled bottom-to-top ─────────────
    //
    //  Each part is a filled rectangle relative to the panel's top-left corner.
    //
    //  Rect format: {x, y, width, height}

    // Steve panel size in screen pixels
    private static final int STEVE_W = 38;
    /**
     * 75 equals the leg bottom, 47 + 28. The part heights stack 20 + 27 + 28.
     */
    private static final int STEVE_H = 75;

    // Steve part rectangles {x, y, width, height} in screen pixels
    // Order: Head, Body, RightArm, LeftArm, RightLeg, LeftLeg
    private static final int[][] STEVE_PARTS = {
        {  9,  0, 20, 20},   // head
        {  9, 20, 20, 27},   // body
        {  0, 20,  9, 27},   // right arm
        { 29, 20,  9, 27},   // left arm
        {  9, 47,  9, 28},   // right leg
        { 20, 47,  9, 28},   // left leg
    };

    // Colors — ARGB int format (alpha high byte).
    private static final int C_OUTLINE    = 0xFFAABBCC;  // light grey outline
    private static final int C_FILL_FULL  = 0xFF3388FF;  // blue when full
    private static final int C_FILL_EMPTY = 0xFF334455;  // dark slate when empty

    public static final IGuiOverlay HUD_OVERLAY = (forgeGui, guiGraphics, partialTick, screenWidth, screenHeight) -> {
        if (!hasMimicSerum)               return;
        if (selectedMob == null)          return;

        Minecraft mc = Minecraft.m_91087_();
        // Skips drawing when there is no player or when the f_92062_ flag is set.
        if (mc.f_91074_ == null)          return;
        if (mc.f_91066_.f_92062_)         return;

        int x = 6;
        // The panel sits 6 px from the left and bottom edges.
        int y = screenHeight - STEVE_H - 6;

        // Endurance is clamped to 0..100. At 40, fillY is y + 45: the legs are full, the body has
        // its bottom 2 px filled and the head is empty.
        float pct = Math.max(0f, Math.min(100f, endurance)) / 100f;

        // Pixel row (top-down screen space) where the fill level is
        // Content below this row is filled; above is empty.
        int fillY = y + STEVE_H - (int)(STEVE_H * pct);

        for (int[] p : STEVE_PARTS) {
            int px = x + p[0], py = y + p[1], pw = p[2], ph = p[3];

            // Fill background + blue fill (below fill level)
            guiGraphics.m_280509_(px, py, px + pw, py + ph, C_FILL_EMPTY);
            int partBottom = py + ph;
            // A part gets blue only if the fill line is above its bottom edge. The Math.max clamp
            // keeps the fill from going above the part's top.
            if (fillY < partBottom) {
                int fillTop = Math.max(py, fillY);
                guiGraphics.m_280509_(px, fillTop, px + pw, partBottom, C_FILL_FULL);
            }

            // 1 px outline
            guiGraphics.m_280509_(px,          py,          px + pw, py + 1,        C_OUTLINE);  // top
            // Outlines are drawn after the fills so they stay visible over them.
            guiGraphics.m_280509_(px,          py + ph - 1, px + pw, py + ph,       C_OUTLINE);  // bottom
            guiGraphics.m_280509_(px,          py,          px + 1,  py + ph,       C_OUTLINE);  // left
            guiGraphics.m_280509_(px + pw - 1, py,          px + pw, py + ph,       C_OUTLINE);  // right
        }
    };
}
