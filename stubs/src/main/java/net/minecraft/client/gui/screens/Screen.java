/*
 * Stand-in for the host's Screen: title, the client it is open on, its GUI size, font, the widgets added (drawn
 * in order and handed mouse, key and character input) and the focused one; the init, render, tick, input and
 * close callbacks the mod overrides, with plain default bodies.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** the client this screen is open on (set by init) */
    protected Minecraft f_96541_;
    /** width, height: the GUI-scaled size */
    public int f_96543_;
    public int f_96544_;
    /** font */
    protected Font f_96547_;

    /** The widgets added, in order: drawn in this order and offered input in this order. */
    public final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** init(minecraft, width, height): takes the client's font and the size, drops old widgets, then init(). */
    public void m_6575_(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        m_169413_();
        m_7856_();
    }

    /** init: builds the widgets; nothing by default. */
    protected void m_7856_() {
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderBackground: darkens the whole screen. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, f_96543_, f_96544_, 0xC0101010);
    }

    /** tick: once per client tick while open; nothing by default. */
    public void m_86600_() {
    }

    /** addRenderableWidget: adds a widget; returns it. */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    /** clearWidgets */
    protected void m_169413_() {
        widgets.clear();
        focused = null;
    }

    /** setInitialFocus: the widget that takes keys and typed characters first. */
    protected void m_264313_(AbstractWidget widget) {
        setFocused(widget);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null) focused.setFocused(false);
        focused = widget;
        if (widget != null) widget.setFocused(true);
    }

    /** mouseClicked: the first widget that takes the click gets the focus. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : new ArrayList<>(widgets)) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                if (widgets.contains(widget)) setFocused(widget);
                return true;
            }
        }
        return false;
    }

    /** mouseReleased: not taken by default. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return false;
    }

    /** mouseDragged: not taken by default. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return false;
    }

    /** keyPressed: Escape closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) {
            m_7379_();
            return true;
        }
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** charTyped: goes to the focused widget. */
    public boolean m_5534_(char c, int modifiers) {
        return focused != null && focused.m_5534_(c, modifiers);
    }

    /** isPauseScreen: whether the game pauses while this is open. */
    public boolean m_7043_() {
        return true;
    }

    /** onClose: closes this screen on its client. */
    public void m_7379_() {
        if (f_96541_ != null) f_96541_.m_91152_(null);
    }

    /** removed: called when another screen (or none) replaces this one; nothing by default. */
    public void m_7861_() {
    }
}
