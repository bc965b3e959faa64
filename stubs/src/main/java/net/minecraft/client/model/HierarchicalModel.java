/*
 * Stand-in for the host's HierarchicalModel: a model that is one part tree under a root; rendering
 * renders the root.
 */
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class HierarchicalModel<E extends Entity> extends EntityModel<E> {

    /** The root part. */
    public abstract ModelPart m_142109_();

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float r, float g, float b, float a) {
        m_142109_().m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
    }
}
