/*
 * Stand-in for the host's ChatFormatting: the chat colours (with their RGB values) and text
 * formats the mod applies.
 */
package net.minecraft;

public enum ChatFormatting {
    DARK_PURPLE(0xAA00AA),
    GOLD(0xFFAA00),
    GRAY(0xAAAAAA),
    GREEN(0x55FF55),
    AQUA(0x55FFFF),
    RED(0xFF5555),
    YELLOW(0xFFFF55),
    BOLD(null);

    private final Integer color;

    ChatFormatting(Integer color) {
        this.color = color;
    }

    /** RGB colour, or null for a format such as BOLD (plumbing). */
    public Integer getColor() {
        return color;
    }

    /** Whether this is a colour rather than a format (plumbing). */
    public boolean isColor() {
        return color != null;
    }
}
