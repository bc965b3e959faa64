/*
 * Stand-in for the host's MutableComponent: keeps its own text (a literal, or a translation key),
 * its style and the siblings appended to it.
 */
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    private MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    static MutableComponent create(String text, boolean translatable) {
        return new MutableComponent(text == null ? "null" : text, translatable);
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(text);
        for (Component c : siblings) sb.append(c.getString());
        return sb.toString();
    }

    @Override
    public Style getStyle() {
        return style;
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent append(Component sibling) {
        return m_7220_(sibling);
    }

    /** setStyle */
    public MutableComponent m_130948_(Style style) {
        this.style = style;
        return this;
    }

    public MutableComponent withStyle(Style style) {
        return m_130948_(style);
    }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting format) {
        // Only colour and bold change the style in this stub, unlike the game, which applies every
        // format, such as italic.
        this.style = style.applyFormat(format);
        return this;
    }

    /** withStyle(formats...) */
    public MutableComponent m_130944_(ChatFormatting... formats) {
        for (ChatFormatting f : formats) m_130940_(f);
        return this;
    }

    public MutableComponent withStyle(ChatFormatting... formats) {
        return m_130944_(formats);
    }

    @Override
    public String toString() {
        // Plain text here; the game's toString shows contents, style and siblings.
        return getString();
    }
}
