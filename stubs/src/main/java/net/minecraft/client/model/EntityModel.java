/*
 * Stand-in for the host's EntityModel: a model posed per entity (setupAnim) and rendered into a
 * vertex consumer.
 */
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {

    protected EntityModel() {
    }

    /** Poses the parts for this entity and frame. */
    public abstract void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                                 float netHeadYaw, float headPitch);

    /** Writes the model's vertices with the given light, overlay and colour. */
    public abstract void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                                 float r, float g, float b, float a);
}
