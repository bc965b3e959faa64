/*
 * Draws the Storm Breaker item in two ways. In the four hand display contexts it renders the baked
 * 3D model and poses it. In every other context it draws a single textured square turned
 * diagonally. When the local player is actively using the exact stack being drawn, the hand pose
 * also depends on how long it has been used and on the shared flying flag in ClientEvents.
 */
package com.evsavex.client;

import com.evsavex.ClientEvents;
import com.evsavex.item.StormBreakerItem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class StormBreakerItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evsavex", "textures/entity/stormbreaker.png");
    private static final ResourceLocation ICON_TEXTURE =
            new ResourceLocation("evsavex", "textures/item/stormbreaker_icon.png");

    /**
     * Built once in the constructor from the baked layer and reused for every hand render.
     */
    private StormBreakerModel<?> model;

    public StormBreakerItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
        model = new StormBreakerModel<>(
                modelSet.m_171103_(StormBreakerRenderer.STORM_BREAKER_LAYER));
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                           PoseStack poseStack, MultiBufferSource bufferSource,
                           int packedLight, int packedOverlay) {
        // Non-hand contexts return here, so the rest of the method only ever handles the
        // first-person and third-person hands.
        if (!isHandContext(displayContext)) {
            renderIcon(poseStack, bufferSource, packedLight, packedOverlay);
            return;
        }

        // Paired with the restore at the end, so the translations and rotations below do not carry
        // over to later draws.
        poseStack.m_85836_();

        poseStack.m_252880_(0.5f, 0.0f, 0.5f);

        Minecraft mc = Minecraft.m_91087_();
        boolean isCharging = false;
        float chargeProgress = 0.0f;

        // Applies only when the stack being drawn is the one the local player is using.
        if (mc.f_91074_ != null && mc.f_91074_.m_6117_() && mc.f_91074_.m_21211_().m_41720_() instanceof StormBreakerItem
                && mc.f_91074_.m_21211_() == stack) {
            if (isHandContext(displayContext)) {
                isCharging = true;
                int useTime = mc.f_91074_.m_21252_();
                float partialTick = mc.m_91296_();
                // Reaches full charge after 20 ticks. For example, useTime 10 with partialTick 0.5
                // gives 0.525, a tilt of about -18.4 degrees and a forward shift of about 0.079.
                chargeProgress = Mth.m_14036_((useTime + partialTick) / 20.0f, 0.0f, 1.0f);
            }
        }

        if (isCharging) {
            // While flying, the pose is a fixed rotation that does not depend on charge progress.
            if (ClientEvents.isThorFlying) {
                poseStack.m_252880_(0.0f, 0.3f, 0.0f);
                poseStack.m_252781_(Axis.f_252403_.m_252977_(90.0f));
                poseStack.m_252781_(Axis.f_252529_.m_252977_(-15.0f));
            } else {
                float drawAngle = chargeProgress * -35.0f;
                // The shift up, rotate and shift back down turns the model about a pivot 0.5 units
                // up rather than about the origin.
                poseStack.m_252880_(0.0f, 0.5f, 0.0f);
                poseStack.m_252781_(Axis.f_252529_.m_252977_(drawAngle));
                poseStack.m_252880_(0.0f, -0.5f, 0.0f);

                poseStack.m_252880_(0.0f, 0.0f, chargeProgress * 0.15f);
            }
        }

        poseStack.m_252781_(Axis.f_252436_.m_252977_(180.0f));
        poseStack.m_252880_(0.1f, 0.6375f, 0.0f);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(
                RenderType.m_110458_(TEXTURE));
        model.m_7695_(poseStack, vertexConsumer, packedLight, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f);

        poseStack.m_85849_();
    }

    private void renderIcon(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        poseStack.m_85836_();
        // Moves the pivot to the centre of the unit square, so the rotation and 1.1 scale act
        // around the middle of the icon.
        poseStack.m_252880_(0.5f, 0.5f, 0.0f);

        // Render handle diagonal (150 degrees)
        poseStack.m_252781_(Axis.f_252403_.m_252977_(150.0f));
        poseStack.m_85841_(1.1f, 1.1f, 1.1f);

        // Applied after the scale, so the square ends up centred on the pivot at its scaled size.
        poseStack.m_252880_(-0.5f, -0.5f, 0.0f);

        VertexConsumer vertexConsumer = bufferSource.m_6299_(
                RenderType.m_110458_(ICON_TEXTURE));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        Matrix3f normal = poseStack.m_85850_().m_252943_();

        // The v coordinate is flipped, with v = 1 at y = 0, so the texture's top row lands at y =
        // 1. All four vertices share a +Z normal and the given light and overlay.
        vertexConsumer.m_252986_(matrix, 0, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix, 1, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix, 1, 1, 0).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        vertexConsumer.m_252986_(matrix, 0, 1, 0).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();

        poseStack.m_85849_();
    }

    private boolean isHandContext(ItemDisplayContext ctx) {
        return ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }
}
