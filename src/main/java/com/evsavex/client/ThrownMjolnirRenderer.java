/*
 * Draws ThrownMjolnirEntity with MjolnirModel, built from the layer key that MjolnirRenderer
 * holds. Each frame, m_7392_ scales a pushed stack and turns it to follow the entity's yaw and
 * pitch, each blended by partialTick. It then draws the model and pops.
 * LightningArcRenderer.renderArcs and the superclass both receive the restored stack, so neither
 * sees the model's scale or rotation.
 */
package com.evsavex.client;

import com.evsavex.entity.ThrownMjolnirEntity;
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

public class ThrownMjolnirRenderer extends EntityRenderer<ThrownMjolnirEntity> {
    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evsavex", "textures/entity/mjolnir.png");

    private final MjolnirModel<ThrownMjolnirEntity> model;

    public ThrownMjolnirRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Reusing MjolnirRenderer.MJOLNIR_LAYER means this renderer and MjolnirRenderer build
        // their models from the same layer.
        this.model = new MjolnirModel<>(context.m_174023_(MjolnirRenderer.MJOLNIR_LAYER));
    }

    @Override
    public void m_7392_(ThrownMjolnirEntity entity, float entityYaw, float partialTick,
                       PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        poseStack.m_85836_();
        float scale = 1.275f;
        poseStack.m_85841_(scale, scale, scale);
        // Mth.m_14179_ blends from the second argument to the third by partialTick: with
        // partialTick 0.25, f_19859_ at 0 and m_146908_() at 40, yaw is 10.
        float yaw = Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_());
        // The rotations below apply Y, then Z, then Z again, and the two Z turns add up to pitch +
        // 90. With yaw 90 and pitch 0, the Y turn is zero and only the quarter Z turn remains.
        float pitch = Mth.m_14179_(partialTick, entity.f_19860_, entity.m_146909_());

        // 1) Turn around Y to follow the entity's yaw
        poseStack.m_252781_(Axis.f_252436_.m_252977_(yaw - 90.0F));

        // 2) Tilt around Z by the entity's pitch
        poseStack.m_252781_(Axis.f_252403_.m_252977_(pitch));

        // 3) Extra quarter turn around Z
        poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0F));

        VertexConsumer vc = buffer.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(poseStack, vc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);
        poseStack.m_85849_();

        // This is called after the pop, so the arcs are drawn with the caller's stack, untouched
        // by the model's scale and rotations.
        LightningArcRenderer.renderArcs(entity, partialTick, poseStack, buffer, packedLight);

        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(ThrownMjolnirEntity entity) {
        // Returns the same texture that m_7392_ draws the model with.
        return TEXTURE;
    }
}
