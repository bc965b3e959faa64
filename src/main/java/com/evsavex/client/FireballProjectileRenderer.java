package com.evsavex.client;

import com.evsavex.entity.FireballProjectileEntity;
import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Renders the fireball projectile as several layered shells of camera-facing
 * flame quads around a soft central glow.
 * <ul>
 *   <li>Bright white-yellow inner core</li>
 *   <li>Orange flames and wisps around it</li>
 *   <li>Dark red outer embers</li>
 * </ul>
 * <p>
 * Uses a procedural white-to-transparent gradient texture so each quad
 * fades out towards its edges.
 *
 * @see FireballProjectileEntity
 */
public class FireballProjectileRenderer extends EntityRenderer<FireballProjectileEntity> {

    /** Golden angle in radians — distributes points evenly on a sphere. */
    private static final float GOLDEN_ANGLE = 2.3999631F;

    /** Cached procedural gradient texture (white center → transparent edges). */
    private ResourceLocation gradientTex;

    public FireballProjectileRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Generates a 32×32 white RGBA texture with alpha falling off radially
     * from the center.  The tapered alpha softens the edges of the
     * multi-colored vertex quads.
     */
    private ResourceLocation getGradientTexture() {
        // Built lazily on first use and then reused for every entity this renderer draws, so the
        // texture is registered once per renderer instance.
        if (gradientTex == null) {
            int size = 32;
            NativeImage image = new NativeImage(size, size, false);
            // For size 32 the center is 15.5, so dx and dy run from -1 to 1 at the edge pixels.
            // Corners reach about 1.41 and clamp to alpha 0.
            float center = (size - 1) / 2.0f;

            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    float dx = (x - center) / center;
                    float dy = (y - center) / center;
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // Smooth radial falloff: solid at center, transparent at edges
                    float alpha = Math.max(0, 1.0f - dist);
                    // Worked example: dist 0.5 gives 0.5 before squaring and 0.25 after, so
                    // alphaByte is 63 instead of 127.
                    alpha *= alpha; // quadratic for smoother tapering
                    // No pixel lies exactly on the 15.5 center, so the brightest texel has dist
                    // about 0.046 and alpha byte 232, not 255.
                    int alphaByte = (int) (alpha * 255);
                    // ABGR format: white RGB, variable alpha
                    image.m_84988_(x, y, 0xFFFFFF | (alphaByte << 24));
                }
            }

            DynamicTexture dynamicTexture = new DynamicTexture(image);
            gradientTex = Minecraft.m_91087_().m_91097_()
                    .m_118490_("evsavex_fire_gradient", dynamicTexture);
        }
        return gradientTex;
    }

    @Override
    public ResourceLocation m_5478_(FireballProjectileEntity entity) {
        return getGradientTexture();
    }

    @Override
    public void m_7392_(FireballProjectileEntity entity,
                        float yaw,
                        float partialTick,
                        PoseStack poseStack,
                        MultiBufferSource bufferSource,
                        int light) {
        // Adding partialTick keeps every sine-driven motion below continuous between updates
        // instead of stepping.
        float time = entity.f_19797_ + partialTick;

        ResourceLocation tex = getGradientTexture();
        VertexConsumer consumer = bufferSource.m_6299_(
                RenderType.m_234338_(tex));

        poseStack.m_85836_();

        // subtle breathing pulse
        float pulse = 1.0f + 0.04f * (float) Math.sin(time * 0.5);
        // The pulse stays within 0.96 to 1.04 and repeats every 2π/0.5 ≈ 12.6 time units. It
        // scales all shells and the glow together.
        poseStack.m_85841_(pulse, pulse, pulse);

        // Inner core — tight, bright white-yellow
        renderShell(poseStack, consumer, time,
                14, 0.0f, 0.35f, 0.55f,
                1.0f, 0.97f, 0.75f, 0.95f,
                1.0f, 0.88f, 0.35f, 0.7f, 0.03f);

        // Core flames — orange, densest layer
        renderShell(poseStack, consumer, time,
                24, 0.2f, 1.0f, 0.7f,
                1.0f, 0.75f, 0.18f, 0.75f,
                1.0f, 0.52f, 0.08f, 0.35f, 0.02f);

        // Mid wisps — translucent, deeper orange, counter-rotating
        renderShell(poseStack, consumer, time,
                18, 0.6f, 1.5f, 0.55f,
                0.97f, 0.45f, 0.08f, 0.5f,
                0.82f, 0.22f, 0.03f, 0.12f, -0.015f);

        // Outer embers — faint dark red
        renderShell(poseStack, consumer, time,
                10, 1.2f, 2.0f, 0.4f,
                0.9f, 0.35f, 0.05f, 0.25f,
                0.7f, 0.15f, 0.02f, 0.05f, 0.01f);

        // Central glow — soft warm light
        float glowPulse = 1.0f + 0.08f * (float) Math.sin(time * 0.3);
        poseStack.m_85836_();
        poseStack.m_252781_(this.f_114476_.m_253208_());
        // This mirrors X and Y the same way renderShell does, so the glow and the flame quads
        // share one facing.
        poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
        // Half-size 2.8 × (0.92 to 1.08) gives about 2.58 to 3.02, wider than the outer shell's
        // largest radius.
        billboard(consumer, poseStack, 2.8f * glowPulse, 1.0f, 0.5f, 0.12f, 0.14f);
        poseStack.m_85849_();

        poseStack.m_85849_();
    }

    /**
     * Renders a shell of camera-facing quads spread over a Fibonacci sphere,
     * with radii between {@code minR} and {@code maxR}; the color is blended
     * from the inner to the outer color as the radius grows.
     */
    private void renderShell(
            PoseStack poseStack, VertexConsumer consumer,
            float time, int count,
            float minR, float maxR, float qSize,
            float innerR, float innerG, float innerB, float innerA,
            float outerR, float outerG, float outerB, float outerA,
            float rotSpeed
    ) {
        for (int i = 0; i < count; i++) {
            // Fibonacci sphere position
            float theta = i * GOLDEN_ANGLE + time * rotSpeed;
            // The 0.5 offset keeps points off the poles. With count 10 and i = 0, phi = acos(0.9)
            // ≈ 0.45 rad. A count of 0 skips the loop, so nothing divides by it.
            float phi = (float) Math.acos(1.0 - 2.0 * (i + 0.5) / count);

            // Radius varies per particle
            float frac = (float) ((i * 7 + 3) % count) / count;
            // frac lies in [0, 1), so baseR never quite reaches maxR. With count 10 it runs 0.3,
            // 0.0, 0.7, 0.4, and so on. With count 14, 7 shares a factor, so only 3/14 and 10/14
            // occur.
            float baseR = minR + (maxR - minR) * frac;
            // Subtle radius wobble so flames aren't perfectly still
            float wobble = 0.2f * (float) Math.sin(time * 2.5 + i * 1.7);
            // The ±0.2 wobble can push the radius outside [minR, maxR], including below zero when
            // minR is 0. The blend below is clamped for that reason.
            float radius = baseR + wobble;

            float x = radius * (float) (Math.sin(phi) * Math.cos(theta));
            float y = radius * (float) (Math.sin(phi) * Math.sin(theta));
            float z = radius * (float) Math.cos(phi);

            // Quad size flickers
            float sFlicker = 1.0f + 0.3f * (float) Math.sin(time * 4.5 + i * 2.3);
            // The flicker factor spans 0.7 to 1.3. With qSize 0.55 the half-size ranges from about
            // 0.39 to 0.72.
            float size = qSize * sFlicker;

            // Alpha flickers
            float aFlicker = 0.7f + 0.3f * (float) Math.sin(time * 6.0 + i * 3.7);

            // Color gradient: lerp between inner and outer colors
            float blend = Math.max(0, Math.min(1,
                    (radius - minR) / Math.max(0.01f, maxR - minR)));

            // The 0.01 floor in the blend guards against division by zero when minR equals maxR.
            float cr = innerR + (outerR - innerR) * blend;
            float cg = innerG + (outerG - innerG) * blend;
            float cb = innerB + (outerB - innerB) * blend;
            // aFlicker spans 0.4 to 1.0, so the inner core's 0.95 alpha never exceeds 0.95.
            float ca = (innerA + (outerA - innerA) * blend) * aFlicker;

            // Render billboard at this position, always facing the camera
            poseStack.m_85836_();
            poseStack.m_252880_(x, y, z);
            poseStack.m_252781_(this.f_114476_.m_253208_());
            poseStack.m_85841_(-1.0f, -1.0f, 1.0f);
            billboard(consumer, poseStack, size, cr, cg, cb, ca);
            poseStack.m_85849_();
        }
    }

    /**
     * Camera-facing billboard quad at the current pose-stack origin.
     * Full-brightness light — the gradient-alpha provides the soft tapered look.
     */
    private void billboard(
            VertexConsumer consumer, PoseStack poseStack,
            float half, float r, float g, float b, float a
    ) {
        Matrix4f pose = poseStack.m_85850_().m_252922_();
        Matrix3f norm = poseStack.m_85850_().m_252943_();

        // `half` is half the edge length, so the quad is 2 × half wide. Corners go (-,-), (+,-),
        // (+,+), (-,+), with v = 1 at the bottom edge. Keep this order and UV pairing together
        // when editing.
        consumer.m_252986_(pose, -half, -half, 0f)
                .m_85950_(r, g, b, a)
                .m_7421_(0f, 1f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(norm, 0f, 0f, 1f)
                .m_5752_();
        consumer.m_252986_(pose, half, -half, 0f)
                .m_85950_(r, g, b, a)
                .m_7421_(1f, 1f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(norm, 0f, 0f, 1f)
                .m_5752_();
        consumer.m_252986_(pose, half, half, 0f)
                .m_85950_(r, g, b, a)
                .m_7421_(1f, 0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(norm, 0f, 0f, 1f)
                .m_5752_();
        consumer.m_252986_(pose, -half, half, 0f)
                .m_85950_(r, g, b, a)
                .m_7421_(0f, 0f)
                .m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880)
                .m_252939_(norm, 0f, 0f, 1f)
                .m_5752_();
    }
}
