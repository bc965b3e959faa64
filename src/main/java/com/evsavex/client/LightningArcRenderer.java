/*
 * Draws blue lightning arcs in two ways. renderArcs draws four arcs that start at the origin of
 * the given PoseStack, plus a short flash arc in some frames. Their shapes come from a seed built
 * from the entity's id and its f_19797_ value. addArc queues world-space arcs in a shared static
 * list. On each AFTER_TRANSLUCENT_BLOCKS stage, onRenderLevel ages every queued arc, reshapes it
 * on even passes, fades it, draws it, and drops it after six passes. Both paths turn point lists
 * into quads, drawing a wide outer strip and then a narrow inner strip over it.
 */
package com.evsavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Voltaic arc renderer.
 * <p>
 * Arc arrangement (cohesive cluster):
 * - ALL arcs start at the entity's centre
 * - 4 persistent arcs radiate in different directions with slow swaying tilt
 * - Each arc bends, and ~35 % of them curve back toward the centre at the tip
 * - Every 10 ticks a brief 5th bonus arc flashes in a new direction
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(modid = "evsavex", value = Dist.CLIENT)
public class LightningArcRenderer {

    // ═══════════════════════════ World-space persistent arcs ═══════════════════════════

    private static final List<WorldArc> activeWorldArcs = new ArrayList<>();

    /**
     * Only queues the arc; it is first drawn, and its age first counted, on the next
     * AFTER_TRANSLUCENT_BLOCKS stage event.
     */
    public static void addArc(double srcX, double srcY, double srcZ, double dstX, double dstY, double dstZ) {
        activeWorldArcs.add(new WorldArc(srcX, srcY, srcZ, dstX, dstY, dstZ));
    }

    /**
     * A straight source-to-destination bolt in world coordinates, with a jagged main path and one
     * side branch, both rebuilt while it lives.
     */
    static class WorldArc {
        final double srcX, srcY, srcZ, dstX, dstY, dstZ;
        /**
         * Counted in render-stage passes, not game ticks, because ticksAlive rises once per
         * onRenderLevel call.
         */
        final int maxTicks = 6;
        int ticksAlive = 0;
        Vec3[] segments;
        Vec3[] branchSegments;
        final int segmentCount;

        WorldArc(double srcX, double srcY, double srcZ, double dstX, double dstY, double dstZ) {
            this.srcX = srcX;
            this.srcY = srcY;
            this.srcZ = srcZ;
            this.dstX = dstX;
            this.dstY = dstY;
            this.dstZ = dstZ;
            double dist = Math.sqrt((dstX - srcX) * (dstX - srcX) +
                    (dstY - srcY) * (dstY - srcY) +
                    (dstZ - srcZ) * (dstZ - srcZ));
            // About two segments per block of distance, never fewer than 4; a 3.0-block arc gets 6
            // segments, a 1.0-block arc gets max(4, 2) = 4.
            this.segmentCount = Math.max(4, (int) (dist * 2.0));
            regenerateSegments();
        }

        void regenerateSegments() {
            segments = generateJaggedWorldPath(srcX, srcY, srcZ, dstX, dstY, dstZ, segmentCount, 0.4);
            // The branch leaves from a point in the first two thirds of the path; with 6 segments
            // this is index 2 + nextInt(2), so 2 or 3, which always lies inside the count + 1
            // points.
            int branchStart = segmentCount / 3 + worldRand.nextInt(Math.max(1, segmentCount / 3));
            if (branchStart < segments.length) {
                Vec3 mid = segments[branchStart];
                // The branch ends near the destination, shifted by up to ±1 block on each axis,
                // and has half as many segments as the main path.
                double offX = dstX + (worldRand.nextDouble() - 0.5) * 2.0;
                double offY = dstY + (worldRand.nextDouble() - 0.5) * 2.0;
                double offZ = dstZ + (worldRand.nextDouble() - 0.5) * 2.0;
                branchSegments = generateJaggedWorldPath(mid.f_82479_, mid.f_82480_, mid.f_82481_, offX, offY, offZ,
                        segmentCount / 2, 0.3);
            }
        }

        /**
         * Returns count + 1 points whose two ends are exact; each interior point lies on the
         * straight line at fraction i/count, moved by up to ±jitter/2 on each axis.
         */
        static Vec3[] generateJaggedWorldPath(double sx, double sy, double sz,
                                              double ex, double ey, double ez,
                                              int count, double jitter) {
            Vec3[] pts = new Vec3[count + 1];
            pts[0] = new Vec3(sx, sy, sz);
            pts[count] = new Vec3(ex, ey, ez);
            // Starting at 1 and stopping before count leaves both endpoints unjittered, so the
            // bolt always touches its source and destination.
            for (int i = 1; i < count; i++) {
                double t = (double) i / count;
                pts[i] = new Vec3(
                        sx + (ex - sx) * t + (worldRand.nextDouble() - 0.5) * jitter,
                        sy + (ey - sy) * t + (worldRand.nextDouble() - 0.5) * jitter,
                        sz + (ez - sz) * t + (worldRand.nextDouble() - 0.5) * jitter
                );
            }
            return pts;
        }
    }

    /**
     * Shared by every WorldArc; renderArcs does not use it and builds its own seeded generators
     * instead.
     */
    private static final Random worldRand = new Random();

    // ═══════════════════════════ Constants ═══════════════════════════

    private static final int ARC_COUNT = 4;
    /**
     * Each arc has 7 points; renderSingleArc draws 2 random floats per point, and this count fixes
     * how far the seeded stream advances per arc.
     */
    private static final int SEGMENTS_PER_ARC = 6;
    private static final float ARC_RADIUS = 1.2F;
    private static final float ARC_WIDTH = 0.04F;
    private static final float INNER_WIDTH = 0.015F;

    /**
     * Colour and alpha of the wide outer strip; the INNER values are brighter and more opaque and
     * are drawn over it.
     */
    private static final float OUTER_R = 0.3F, OUTER_G = 0.5F, OUTER_B = 1.0F, OUTER_A = 0.6F;
    private static final float INNER_R = 0.7F, INNER_G = 0.85F, INNER_B = 1.0F, INNER_A = 0.9F;

    // ═══════════════════════════ Public API ═══════════════════════════

    public static void renderArcs(Entity entity, float partialTick, PoseStack ps,
                                  MultiBufferSource bufferSource, int packedLight) {

        float time = entity.f_19797_ + partialTick;

        // Use entity-stable random seed so arcs don't completely teleport/jump randomly!
        // It changes every 3 ticks (tickCount / 3)
        long seed = entity.m_19879_() * 31L + entity.f_19797_ / 3;
        // Arcs are drawn in the order they consume this stream, so the same seed redraws the same
        // shapes; changing how many numbers a step draws reshapes every later arc.
        Random rand = new Random(seed);

        ps.m_85836_();
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110502_());

        // ── 4 Persistent arcs, all starting from centre ───────────────
        for (int arc = 0; arc < ARC_COUNT; arc++) {
            float arcPhase = rand.nextFloat() * 360.0F;
            float arcTilt = (rand.nextFloat() - 0.5F) * 180.0F; // -90 to +90 deg
            // About 35% of arcs, chosen by the seed, use the out-and-back radius profile in
            // renderSingleArc.
            boolean returnsToCenter = rand.nextFloat() < 0.35F;

            renderSingleArc(ps, vc, time, arc, arcPhase, arcTilt, returnsToCenter, rand);
        }

        // ── Briefly every 10 ticks: 5th bonus arc ─────────────────
        if (entity.f_19797_ / 2 % 5 == 0) {
            // The enclosing test holds when f_19797_/2 is a multiple of 5, so for f_19797_ = 0, 1,
            // 10, 11, 20, 21 and so on. At 20 the flash angle is 10 × 73 = 730 degrees, so each
            // flash window points somewhere new.
            float flashPhase = (entity.f_19797_ / 2 % 360) * 73.0F;
            // A separate generator keeps the flash from consuming numbers from the persistent
            // arcs' stream.
            Random flashRand = new Random(seed + 999L);
            renderFlashArc(ps, vc, time, flashPhase, flashRand);
        }

        ps.m_85849_();
    }

    // ═══════════════════════════ Internal arc builders ═══════════════════

    /**
     * Renders one persistent arc starting from (0,0,0) (the entity centre).
     */
    private static void renderSingleArc(PoseStack ps, VertexConsumer vc, float time,
                                        int arcIndex, float phase, float tilt,
                                        boolean returnsToCenter, Random rand) {

        float[][] points = new float[SEGMENTS_PER_ARC + 1][3];

        // Slow directional rotation + sway
        float baseAngle = phase + time * (15.0F + arcIndex * 7.0F);
        // Tilt sways with a slow sine wave
        float baseTilt = tilt + Mth.m_14031_(time * 0.05F + arcIndex) * 30.0F;

        // Point 0 has t = 0 and so sits at the origin; the later points follow the radius and the
        // 90-degree sweep below.
        for (int i = 0; i <= SEGMENTS_PER_ARC; i++) {
            float t = i / (float) SEGMENTS_PER_ARC;  // 0..1

            // Radius: go out, optionally come back in
            float dist;
            // This branch shapes the radius with Mth.m_14031_ of t·π instead of growing it
            // linearly from 0 to ARC_RADIUS.
            if (returnsToCenter) {
                // Arc out then curve back toward centre
                dist = ARC_RADIUS * Mth.m_14031_(t * (float) Math.PI);
            } else {
                // Standard outward arc
                dist = ARC_RADIUS * t;
            }

            // Each arc bends through 90 degrees of heading from its first point to its last.
            float angle = baseAngle + t * 90.0F;
            float angleRad = angle * (float) (Math.PI / 180.0);
            float tiltRad = baseTilt * (float) (Math.PI / 180.0);

            // baseTilt acts as elevation, so the horizontal reach shrinks and the height grows as
            // the tilt moves away from zero.
            float px = Mth.m_14089_(angleRad) * Mth.m_14089_(tiltRad) * dist;
            float py = Mth.m_14031_(tiltRad) * dist;
            float pz = Mth.m_14031_(angleRad) * Mth.m_14089_(tiltRad) * dist;

            // Jaggedness
            float jitter = (rand.nextFloat() - 0.5F) * 0.3F * (1.0F - Math.abs(t * 2.0F - 1.0F));
            // The factor 1 − |2t − 1| is 0 at both ends and 1 at t = 0.5, so the offset reaches at
            // most ±0.15 in the middle and the start stays at the centre.
            float jitterY = (rand.nextFloat() - 0.5F) * 0.3F * (1.0F - Math.abs(t * 2.0F - 1.0F));
            points[i][0] = px + jitter;
            points[i][1] = py + jitterY;
            points[i][2] = pz + jitter * 0.5F;
        }

        // The wide outer strip is drawn first, so the narrow inner core is laid over it.
        renderArcStrip(ps, vc, points, ARC_WIDTH, OUTER_R, OUTER_G, OUTER_B, OUTER_A);
        renderArcStrip(ps, vc, points, INNER_WIDTH, INNER_R, INNER_G, INNER_B, INNER_A);
    }

    /**
     * A brief 5th arc flash — slightly wider and brighter to signal the change.
     */
    private static void renderFlashArc(PoseStack ps, VertexConsumer vc, float time,
                                       float phase, Random rand) {

        // Flash arc uses 3 segments, starts near the centre
        float[][] points = new float[4][3];
        float angle = phase;
        float angleRad = angle * (float) (Math.PI / 180.0);

        // Unlike the persistent arcs, the flash does not depend on time; it reaches 0.8 ×
        // ARC_RADIUS and sweeps only 0.5 radians.
        for (int i = 0; i < 4; i++) {
            float t = i / 3.0F;
            float dist = ARC_RADIUS * t * 0.8F;
            float a = angleRad + t * 0.5F;
            points[i][0] = Mth.m_14089_(a) * dist + (rand.nextFloat() - 0.5F) * 0.2F;
            // Height is pure noise of up to ±0.2, so the flash stays near the horizontal plane.
            points[i][1] = (rand.nextFloat() - 0.5F) * 0.4F;
            points[i][2] = Mth.m_14031_(a) * dist + (rand.nextFloat() - 0.5F) * 0.2F;
        }

        renderArcStrip(ps, vc, points, ARC_WIDTH * 1.5F, 0.8F, 0.9F, 1.0F, 0.85F);
        renderArcStrip(ps, vc, points, INNER_WIDTH * 1.5F, 1.0F, 1.0F, 1.0F, 0.95F);
    }

    // ═══════════════════════════ Shared geometry helper ══════════════════

    private static void renderArcStrip(PoseStack ps, VertexConsumer vc,
                                       float[][] points, float width,
                                       float r, float g, float b, float a) {
        // A single point gives no segment to draw.
        if (points.length < 2) return;
        Matrix4f matrix = ps.m_85850_().m_252922_();

        for (int i = 0; i < points.length - 1; i++) {
            float x0 = points[i][0], y0 = points[i][1], z0 = points[i][2];
            float x1 = points[i + 1][0], y1 = points[i + 1][1], z1 = points[i + 1][2];

            float dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
            float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
            // Near-zero segments are skipped, which also keeps the divisions by len below finite.
            if (len < 0.001F) continue;

            float px, py, pz;
            // A steep segment (more than 90% vertical) takes its side vector in the Y-Z plane, and
            // a flatter one takes it in the X-Z plane. A segment along +X gets (0, 0, 1), and a
            // vertical one also gets (0, 0, 1).
            if (Math.abs(dy / len) > 0.9F) {
                px = 0;
                py = -dz / len;
                pz = dy / len;
            } else {
                px = -dz / len;
                py = 0;
                pz = dx / len;
            }

            // The side vector is not renormalised, so a segment just below the steep threshold
            // gets a strip of about 0.44 of the nominal width.
            float hw = width * 0.5F;

            // Four vertices per segment in the order start+, start−, end−, end+, forming one flat
            // quad whose plane does not turn toward the camera.
            vc.m_252986_(matrix, x0 + px * hw, y0 + py * hw, z0 + pz * hw).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(matrix, x0 - px * hw, y0 - py * hw, z0 - pz * hw).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(matrix, x1 - px * hw, y1 - py * hw, z1 - pz * hw).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(matrix, x1 + px * hw, y1 + py * hw, z1 + pz * hw).m_85950_(r, g, b, a).m_5752_();
        }
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // Drawing only at this one stage keeps the ageing below to a single step per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        // With nothing queued, the method returns before touching the PoseStack or the buffers.
        if (activeWorldArcs.isEmpty()) return;

        Minecraft mc = Minecraft.m_91087_();
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();

        ps.m_85836_();
        // The camera coordinates are passed negated so that WorldArc points, stored in world
        // coordinates, line up with the view.
        ps.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110502_());

        Iterator<WorldArc> it = activeWorldArcs.iterator();
        while (it.hasNext()) {
            WorldArc arc = it.next();
            // Age is advanced before the lifetime check, so an arc is drawn on passes 1 through 6
            // and removed on pass 7.
            arc.ticksAlive++;
            if (arc.ticksAlive > arc.maxTicks) {
                // Removing through the iterator is what allows the list to shrink while it is
                // being walked.
                it.remove();
                continue;
            }
            // On passes 2, 4 and 6 the path and branch are rebuilt, which makes the bolt flicker
            // while its endpoints stay fixed.
            if (arc.ticksAlive % 2 == 0) arc.regenerateSegments();
            // The fade is linear in the pass count: 5/6 on the first pass, 0.5 on pass 3, and 0 on
            // pass 6.
            float alpha = 1.0F - (arc.ticksAlive / (float) arc.maxTicks);
            renderWorldArc(ps, vc, arc, alpha);
        }

        ps.m_85849_();
        // After the loop, the buffer source is given the same render type used to collect the arc
        // vertices.
        bufferSource.m_109912_(RenderType.m_110502_());
    }

    private static void renderWorldArc(PoseStack ps, VertexConsumer vc, WorldArc arc, float alpha) {
        Matrix4f mat = ps.m_85850_().m_252922_();
        // Three layers: a wide dim halo, a narrow core at full alpha, and a half-alpha branch; the
        // branch layer is skipped while branchSegments is still null.
        renderWorldArcStrip(mat, vc, arc.segments, 0.06F, 0.3F, 0.5F, 1.0F, alpha * 0.8F);
        renderWorldArcStrip(mat, vc, arc.segments, 0.025F, 0.7F, 0.85F, 1.0F, alpha);
        if (arc.branchSegments != null)
            renderWorldArcStrip(mat, vc, arc.branchSegments, 0.04F, 0.4F, 0.6F, 1.0F, alpha * 0.5F);
    }

    /**
     * Same quad rule as renderArcStrip, but it reads Vec3 points and casts their coordinates to
     * float.
     */
    private static void renderWorldArcStrip(Matrix4f mat, VertexConsumer vc,
                                            Vec3[] points, float width,
                                            float r, float g, float b, float a) {
        for (int i = 0; i < points.length - 1; i++) {
            Vec3 start = points[i], end = points[i + 1];
            float dx = (float) (end.f_82479_ - start.f_82479_);
            float dy = (float) (end.f_82480_ - start.f_82480_);
            float dz = (float) (end.f_82481_ - start.f_82481_);
            float len = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
            if (len < 0.001F) continue;

            float px, py, pz;
            if (Math.abs(dy / len) > 0.9F) {
                px = 0;
                py = -dz / len;
                pz = dy / len;
            } else {
                px = -dz / len;
                py = 0;
                pz = dx / len;
            }

            float hw = width * 0.5F;
            vc.m_252986_(mat, (float) start.f_82479_ + px * hw, (float) start.f_82480_ + py * hw, (float) start.f_82481_ + pz * hw).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, (float) start.f_82479_ - px * hw, (float) start.f_82480_ - py * hw, (float) start.f_82481_ - pz * hw).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, (float) end.f_82479_ - px * hw, (float) end.f_82480_ - py * hw, (float) end.f_82481_ - pz * hw).m_85950_(r, g, b, a).m_5752_();
            vc.m_252986_(mat, (float) end.f_82479_ + px * hw, (float) end.f_82480_ + py * hw, (float) end.f_82481_ + pz * hw).m_85950_(r, g, b, a).m_5752_();
        }
    }

}
