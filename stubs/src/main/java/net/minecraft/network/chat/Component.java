/*
 * Stand-in for the host's Component: a piece of chat text. getString() gives the plain text of it
 * and its siblings; a translatable one gives its key.
 */
package net.minecraft.network.chat;

public interface Component {
    /** The plain text, siblings included. */
    String getString();

    /** The style of this piece (plumbing). */
    Style getStyle();

    /** literal */
    static MutableComponent m_237113_(String text) {
        return MutableComponent.create(text, false);
    }

    static MutableComponent literal(String text) {
        return m_237113_(text);
    }

    /** translatable: the key stands for the text. */
    static MutableComponent m_237115_(String key) {
        return MutableComponent.create(key, true);
    }

    /** empty */
    static MutableComponent m_237119_() {
        return MutableComponent.create("", false);
    }
}
