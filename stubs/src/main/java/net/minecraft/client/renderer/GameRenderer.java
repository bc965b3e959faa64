/*
 * Stand-in for the host's GameRenderer: hands out the named shaders the mod sets (nothing is drawn).
 */
package net.minecraft.client.renderer;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color");
    private static final ShaderInstance POSITION_TEX = new ShaderInstance("position_tex");

    /** The shader for position + colour vertices. */
    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    /** The shader for position + texture vertices (blits). */
    public static ShaderInstance m_172817_() {
        return POSITION_TEX;
    }
}
