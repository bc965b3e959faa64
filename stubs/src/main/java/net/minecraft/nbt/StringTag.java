/*
 * Stand-in for the host's StringTag: keeps one string value.
 */
package net.minecraft.nbt;

/**
 * Keeps one string; toString always double-quotes, where the game single-quotes text containing a
 * double quote.
 */
public class StringTag implements Tag {
    private final String value;

    private StringTag(String value) {
        this.value = value;
    }

    /** valueOf */
    public static StringTag m_129297_(String value) {
        if (value == null) throw new NullPointerException("null string in a StringTag");
        return new StringTag(value);
    }

    /** The string held (plumbing). */
    public String getAsString() {
        return value;
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public StringTag m_6426_() {
        return this; // immutable
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag s && s.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

    @Override
    public String toString() {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
