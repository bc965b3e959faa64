/*
 * Stand-in for the host's Button: a widget with a label and an action run when it is clicked (or, while focused,
 * Enter or Space is pressed). Drawn as a fill with its centred label.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder: a button with this label and action, placed by the builder. */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress: runs the button's action. */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    @Override
    protected void onClick(double mouseX, double mouseY) {
        m_5691_();
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter, Space and keypad Enter press a focused button.
        if (isFocused() && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            m_5691_();
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        Font font = Minecraft.m_91087_().f_91062_;
        graphics.m_280509_(x, y, x + width, y + height, isMouseOver(mouseX, mouseY) ? 0xFF808080 : 0xFF404040);
        graphics.m_280137_(font, message.getString(), x + width / 2, y + (height - font.f_92710_) / 2, 0xFFFFFF);
    }

    /** The action of a button. */
    @FunctionalInterface
    public interface OnPress {
        void m_93750_(Button button);
    }

    /** Builds a button: label and action first, then its bounds. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
