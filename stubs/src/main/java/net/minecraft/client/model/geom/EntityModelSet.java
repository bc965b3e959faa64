/*
 * Stand-in for the host's EntityModelSet: the registered layer definitions by location; baking a
 * layer builds a fresh ModelPart tree from its definition.
 */
package net.minecraft.client.model.geom;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.model.geom.builders.LayerDefinition;

public class EntityModelSet {
    private final Map<ModelLayerLocation, LayerDefinition> layers = new LinkedHashMap<>();

    public EntityModelSet() {
    }

    /** Bakes the layer registered at this location into a new part tree. */
    public ModelPart m_171103_(ModelLayerLocation location) {
        LayerDefinition def = layers.get(location);
        if (def == null) {
            throw new IllegalArgumentException("No model for layer " + location);
        }
        return def.bakeRoot();
    }

    /** Internal: registers (or replaces) a layer definition. */
    public void register(ModelLayerLocation location, LayerDefinition definition) {
        layers.put(location, definition);
    }

    /** Internal: every registered layer. */
    public Map<ModelLayerLocation, LayerDefinition> getLayers() {
        return Collections.unmodifiableMap(layers);
    }
}
