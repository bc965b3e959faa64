/*
 * Stand-in for the host's AttributeMap: the attribute instances of one entity, by attribute. An
 * attribute asked for the first time gets an instance at its default value.
 */
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    /** The instance of this attribute (created at its default value when first asked for); null for a null attribute. */
    public AttributeInstance getInstance(Attribute attribute) {
        if (attribute == null) return null;
        return instances.computeIfAbsent(attribute, AttributeInstance::new);
    }
}
