/*
 * Stand-in for the host's EditBox: a one-line text field holding real text up to a maximum length, with a hint
 * shown while empty. While focused it takes typed characters (appended at the end) and Backspace (removes the
 * last one). Drawn as a fill with its text (or its hint).
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setMaxLength: longer text is cut to the new length. */
    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) value = value.substring(0, maxLength);
    }

    /** setHint: the grey text shown while the box is empty. */
    public void m_257771_(Component hint) {
        this.hint = hint;
    }

    /** setValue: the text, cut to the maximum length. */
    public void m_94144_(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    /** getValue */
    public String m_94155_() {
        return value;
    }

    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!isFocused()) return false;
        // Control characters and the section sign are not text.
        if (c < ' ' || c == 127 || c == '\u00a7') return false;
        if (value.length() < maxLength) value = value + c;
        return true;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!isFocused()) return false;
        if (keyCode == 259) { // Backspace
            if (!value.isEmpty()) value = value.substring(0, value.length() - 1);
            return true;
        }
        return false;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x, y, x + width, y + height, 0xFF000000);
        int textY = y + (height - font.f_92710_) / 2;
        if (value.isEmpty() && hint != null) {
            graphics.m_280056_(font, hint.getString(), x + 4, textY, 0xFF707070, true);
        } else {
            graphics.m_280056_(font, value, x + 4, textY, 0xFFE0E0E0, true);
        }
    }
}
