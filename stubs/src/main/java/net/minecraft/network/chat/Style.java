/*
 * Stand-in for the host's Style: an immutable set of colour, bold, click and hover events and font.
 */
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import net.minecraft.resources.ResourceLocation;

public class Style {
    public static final Style EMPTY = new Style(null, null, null, null, null);
    /** Same as EMPTY, under its runtime name. */
    public static final Style f_131099_ = EMPTY;

    private final Integer color;
    private final Boolean bold;
    private final ClickEvent clickEvent;
    private final HoverEvent hoverEvent;
    private final ResourceLocation font;

    private Style(Integer color, Boolean bold, ClickEvent clickEvent, HoverEvent hoverEvent, ResourceLocation font) {
        this.color = color;
        this.bold = bold;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.font = font;
    }

    public Style withColor(int rgb) {
        return new Style(rgb & 0xFFFFFF, bold, clickEvent, hoverEvent, font);
    }

    public Style withBold(Boolean bold) {
        return new Style(color, bold, clickEvent, hoverEvent, font);
    }

    public Style withClickEvent(ClickEvent event) {
        return new Style(color, bold, event, hoverEvent, font);
    }

    public Style withHoverEvent(HoverEvent event) {
        return new Style(color, bold, clickEvent, event, font);
    }

    /** withFont */
    public Style m_131150_(ResourceLocation font) {
        return new Style(color, bold, clickEvent, hoverEvent, font);
    }

    /** The style with a chat colour or format applied (plumbing for MutableComponent.withStyle). */
    public Style applyFormat(ChatFormatting format) {
        if (format.isColor()) return new Style(format.getColor(), bold, clickEvent, hoverEvent, font);
        if (format == ChatFormatting.BOLD) return withBold(true);
        return this;
    }

    /** RGB colour or null (plumbing). */
    public Integer getColor() {
        return color;
    }

    @Override
    public String toString() {
        return "Style{color=" + (color == null ? null : String.format("#%06X", color)) + ", bold=" + bold
                + ", click=" + clickEvent + ", hover=" + hoverEvent + ", font=" + font + "}";
    }
}
