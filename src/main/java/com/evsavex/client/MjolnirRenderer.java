/*
 * Draws a MjolnirEntity using MjolnirModel and one fixed texture, building the model from
 * MJOLNIR_LAYER at construction. Each frame it scales, rotates and lifts the model inside its own
 * pushed pose, then pops it before the base renderer runs.
 */
package com.evsavex.client;

import com.evsavex.entity.MjolnirEntity;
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

public class MjolnirRenderer extends EntityRenderer<MjolnirEntity> {
    /**
     * The layer registered under this key must hold createBodyLayer's output, since the model
     * finds its parts by name.
     */
    public static final ModelLayerLocation MJOLNIR_LAYER = new ModelLayerLocation(
            new ResourceLocation("evsavex", "mjolnir"), "main");
    private static final ResourceLocation TEXTURE = new ResourceLocation("evsavex", "textures/entity/mjolnir.png");

    private final MjolnirModel<MjolnirEntity> model;

    public MjolnirRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        this.model = new MjolnirModel<>(ctx.m_174023_(MJOLNIR_LAYER));
    }

    @Override
    public void m_7392_(MjolnirEntity entity, float entityYaw, float partialTick,
                       PoseStack ps, MultiBufferSource bufferSource, int packedLight) {
        // Pushing here and popping before the super call keeps the scale, rotation and lift
        // confined to the model.
        ps.m_85836_();

        float scale = 1.275F;

        ps.m_85841_(scale, scale, scale);
        ps.m_252781_(Axis.f_252436_.m_252977_(-90.0F));
        // Applied after the scale, so the 0.22 lift becomes 0.22 × 1.275 ≈ 0.28 units in the
        // scaled, rotated frame.
        ps.m_85837_(0.0, 0.22, 0.0);

        VertexConsumer consumer = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));

        // White colour with alpha 1 leaves the texture's colours unchanged.
        model.m_7695_(ps, consumer, packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);

        ps.m_85849_();
        super.m_7392_(entity, entityYaw, partialTick, ps, bufferSource, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(MjolnirEntity entity) {
        return TEXTURE;
    }
}
