/*
 * Stand-in for the host's HUD overlay hook: one render call per frame with the HUD, the graphics to record into,
 * the partial tick and the GUI-scaled screen size.
 */
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.gui.GuiGraphics;

@FunctionalInterface
public interface IGuiOverlay {
    void render(ForgeGui gui, GuiGraphics guiGraphics, float partialTick, int screenWidth, int screenHeight);
}
