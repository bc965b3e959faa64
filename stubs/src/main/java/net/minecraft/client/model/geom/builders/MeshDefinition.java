/*
 * Stand-in for the host's MeshDefinition: holds the root part definition of a model.
 */
package net.minecraft.client.model.geom.builders;

import java.util.List;

import net.minecraft.client.model.geom.PartPose;

public class MeshDefinition {
    private final PartDefinition root = new PartDefinition(List.of(), PartPose.m_171419_(0.0F, 0.0F, 0.0F));

    public MeshDefinition() {
    }

    /** The root part. */
    public PartDefinition m_171576_() {
        return root;
    }
}
