/*
 * Draws the Mjolnir item in one of two ways: in the four hand contexts it renders the 3D model
 * with the entity texture, and everywhere else a single tilted square with the icon texture. While
 * the local player is using this exact stack, the hand model gets an extra pose chosen by
 * ClientEvents.isThorFlying. During flight that pose is a fixed throwing tilt; otherwise it is a
 * spin driven by the player's tick count.
 */
package com.evsavex.client;

import com.evsavex.ClientEvents;
import com.evsavex.item.MjolnirItem;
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
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class MjolnirItemRenderer extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation("evsavex", "textures/entity/mjolnir.png");
    private static final ResourceLocation ICON_TEXTURE =
            new ResourceLocation("evsavex", "textures/item/mjolnir_icon.png");

    /**
     * Built once in the constructor from the layer baked under MjolnirRenderer.MJOLNIR_LAYER in
     * modelSet.
     */
    private MjolnirModel<?> model;

    public MjolnirItemRenderer(BlockEntityRenderDispatcher dispatcher, EntityModelSet modelSet) {
        super(dispatcher, modelSet);
        this.model = new MjolnirModel<>(modelSet.m_171103_(MjolnirRenderer.MJOLNIR_LAYER));
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext, PoseStack ps, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Outside of hand contexts, show the flat item icon
        if (!isHandContext(displayContext)) {
            renderIcon(ps, bufferSource, packedLight, packedOverlay);
            return;
        }

        ps.m_85836_();

        ps.m_252880_(0.5f, 0.0f, 0.5f);

        Minecraft mc = Minecraft.m_91087_();
        // The stack is compared by reference (==), so a different stack with the same contents
        // does not get the charging pose.
        boolean isCharging = false;
        // Applies only when the stack being drawn is the one the local player is using.
        if (mc.f_91074_ != null && mc.f_91074_.m_6117_() && mc.f_91074_.m_21211_() == stack) {
            if (mc.f_91074_.m_21211_().m_41720_() instanceof MjolnirItem && isHandContext(displayContext)) {
                isCharging = true;
            }
        }

        if (isCharging) {
            if (ClientEvents.isThorFlying) {
                // Throwing pose during flight
                ps.m_252880_(0.0f, 0.3f, 0.0f);
                ps.m_252781_(Axis.f_252403_.m_252977_(90.0f));
                ps.m_252781_(Axis.f_252529_.m_252977_(-15.0f));
            } else {
                // Spinning pose when charging on ground
                float partialTick = mc.m_91296_();
                // The spin angle in degrees changes by 80 per tick, with the partial tick added
                // for smooth motion; at 10.5 ticks it is -840, which lands at the same place as
                // -120.
                float f = mc.f_91074_.f_19797_ + partialTick;
                float spin = f * -80.0f;
                // Moving up 0.5, rotating, then moving back down pivots the spin 0.5 units above
                // the current origin instead of at it.
                ps.m_252880_(0.0f, 0.5f, 0.0f);
                ps.m_252781_(Axis.f_252403_.m_252977_(spin));
                ps.m_252880_(0.0f, -0.5f, 0.0f);
            }
        }

        // Rotate to hold upright and offset slightly
        ps.m_252781_(Axis.f_252436_.m_252977_(-90f));
        ps.m_252880_(0.0625f, -0.2f, 0.0f); 
        
        // Applied after the pose rotations and the offset, so the whole posed model is enlarged by
        // 1.2 about the moved origin.
        float scale = 1.2f;
        ps.m_85841_(scale, scale, scale);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(TEXTURE));
        model.m_7695_(ps, vc, packedLight, packedOverlay, 1.0f, 1.0f, 1.0f, 1.0f);
        ps.m_85849_();
    }

    private void renderIcon(PoseStack ps, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        ps.m_85836_();
        // Moving to the square's centre, tilting and scaling, then moving back makes the 150° tilt
        // and the 1.1 scale happen about the middle of the unit square rather than its corner.
        ps.m_252880_(0.5f, 0.5f, 0.0f);
        ps.m_252781_(Axis.f_252403_.m_252977_(150.0f)); // Tilt the icon
        ps.m_85841_(1.1f, 1.1f, 1.1f);
        ps.m_252880_(-0.5f, -0.5f, 0.0f);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(ICON_TEXTURE));
        Matrix4f mat = ps.m_85850_().m_252922_();
        Matrix3f normal = ps.m_85850_().m_252943_();

        // Draw item icon quad
        vc.m_252986_(mat, 0, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(0, 1).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        vc.m_252986_(mat, 1, 0, 0).m_6122_(255, 255, 255, 255).m_7421_(1, 1).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        vc.m_252986_(mat, 1, 1, 0).m_6122_(255, 255, 255, 255).m_7421_(1, 0).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();
        vc.m_252986_(mat, 0, 1, 0).m_6122_(255, 255, 255, 255).m_7421_(0, 0).m_86008_(packedOverlay).m_85969_(packedLight).m_252939_(normal, 0, 0, 1).m_5752_();

        ps.m_85849_();
    }

    private boolean isHandContext(ItemDisplayContext displayContext) {
        // Only the first- and third-person hands count; every other context falls back to the flat
        // icon.
        return displayContext == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND || 
               displayContext == ItemDisplayContext.FIRST_PERSON_LEFT_HAND ||
               displayContext == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND ||
               displayContext == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;
    }
}
