/*
 * Draws the Genesis Core item as three nested, independently spinning tinted cubes inside a fixed,
 * partly transparent outer cube. The render entry point moves to the block centre and derives an
 * angle from the wall clock. Each inner layer then gets its own pair of axis rotations, inside a
 * separate matching pair of pose-stack calls, before its matrices go to renderCubeSimple.
 * renderCubeSimple fixes full-bright light and no overlay, then defers to renderCubeFull, which
 * emits six four-vertex faces through vert. The shell calls renderCubeFull directly with the
 * caller's light and overlay.
 */
package com.evsavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Inventory/hand renderer for the Genesis Core.
 * <p>
 * Renders 4 cubes: 3 rotating inner layers with different colored tints,
 * surrounded by the outer shell (no rotation).
 */
public class GenesisCoreBEWLR extends BlockEntityWithoutLevelRenderer {

    /**
     * Shared by all three inner layers, each drawn with a different vertex tint, so one texture
     * yields three colours.
     */
    private static final ResourceLocation CORE_TEXTURE =
            new ResourceLocation("evsavex", "textures/item/genesis_core_inner.png");
    /**
     * Used only for the unrotated outer cube.
     */
    private static final ResourceLocation SHELL_TEXTURE =
            new ResourceLocation("evsavex", "textures/item/genesis_core.png");

    public GenesisCoreBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
              Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext displayContext,
                          PoseStack poseStack, MultiBufferSource bufferSource,
                          int packedLight, int packedOverlay) {
        // Every transform below, including the centre offset, is undone by the matching call at
        // the end, so the caller's pose stack is left as it was.
        poseStack.m_85836_();

        // Genesis Core renders at block-center
        poseStack.m_252880_(0.5f, 0.5f, 0.5f);

        long now = System.currentTimeMillis();
        // Maps the wall clock onto a 20-second cycle of 0 to 360 degrees; for example, now % 20000
        // = 5000 gives 90.
        float time = (float) (now % 20000L) / 20000f * 360f;

        // Half the edge length of the largest inner cube; the other layers shrink to 0.1656 and
        // 0.153. Even the largest cube's corner lies 0.18 × √3 ≈ 0.31 from the centre, inside the
        // 0.375 shell, so rotation never pushes it through the shell.
        float coreSize = 0.18f;

        // ===== INNER LAYERS: 3 differently rotating, progressively smaller and more saturated layers =====
        // These use the core texture with colored vertex tints (simulating saturation)

        VertexConsumer glowVc = bufferSource.m_6299_(
                RenderType.m_110473_(CORE_TEXTURE));

        // Layer 1: largest inner layer, palest tint
        poseStack.m_85836_();
        // Rotations do not commute, so swapping these two lines changes the tumbling path.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(time));
        poseStack.m_252781_(Axis.f_252529_.m_252977_(time * 0.3f));
        // Tint 255, 200, 255 at full alpha; the smaller layers lower green to 160 and 130 and
        // alpha to 220 and 200 for a deeper, more see-through purple.
        renderCubeSimple(poseStack, glowVc, coreSize, 0xFF, 0xC8, 0xFF, 0xFF);
        poseStack.m_85849_();

        // Layer 2: middle inner layer, medium saturation
        poseStack.m_85836_();
        // Each layer mixes different axes, offsets and rate factors so the cubes rarely line up;
        // at time 90 this layer sits at -18 and 81 degrees.
        poseStack.m_252781_(Axis.f_252436_.m_252977_(45f - time * 0.7f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(45f + time * 0.4f));
        renderCubeSimple(poseStack, glowVc, coreSize * 0.92f, 0xE6, 0xA0, 0xFF, 0xDC);
        poseStack.m_85849_();

        // Layer 3: smallest inner layer, deepest purple tint
        poseStack.m_85836_();
        poseStack.m_252781_(Axis.f_252529_.m_252977_(90f + time * 0.5f));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(-time * 0.6f));
        renderCubeSimple(poseStack, glowVc, coreSize * 0.85f, 0xC8, 0x82, 0xFF, 0xC8);
        poseStack.m_85849_();

        // ===== OUTER SHELL: no rotation, partly transparent =====
        // Uses the outer texture with a white tint, alpha 160 of 255
        VertexConsumer shellVc = bufferSource.m_6299_(
                RenderType.m_110473_(SHELL_TEXTURE));

        // Read after the inner layers' brackets have closed, so these matrices carry only the
        // centre offset and the shell stays unrotated.
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();
        float halfSize = 0.375f;
        // Unlike the inner layers, the shell takes the caller's light and overlay, so its
        // brightness follows the surroundings while the core stays full bright.
        renderCubeFull(shellVc, mat, norm, halfSize, 0xFF, 0xFF, 0xFF, 0xA0,
                packedLight, packedOverlay);

        poseStack.m_85849_();
    }

    /**
     * Render a cube with the given vertex color (for inner layers).
     * Uses full brightness and no overlay.
     */
    private void renderCubeSimple(PoseStack poseStack, VertexConsumer vc, float s,
                                  int r, int g, int b, int a) {
        // Read once per cube, so all 24 vertices share this layer's rotation.
        Matrix4f mat = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();
        // light = 15728880 (full bright), no overlay
        renderCubeFull(vc, mat, norm, s, r, g, b, a, 0xF000F0, OverlayTexture.f_118083_);
    }

    /**
     * Render a cube with explicit lighting and overlay parameters.
     */
    private void renderCubeFull(VertexConsumer vc, Matrix4f mat, Matrix3f norm, float s,
                                int r, int g, int b, int a, int light, int overlay) {
        // s is a half-size, so the cube spans -s to s with edge 2s. Each group of four vertices is
        // one face with its normal along the axis it faces. UVs run (0,1), (0,0), (1,0), (1,1), so
        // every face shows the whole texture.
        vert(vc, mat, norm, -s, -s, -s, 0, 1, 0, 0, -1, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, s, -s, 0, 0, 0, 0, -1, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, s, -s, 1, 0, 0, 0, -1, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, -s, -s, 1, 1, 0, 0, -1, r, g, b, a, light, overlay);

        vert(vc, mat, norm, s, -s, s, 0, 1, 0, 0, 1, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, s, s, 0, 0, 0, 0, 1, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, s, s, 1, 0, 0, 0, 1, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, -s, s, 1, 1, 0, 0, 1, r, g, b, a, light, overlay);

        vert(vc, mat, norm, s, -s, -s, 0, 1, 1, 0, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, s, -s, 0, 0, 1, 0, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, s, s, 1, 0, 1, 0, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, -s, s, 1, 1, 1, 0, 0, r, g, b, a, light, overlay);

        vert(vc, mat, norm, -s, -s, s, 0, 1, -1, 0, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, s, s, 0, 0, -1, 0, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, s, -s, 1, 0, -1, 0, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, -s, -s, 1, 1, -1, 0, 0, r, g, b, a, light, overlay);

        vert(vc, mat, norm, -s, s, -s, 0, 1, 0, 1, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, s, s, 0, 0, 0, 1, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, s, s, 1, 0, 0, 1, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, s, -s, 1, 1, 0, 1, 0, r, g, b, a, light, overlay);

        vert(vc, mat, norm, -s, -s, s, 0, 1, 0, -1, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, -s, -s, -s, 0, 0, 0, -1, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, -s, -s, 1, 0, 0, -1, 0, r, g, b, a, light, overlay);
        vert(vc, mat, norm, s, -s, s, 1, 1, 0, -1, 0, r, g, b, a, light, overlay);
    }

    private void vert(VertexConsumer vc, Matrix4f mat, Matrix3f norm,
                      float x, float y, float z,
                      float u, float v, float nx, float ny, float nz,
                      int r, int g, int b, int a,
                      int light, int overlay) {
        // Colour goes in as 0–255 integers, matching the hex tints passed by the callers.
        vc.m_252986_(mat, x, y, z)
          .m_6122_(r, g, b, a)
          .m_7421_(u, v)
          .m_86008_(overlay)
          .m_85969_(light)
          .m_252939_(norm, nx, ny, nz)
          .m_5752_();
    }
}
