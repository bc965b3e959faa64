/*
 * Stand-in for the host's ShaderInstance: only a name; nothing is compiled or run.
 */
package net.minecraft.client.renderer;

public class ShaderInstance {
    private final String name;

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "ShaderInstance(" + name + ")";
    }
}
