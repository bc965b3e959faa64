/*
 * Stand-in for the host's TextureManager: keeps the dynamic textures registered, by the location
 * each was given.
 */
package net.minecraft.client.renderer.texture;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new LinkedHashMap<>();
    private final Map<String, Integer> counters = new LinkedHashMap<>();

    public TextureManager() {
    }

    /** Registers a dynamic texture under a fresh location "minecraft:dynamic/<name>_<n>" and returns it. */
    public ResourceLocation m_118490_(String name, DynamicTexture texture) {
        int n = counters.merge(name, 1, Integer::sum);
        ResourceLocation loc = new ResourceLocation("minecraft", "dynamic/" + name + "_" + n);
        textures.put(loc, texture);
        return loc;
    }

    /** Internal: the texture registered at this location, or null. */
    public DynamicTexture getTexture(ResourceLocation location) {
        return textures.get(location);
    }
}
