/*
 * Stand-in for the host's Font: a fixed-advance font (every character 6 units wide, lines 9 high) that measures
 * text; text drawn in batch into the world is kept in `drawnInBatch` instead of being drawn.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import org.joml.Matrix4f;

public class Font {
    /** Advance of every character, in GUI units. */
    private static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** Text passed to drawInBatch, in order. */
    public final List<String> drawnInBatch = new ArrayList<>();

    /** width of a string. */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** width of a component's text. */
    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    /** drawInBatch: keeps the text; returns the x just past it. */
    public int m_272077_(Component text, float x, float y, int color, boolean shadow, Matrix4f pose,
                         MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        String s = text.getString();
        drawnInBatch.add(s);
        return (int) (x + m_92895_(s));
    }

    /** How text drawn into the world is layered. */
    public enum DisplayMode {
        NORMAL;
    }
}
