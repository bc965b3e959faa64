/*
 * Stand-in for the host's RenderType: a named type (named after the factory that made it, plus its
 * texture if any).
 * The factories hand out one instance per name and texture, so a type can be looked up again.
 */
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;
    private final ResourceLocation texture;

    protected RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        String key = texture == null ? name : name + "[" + texture + "]";
        return TYPES.computeIfAbsent(key, k -> new RenderType(name, texture));
    }

    /** Entity model type (the mod draws its solid model textures with it). */
    public static RenderType m_110458_(ResourceLocation texture) {
        return of("m_110458_", texture);
    }

    /** Entity type for a textured item model. */
    public static RenderType m_110452_(ResourceLocation texture) {
        return of("m_110452_", texture);
    }

    /** Entity type, translucent (position, colour, uv, overlay, light, normal). */
    public static RenderType m_110473_(ResourceLocation texture) {
        return of("m_110473_", texture);
    }

    /** Translucent glowing type (aura, fireball). */
    public static RenderType m_234338_(ResourceLocation texture) {
        return of("m_234338_", texture);
    }

    /** Glow overlay type. */
    public static RenderType m_110488_(ResourceLocation texture) {
        return of("m_110488_", texture);
    }

    /** Untextured position + colour type (lightning arcs). */
    public static RenderType m_110502_() {
        return of("m_110502_", null);
    }

    public String getName() {
        return name;
    }

    /** The texture, or null for untextured types. */
    public ResourceLocation getTexture() {
        return texture;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RenderType t && t.name.equals(name) && Objects.equals(t.texture, texture);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + Objects.hashCode(texture);
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
