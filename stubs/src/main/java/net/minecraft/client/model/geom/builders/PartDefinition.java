/*
 * Stand-in for the host's PartDefinition: one part's boxes, its pose and its named child definitions;
 * baking builds the ModelPart tree.
 */
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;

public class PartDefinition {
    private final List<CubeListBuilder.CubeDef> cubes;
    private final PartPose pose;
    private final Map<String, PartDefinition> children = new LinkedHashMap<>();

    PartDefinition(List<CubeListBuilder.CubeDef> cubes, PartPose pose) {
        this.cubes = new ArrayList<>(cubes);
        this.pose = pose;
    }

    /** Adds (or replaces) the named child and returns its definition. */
    public PartDefinition m_171599_(String name, CubeListBuilder cubes, PartPose pose) {
        PartDefinition child = new PartDefinition(cubes.getCubes(), pose);
        children.put(name, child);
        return child;
    }

    /** Internal: the named child definitions. */
    public Map<String, PartDefinition> getChildren() {
        return java.util.Collections.unmodifiableMap(children);
    }

    /** Internal: builds the part (and its children) for a texture of the given size. */
    public ModelPart bake(int texWidth, int texHeight) {
        List<ModelPart.Cube> baked = new ArrayList<>();
        for (CubeListBuilder.CubeDef c : cubes) {
            baked.add(c.bake(texWidth, texHeight));
        }
        Map<String, ModelPart> kids = new LinkedHashMap<>();
        for (Map.Entry<String, PartDefinition> e : children.entrySet()) {
            kids.put(e.getKey(), e.getValue().bake(texWidth, texHeight));
        }
        ModelPart part = new ModelPart(baked, kids);
        part.setPose(pose);
        return part;
    }
}
