/*
 * Supplies the block-entity renderer for the centrifuge; its single draw callback has an empty
 * body, so the block gets no extra per-frame drawing. ClientModEvents binds it to the centrifuge
 * block-entity type.
 */
package com.evsavex.client;

import com.evsavex.block.entity.CentrifugeBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;

public class CentrifugeRenderer implements BlockEntityRenderer<CentrifugeBlockEntity> {

    /**
     * The context is accepted so that CentrifugeRenderer::new fits the provider factory, but it is
     * not stored.
     */
    public CentrifugeRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    @Override
    public void m_6922_(CentrifugeBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // Intentionally renders nothing extra for the centrifuge block entity
    }
}
