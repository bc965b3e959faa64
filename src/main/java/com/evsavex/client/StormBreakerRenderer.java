/*
 * Draws StormBreakerEntity with StormBreakerModel. The constructor builds the model from the part
 * tree fetched under STORM_BREAKER_LAYER. Each frame, m_7392_ scales, lifts and tilts a pushed
 * copy of the stack, draws the model with TEXTURE, then pops before handing over to the
 * superclass.
 */
package com.evsavex.client;

import com.evsavex.entity.StormBreakerEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

public class StormBreakerRenderer extends EntityRenderer<StormBreakerEntity> {

    /**
     * This is the key used to fetch the model's part tree in the constructor, so it must match the
     * key the layer is registered under.
     */
    public static final ModelLayerLocation STORM_BREAKER_LAYER =
            new ModelLayerLocation(new ResourceLocation("evsavex", "stormbreaker"), "main");

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evsavex", "textures/entity/stormbreaker.png");

    private final StormBreakerModel<StormBreakerEntity> model;

    public StormBreakerRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new StormBreakerModel<>(ctx.m_174023_(STORM_BREAKER_LAYER));
    }

    @Override
    public void m_7392_(StormBreakerEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();

        // Scaling comes first, so the 0.22 lift below is scaled too: the model rises 0.22 × 1.275
        // ≈ 0.28 blocks.
        float scale = 1.275f;
        poseStack.m_85841_(scale, scale, scale);

        // Lift up slightly
        poseStack.m_85837_(0.0D, 0.22D, 0.0D);

        // Tilt the model 90 degrees around X
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90f));

        // The pose never reads entityYaw or the entity's rotation, so the model keeps the same
        // orientation whichever way the entity faces.
        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

        // The pop comes before super so the superclass gets the caller's matrix, not the scaled
        // and tilted one.
        poseStack.m_85849_();

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(StormBreakerEntity entity) {
        // Returns the same texture that m_7392_ draws the model with.
        return TEXTURE;
    }
}
