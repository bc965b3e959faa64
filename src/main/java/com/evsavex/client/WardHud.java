package com.evsavex.client;

import com.evsavex.entity.WardEntity;

import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Displays Ward health bars on the HUD when nearby Wards are owned by the player.
 * Shows each Ward's HP as a thin bar at the bottom center of the screen.
 */
public class WardHud {

    private static final int BAR_WIDTH = 100;
    private static final int BAR_HEIGHT = 5;
    // Label offset (10) plus bar height plus the background's bottom margin (2).
    private static final int BAR_GAP = 10 + BAR_HEIGHT + 2;
    private static final int BG_COLOR = 0xAA000000;
    private static final int BORDER_COLOR = 0xFF2244AA;
    private static final int BAR_FULL = 0xFF3388FF;
    private static final int BAR_MID = 0xFFDD8800;
    private static final int BAR_LOW = 0xFFDD2222;
    private static final int TEXT_COLOR = 0xFFCCDDFF;
    private static final int LABEL_DIM = 0xFF8899BB;

    /**
     * HUD overlay showing the Ward bars stacked vertically above the hotbar area.
     */
    public static final IGuiOverlay HUD_OVERLAY = (gui, g, partialTick, screenWidth, screenHeight) -> {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        if (player == null) return;

        List<WardEntity> wards = findOwnedWards(player);
        if (wards.isEmpty()) return;

        int centerX = screenWidth / 2;
        // The first bar sits 55 px above the screen bottom and each further Ward BAR_GAP (17 px)
        // higher, e.g. the third Ward's bar is at screenHeight - 89.
        int startY = screenHeight - 55; // Above hotbar

        for (int i = 0; i < wards.size(); i++) {
            WardEntity ward = wards.get(i);
            int hp = ward.getHealth();
            int maxHp = ward.getMaxHealth();
            // Guards the division below. The index still advances, so a skipped Ward leaves an
            // empty slot and its number unused.
            if (maxHp <= 0) continue;

            float ratio = (float) hp / maxHp;
            int y = startY - (i * BAR_GAP);

            // Background
            int barLeft = centerX - BAR_WIDTH / 2;
            g.m_280509_(barLeft - 2, y - 2, barLeft + BAR_WIDTH + 2, y + BAR_HEIGHT + 2, BG_COLOR);

            // Border
            g.m_280509_(barLeft - 1, y - 1, barLeft + BAR_WIDTH + 1, y, BORDER_COLOR);
            g.m_280509_(barLeft - 1, y + BAR_HEIGHT, barLeft + BAR_WIDTH + 1, y + BAR_HEIGHT + 1, BORDER_COLOR);
            g.m_280509_(barLeft - 1, y, barLeft, y + BAR_HEIGHT, BORDER_COLOR);
            g.m_280509_(barLeft + BAR_WIDTH, y, barLeft + BAR_WIDTH + 1, y + BAR_HEIGHT, BORDER_COLOR);

            // Fill
            int barColor = ratio > 0.5f ? BAR_FULL : ratio > 0.25f ? BAR_MID : BAR_LOW;
            // The cast truncates, e.g. 37/40 HP gives 92 px. A fill under one pixel draws nothing.
            int fillWidth = (int) (BAR_WIDTH * ratio);
            if (fillWidth > 0) {
                g.m_280509_(barLeft, y, barLeft + fillWidth, y + BAR_HEIGHT, barColor);
            }

            // Label
            String label = "Ward " + (i + 1) + ": " + hp + "/" + maxHp;
            int textWidth = mc.f_91062_.m_92895_(label);
            // The label is centred on the screen, 10 px above its bar.
            g.m_280056_(mc.f_91062_, label, centerX - textWidth / 2, y - 10, TEXT_COLOR, false);
        }
    };

    /**
     * Finds Ward entities within range that are owned by the given player.
     */
    private static List<WardEntity> findOwnedWards(LocalPlayer player) {
        // The 256/128/256 margins bound how far away an owned Ward can be and still get a bar.
        AABB searchBox = player.m_20191_().m_82377_(256, 128, 256);
        List<WardEntity> wards = player.m_9236_().m_6443_(
                WardEntity.class, searchBox,
                w -> player.m_20148_().equals(w.getOwnerUUID())
        );
        // The integer key fixes the order, and so the slots and numbers, from frame to frame.
        wards.sort(Comparator.comparingInt(Entity::m_19879_));
        return wards;
    }
}
