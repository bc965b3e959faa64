/*
 * Stand-in for the host's InventoryScreen: only its helper that draws an entity into a GUI (kept in the graphics'
 * list of entities drawn).
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.entity.LivingEntity;

public class InventoryScreen {

    private InventoryScreen() {
    }

    /** renderEntityInInventoryFollowsMouse: the entity at (x, y) at this scale, turned towards the mouse. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float mouseX, float mouseY,
                                 LivingEntity entity) {
        graphics.entities.add(new GuiGraphics.EntityDrawn(entity, x, y, scale));
    }
}
