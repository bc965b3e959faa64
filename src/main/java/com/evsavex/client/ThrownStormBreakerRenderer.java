/*
 * Draws the thrown StormBreaker entity with a StormBreakerModel built from StormBreakerRenderer's
 * layer, using TEXTURE, the packed light it receives and a full white tint. The scale and
 * rotations for the model are applied inside one m_85836_/m_85849_ pair.
 * LightningArcRenderer.renderArcs and the superclass call both run after that pair closes, so they
 * receive the stack that follows it.
 */
package com.evsavex.client;

import com.evsavex.entity.ThrownStormBreakerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

public class ThrownStormBreakerRenderer extends EntityRenderer<ThrownStormBreakerEntity> {

    private static final ResourceLocation TEXTURE = new ResourceLocation("evsavex", "textures/entity/stormbreaker.png");
    /**
     * Built once per renderer from the same layer as StormBreakerRenderer, so both draw the same
     * geometry.
     */
    private final StormBreakerModel<ThrownStormBreakerEntity> model;

    public ThrownStormBreakerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new StormBreakerModel<>(ctx.m_174023_(StormBreakerRenderer.STORM_BREAKER_LAYER));
    }

    @Override
    public void m_7392_(ThrownStormBreakerEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        poseStack.m_85836_();
        // One factor of 1.275 on all three axes, applied before any rotation.
        float scale = 1.275f;
        poseStack.m_85841_(scale, scale, scale);

        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw - 90.0f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(pitch));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0f));

        // Spin around axis
        float spinAngle = (entity.f_19797_ + partialTick) * 60.0f;
        // The spin angle rises by 60 per unit of f_19797_, with partialTick adding the fraction in
        // between; at 3 and 0.5 it is (3 + 0.5) * 60 = 210.
        poseStack.m_252781_(Axis.f_252403_.m_252977_(spinAngle));

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(poseStack, vc, packedLight,
                OverlayTexture.f_118083_,
                1.0f, 1.0f, 1.0f, 1.0f);
        poseStack.m_85849_();

        // Render lightning arcs
        LightningArcRenderer.renderArcs(entity, partialTick, poseStack, bufferSource, packedLight);

        super.m_7392_(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownStormBreakerEntity entity) {
        // The same texture the model is drawn with above.
        return TEXTURE;
    }
}
