/*
 * Stand-in for the host's AbstractContainerScreen: a screen showing a menu; keeps the menu, the panel size and
 * its top-left corner (centred at init), the title and player-inventory labels and their positions. Render draws
 * the background hook, the widgets, then the labels (in panel coordinates).
 */
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    /** menu */
    protected final T f_97732_;
    /** the player-inventory label */
    protected final Component f_169604_;
    /** imageWidth, imageHeight: the panel size */
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    /** leftPos, topPos: the panel's top-left corner on screen */
    protected int f_97735_;
    protected int f_97736_;
    /** titleLabelX (panel coordinates) */
    protected int f_97728_ = 8;
    private static final int TITLE_LABEL_Y = 6;
    private static final int INVENTORY_LABEL_X = 8;

    protected AbstractContainerScreen(T menu, Inventory playerInventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.f_169604_ = Component.m_237113_("Inventory");
    }

    /** init: centres the panel. */
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.m_280168_().m_85836_();
        graphics.m_280168_().m_252880_(f_97735_, f_97736_, 0.0F);
        m_280003_(graphics, mouseX, mouseY);
        graphics.m_280168_().m_85849_();
    }

    /** renderBg: the panel background. */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and the player-inventory label, in panel coordinates. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, TITLE_LABEL_Y, 0x404040, false);
        graphics.m_280614_(this.f_96547_, this.f_169604_, INVENTORY_LABEL_X, this.f_97727_ - 94, 0x404040, false);
    }

    /** renderTooltip: the tooltip of the hovered slot's item; slot positions are not kept here, so none. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
    }
}
