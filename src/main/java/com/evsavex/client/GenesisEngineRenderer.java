/*
 * Draws an animated effect above a block entity each frame: a soft glow burst, a spinning tilted
 * octagonal prism, up to three short arcs and, while the entity is processing, jagged beams aimed
 * at nearby living entities. The main render method reads animation state from the block entity
 * and blends it with partialTick. It sets global blend, cull and depth-write state once, then
 * hands a pose stack and a shared Tesselator buffer to each helper. Each helper starts its own
 * triangle batch on that buffer and submits it before returning, so helpers never overlap. The
 * global state is restored at the end.
 */
package com.evsavex.client;

import com.evsavex.block.entity.GenesisEngineBlockEntity;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.math.Axis;

import java.util.List;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.joml.Matrix4f;

public class GenesisEngineRenderer implements BlockEntityRenderer<GenesisEngineBlockEntity> {

    public GenesisEngineRenderer(BlockEntityRendererProvider.Context ctx) {
    }

    public int m_142163_() {
        return 128;
    }

    @Override
    public void m_6922_(GenesisEngineBlockEntity be, float partialTick, PoseStack ps,
                         MultiBufferSource buffers, int packedLight, int packedOverlay) {
        // Paired with m_85849_() at the end of the method, so the translation below does not leak
        // into other rendering.
        ps.m_85836_();

        // Extrapolates the spin between ticks: spinAngle 90 with spinSpeed 4 at partialTick 0.5
        // gives 92.
        float angle = be.spinAngle + be.spinSpeed * partialTick;
        // Vertical bob of at most ±0.06, with a period of about 2π/0.06 ≈ 105 ticks of game time.
        float bob = (float) Math.sin((be.m_58904_().m_46467_() + partialTick) * 0.06) * 0.06f;

        // The origin is now the block's horizontal centre, 1.4 above its base. renderEntityBeams
        // measures from this same point, without the bob.
        ps.m_85837_(0.5, 1.4 + bob, 0.5);

        float glow = be.glowIntensity;

        // Blending lets the per-vertex alpha fade shapes out. Culling is off so single-sided
        // ribbons and discs show from both sides. Depth writes are off so overlapping translucent
        // layers do not hide one another.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Every vertex below is given only a matrix, xyz and four colour floats, matching the
        // format passed to each batch.
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.disableCull();
        RenderSystem.depthMask(false);

        // One buffer is shared by all helpers. Each begins a batch with m_166779_ and ends it with
        // m_85914_, so a helper must finish before the next begins.
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();

        // Outer glow (larger when processing)
        float glowMult = be.isProcessing() ? 1.5f : 1.0f;
        // A processing engine's glow is scaled up by half: glowIntensity 0.8 becomes 1.2.
        renderGlow(ps, buf, tess, glow * glowMult);

        // Octagonal prism
        renderOctagon(ps, buf, tess, angle, glow);

        // Energy arcs
        for (int i = 0; i < 3; i++) {
            // Only slots with a positive timer are drawn. Timer/20 is the life value: 10 gives
            // 0.5, and renderArc turns that into full alpha 0.8, while 5 gives 0.25 and alpha 0.4.
            if (be.arcTimers[i] > 0) {
                renderArc(ps, buf, tess, be.arcAngles[i], be.arcLengths[i], be.arcTimers[i] / 20f, partialTick);
            }
        }

        // Energy beams to living entities in range
        if (be.isProcessing()) {
            // Beams exist only while processing.
            renderEntityBeams(be, partialTick, ps, buf, tess);
        }

        // These are global settings, so they are put back before the method returns, or every
        // later draw would keep blending and skip depth writes.
        RenderSystem.depthMask(true);
        RenderSystem.enableCull();
        RenderSystem.disableBlend();

        ps.m_85849_();
    }

    private void renderEntityBeams(GenesisEngineBlockEntity be, float partialTick,
                                    PoseStack ps, BufferBuilder buf, Tesselator tess) {
        // Exits before any query or batch when there is no level.
        Level level = be.m_58904_();
        if (level == null) return;

        BlockPos pos = be.m_58899_();
        AABB area = new AABB(pos).m_82400_(12.0);

        // Collects living entities in a box around the block, built from the block's own box and
        // 12.0. No entities means no batches are started.
        List<LivingEntity> entities = level.m_45976_(LivingEntity.class, area);
        if (entities.isEmpty()) return;

        long gameTime = level.m_46467_();
        for (LivingEntity entity : entities) {
            // Each axis is interpolated from the previous value to the current one: previous 10,
            // current 11 at partialTick 0.25 gives 10.25. The y value also adds half of
            // m_20206_().
            double ex = entity.f_19790_ + (entity.m_20185_() - entity.f_19790_) * partialTick;
            double ey = entity.f_19791_ + (entity.m_20186_() - entity.f_19791_) * partialTick + entity.m_20206_() * 0.5;
            double ez = entity.f_19792_ + (entity.m_20189_() - entity.f_19792_) * partialTick;

            // Relative to pedestal top center
            float dx = (float) (ex - (pos.m_123341_() + 0.5));
            // Uses the same 1.4 offset as the translation in the render method, so dx, dy, dz are
            // in the pose's local space.
            float dy = (float) (ey - (pos.m_123342_() + 1.4));
            float dz = (float) (ez - (pos.m_123343_() + 0.5));
            float dist = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

            // Entities within 0.5 of the origin get no beam.
            if (dist < 0.5f) continue;

            // Pulsing strength over time, phase-shifted per entity
            float flicker = (float)(Math.sin(gameTime * 0.5 + entity.m_19879_() * 3.7) * 0.5 + 0.5);
            float intensity = 0.6f + flicker * 0.4f;

            // Multiple parallel beams for volume
            int beamCount = 1 + be.getProcessTime() / 600;
            beamCount = Math.min(beamCount, 3); // Max 3 beams per entity

            // Taken once per entity. All of its beams share this pose.
            Matrix4f mat = ps.m_85850_().m_252922_();

            for (int b = 0; b < beamCount; b++) {
                // Each beam is its own batch, submitted by m_85914_ after its segment loop.
                buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

                // Each beam has slightly different offset for volume effect
                long beamSeed = (gameTime / 2) + entity.m_19879_() * 17L + b * 31L;
                float jx = dx + (float)(Math.sin(beamSeed * 1.3 + b * 2.1) * 0.3);
                float jy = dy + (float)(Math.cos(beamSeed * 0.9 + b * 1.7) * 0.3);
                float jz = dz + (float)(Math.sin(beamSeed * 1.7 + b * 3.3) * 0.3);

                // Longer beams get more segments. A distance of 5.3 gives 6 + 10 = 16, and the 0.5
                // skip above guarantees at least 7.
                int segments = 6 + (int)(dist * 2);
                float prevX = 0, prevY = 0, prevZ = 0;
                float beamWidth = 0.04f * intensity;

                // At s = 0, t is 0 and nothing is emitted. That pass only sets prev to the origin.
                for (int s = 0; s <= segments; s++) {
                    float t = (float) s / segments;
                    float bx = jx * t;
                    float by = jy * t;
                    float bz = jz * t;

                    // Add jitter to inner segments
                    if (s > 0 && s < segments) {
                        float jitter = 0.15f * (1.0f - Math.abs(t - 0.5f) * 2);
                        long js = beamSeed + s * 73L;
                        bx += (float)(Math.sin(js * 1.1) * jitter);
                        by += (float)(Math.cos(js * 1.7) * jitter);
                        bz += (float)(Math.sin(js * 2.3) * jitter);
                    }

                    if (s > 0) {
                        // Width tapers to half by the far end. Alpha falls to 0.6 of intensity,
                        // and the far vertices scale it by another 0.6.
                        float w = beamWidth * (1.0f - t * 0.5f);
                        float alpha = intensity * (1.0f - t * 0.4f);

                        // Purple/violet beam
                        float cr = 0.8f, cg = 0.4f, cb = 1.0f;
                        float or = 0.5f, og = 0.1f, ob = 0.8f;

                        // Ribbon widened along Y
                        buf.m_252986_(mat, prevX, prevY - w, prevZ)
                            .m_85950_(cr, cg, cb, alpha).m_5752_();
                        buf.m_252986_(mat, prevX, prevY + w, prevZ)
                            .m_85950_(cr, cg, cb, alpha).m_5752_();
                        buf.m_252986_(mat, bx, by + w, bz)
                            .m_85950_(or, og, ob, alpha * 0.6f).m_5752_();

                        buf.m_252986_(mat, prevX, prevY - w, prevZ)
                            .m_85950_(cr, cg, cb, alpha).m_5752_();
                        buf.m_252986_(mat, bx, by + w, bz)
                            .m_85950_(or, og, ob, alpha * 0.6f).m_5752_();
                        buf.m_252986_(mat, bx, by - w, bz)
                            .m_85950_(or, og, ob, alpha * 0.6f).m_5752_();

                        // Ribbon widened along Z (depth)
                        buf.m_252986_(mat, prevX, prevY, prevZ - w)
                            .m_85950_(cr, cg, cb, alpha).m_5752_();
                        buf.m_252986_(mat, prevX, prevY, prevZ + w)
                            .m_85950_(cr, cg, cb, alpha).m_5752_();
                        buf.m_252986_(mat, bx, by, bz + w)
                            .m_85950_(or, og, ob, alpha * 0.6f).m_5752_();

                        buf.m_252986_(mat, prevX, prevY, prevZ - w)
                            .m_85950_(cr, cg, cb, alpha).m_5752_();
                        buf.m_252986_(mat, bx, by, bz + w)
                            .m_85950_(or, og, ob, alpha * 0.6f).m_5752_();
                        buf.m_252986_(mat, bx, by, bz - w)
                            .m_85950_(or, og, ob, alpha * 0.6f).m_5752_();
                    }

                    // The end point becomes the start of the next segment, keeping the beam
                    // continuous.
                    prevX = bx; prevY = by; prevZ = bz;
                }

                tess.m_85914_();
            }
        }
    }

    private void renderGlow(PoseStack ps, BufferBuilder buf, Tesselator tess, float intensity) {
        Matrix4f mat = ps.m_85850_().m_252922_();
        // With intensity 1.2, size is 0.564, the centre alpha is 0.42 × 0.8 = 0.336, and the rim
        // alpha is 0.
        float size = 0.42f + intensity * 0.12f;
        float alpha = intensity * 0.35f;

        // Purple/magenta glow
        float r = 0.55f, g = 0.15f, b = 0.75f;

        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        // Axis-aligned glow discs, one per plane
        for (int axis = 0; axis < 3; axis++) {
            int segs = 16;
            for (int i = 0; i < segs; i++) {
                float a1 = (float)(2 * Math.PI * i / segs);
                float a2 = (float)(2 * Math.PI * (i + 1) / segs);

                float x1, y1, z1, x2, y2, z2;
                if (axis == 0) {
                    x1 = size * (float)Math.cos(a1); y1 = size * (float)Math.sin(a1); z1 = 0;
                    x2 = size * (float)Math.cos(a2); y2 = size * (float)Math.sin(a2); z2 = 0;
                } else if (axis == 1) {
                    x1 = size * (float)Math.cos(a1); y1 = 0; z1 = size * (float)Math.sin(a1);
                    x2 = size * (float)Math.cos(a2); y2 = 0; z2 = size * (float)Math.sin(a2);
                } else {
                    x1 = 0; y1 = size * (float)Math.cos(a1); z1 = size * (float)Math.sin(a1);
                    x2 = 0; y2 = size * (float)Math.cos(a2); z2 = size * (float)Math.sin(a2);
                }

                buf.m_252986_(mat, 0, 0, 0)
                    .m_85950_(r, g, b, alpha * 0.8f).m_5752_();
                buf.m_252986_(mat, x1, y1, z1)
                    .m_85950_(r * 0.5f, g * 0.5f, b * 0.5f, 0.0f).m_5752_();
                buf.m_252986_(mat, x2, y2, z2)
                    .m_85950_(r * 0.5f, g * 0.5f, b * 0.5f, 0.0f).m_5752_();
            }
        }

        tess.m_85914_();
    }

    private void renderOctagon(PoseStack ps, BufferBuilder buf, Tesselator tess,
                                float angle, float glow) {
        // Its own pose level keeps the spin and tilt off the arcs drawn afterward.
        ps.m_85836_();
        ps.m_252781_(Axis.f_252436_.m_252977_(angle));
        // Applied after the spin rotation, giving a fixed 15 tilt on top of the changing angle.
        ps.m_252781_(Axis.f_252529_.m_252977_(15));

        Matrix4f mat = ps.m_85850_().m_252922_();

        float radius = 0.22f;
        int sides = 8;
        // The core colour brightens with glow, from (0.5, 0.1, 0.7) at 0 to (0.7, 0.2, 0.85) at 1.
        float coreR = 0.5f + glow * 0.2f;
        float coreG = 0.1f + glow * 0.1f;
        float coreB = 0.7f + glow * 0.15f;
        float edgeR = 0.35f, edgeG = 0.05f, edgeB = 0.5f;

        float thickness = 0.06f;

        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        // Front face with depth
        for (int i = 0; i < sides; i++) {
            float a1 = (float)(2 * Math.PI * i / sides);
            float a2 = (float)(2 * Math.PI * (i + 1) / sides);

            float x1 = radius * (float)Math.cos(a1);
            float y1 = radius * (float)Math.sin(a1);
            float x2 = radius * (float)Math.cos(a2);
            float y2 = radius * (float)Math.sin(a2);

            // Front
            buf.m_252986_(mat, 0, 0, thickness)
                .m_85950_(coreR, coreG, coreB, 0.95f).m_5752_();
            buf.m_252986_(mat, x1, y1, thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.85f).m_5752_();
            buf.m_252986_(mat, x2, y2, thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.85f).m_5752_();

            // Back
            buf.m_252986_(mat, 0, 0, -thickness)
                .m_85950_(coreR, coreG, coreB, 0.95f).m_5752_();
            buf.m_252986_(mat, x2, y2, -thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.85f).m_5752_();
            buf.m_252986_(mat, x1, y1, -thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.85f).m_5752_();

            // Side faces (2 triangles per edge)
            buf.m_252986_(mat, x1, y1, thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.7f).m_5752_();
            buf.m_252986_(mat, x1, y1, -thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.7f).m_5752_();
            buf.m_252986_(mat, x2, y2, thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.7f).m_5752_();

            buf.m_252986_(mat, x2, y2, thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.7f).m_5752_();
            buf.m_252986_(mat, x1, y1, -thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.7f).m_5752_();
            buf.m_252986_(mat, x2, y2, -thickness)
                .m_85950_(edgeR, edgeG, edgeB, 0.7f).m_5752_();
        }

        // Inner glow ring
        float innerR = radius * 0.5f;
        for (int i = 0; i < sides; i++) {
            float a1 = (float)(2 * Math.PI * i / sides);
            float a2 = (float)(2 * Math.PI * (i + 1) / sides);
            float ox1 = innerR * (float)Math.cos(a1);
            float oy1 = innerR * (float)Math.sin(a1);
            float ox2 = innerR * (float)Math.cos(a2);
            float oy2 = innerR * (float)Math.sin(a2);

            buf.m_252986_(mat, 0, 0, thickness + 0.01f)
                .m_85950_(0.8f, 0.4f, 1.0f, 0.6f * glow).m_5752_();
            buf.m_252986_(mat, ox1, oy1, thickness + 0.01f)
                .m_85950_(0.6f, 0.2f, 0.8f, 0.2f * glow).m_5752_();
            buf.m_252986_(mat, ox2, oy2, thickness + 0.01f)
                .m_85950_(0.6f, 0.2f, 0.8f, 0.2f * glow).m_5752_();
        }

        // Prism and ring are submitted together. The pose is then restored to the bobbed origin.
        tess.m_85914_();
        ps.m_85849_();
    }

    private void renderArc(PoseStack ps, BufferBuilder buf, Tesselator tess,
                            float arcAngle, float length, float life, float partialTick) {
        ps.m_85836_();
        // The arc runs along local x from the origin out to length, turned by arcAngle.
        ps.m_252781_(Axis.f_252436_.m_252977_(arcAngle));

        Matrix4f mat = ps.m_85850_().m_252922_();
        // Fades only in the last stretch of life: any life of 0.5 or more keeps alpha at 0.8.
        float alpha = Math.min(1.0f, life * 2.0f) * 0.8f;

        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);

        int segments = 5;
        float prevX = 0, prevY = 0, prevZ = 0;
        // The seed comes from the angle's bits, so a given arcAngle yields the same jag shape
        // every frame. Only the four inner points move, by at most ±0.08.
        long seed = Float.floatToIntBits(arcAngle);

        for (int s = 0; s <= segments; s++) {
            float t = (float) s / segments;
            float baseX = t * length;
            float baseY = 0, baseZ = 0;

            if (s > 0 && s < segments) {
                float jitter = 0.08f;
                baseY += (float)(Math.sin(seed + s * 7.3) * jitter);
                baseZ += (float)(Math.cos(seed + s * 11.1) * jitter);
            }

            if (s > 0) {
                // Width shrinks from 0.015 at the base to 0.015 × 0.3 = 0.0045 at the tip.
                float w = 0.015f * (1.0f - t * 0.7f);

                buf.m_252986_(mat, prevX, prevY - w, prevZ)
                    .m_85950_(0.7f, 0.3f, 1.0f, alpha).m_5752_();
                buf.m_252986_(mat, prevX, prevY + w, prevZ)
                    .m_85950_(0.7f, 0.3f, 1.0f, alpha).m_5752_();
                buf.m_252986_(mat, baseX, baseY + w, baseZ)
                    .m_85950_(0.9f, 0.6f, 1.0f, alpha * 0.5f).m_5752_();

                buf.m_252986_(mat, prevX, prevY - w, prevZ)
                    .m_85950_(0.7f, 0.3f, 1.0f, alpha).m_5752_();
                buf.m_252986_(mat, baseX, baseY + w, baseZ)
                    .m_85950_(0.9f, 0.6f, 1.0f, alpha * 0.5f).m_5752_();
                buf.m_252986_(mat, baseX, baseY - w, baseZ)
                    .m_85950_(0.9f, 0.6f, 1.0f, alpha * 0.5f).m_5752_();

                buf.m_252986_(mat, prevX, prevY, prevZ - w)
                    .m_85950_(0.7f, 0.3f, 1.0f, alpha).m_5752_();
                buf.m_252986_(mat, prevX, prevY, prevZ + w)
                    .m_85950_(0.7f, 0.3f, 1.0f, alpha).m_5752_();
                buf.m_252986_(mat, baseX, baseY, baseZ + w)
                    .m_85950_(0.9f, 0.6f, 1.0f, alpha * 0.5f).m_5752_();

                buf.m_252986_(mat, prevX, prevY, prevZ - w)
                    .m_85950_(0.7f, 0.3f, 1.0f, alpha).m_5752_();
                buf.m_252986_(mat, baseX, baseY, baseZ + w)
                    .m_85950_(0.9f, 0.6f, 1.0f, alpha * 0.5f).m_5752_();
                buf.m_252986_(mat, baseX, baseY, baseZ - w)
                    .m_85950_(0.9f, 0.6f, 1.0f, alpha * 0.5f).m_5752_();
            }

            // The segment end becomes the next start, as in the beam loop.
            prevX = baseX; prevY = baseY; prevZ = baseZ;
        }

        // Submits this arc alone, then pops the rotation so the next arc starts from the unrotated
        // origin.
        tess.m_85914_();
        ps.m_85849_();
    }
}
