/*
 * Draws gesture strokes each frame from SpellGestureTracker's shared static state: lingering
 * finalized strokes faded by age, the stroke being drawn at full strength, and the cast snapshot
 * as a wider white-cored flash. onRenderLevel sets up blending, one quad buffer and a
 * camera-relative pose. renderStroke turns each pair of consecutive points into a camera-facing
 * ribbon segment, and emitQuad writes its corners. Depth testing and culling are off while
 * drawing, so strokes show through blocks and from either side.
 */
package com.evsavex.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

/**
 * Renders spell-gesture strokes as a bright glowing line in the world.
 *
 * Each stroke fades after a fixed number of ticks.
 * Cast-flash: on cast, all matched strokes blaze for a few ticks.
 */
@OnlyIn(Dist.CLIENT)
@Mod.EventBusSubscriber(value = Dist.CLIENT, modid = "evsavex")
public class SpellGestureRenderer {

    // Normal drawing/lingering stroke — warm orange glow + bright white core
    private static final float OUTER_WIDTH = 0.14f;
    /**
     * Outer alpha is multiplied by each segment's alpha, so the glow never exceeds half opacity.
     */
    private static final float OUTER_R = 1.0f, OUTER_G = 0.55f, OUTER_B = 0.1f, OUTER_A = 0.50f;

    /**
     * The core is narrower and emitted after the glow for every segment, so with depth testing off
     * it blends on top of it.
     */
    private static final float INNER_WIDTH = 0.055f;
    private static final float INNER_R = 1.0f, INNER_G = 0.95f, INNER_B = 0.7f, INNER_A = 1.0f;

    // Cast-flash — larger bright burst on successful cast
    private static final float FLASH_OUTER_W = 0.18f;
    /**
     * Flash widths apply only when renderStroke's flash flag is true; flash colours are written
     * inline there.
     */
    private static final float FLASH_INNER_W = 0.07f;

    // Length of the cast flash in ticks, used to fade it out
    private static final float CAST_FLASH_TICKS_F = 10.0f;

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The handler returns at every other stage, so strokes are drawn only after translucent
        // blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;

        Minecraft mc = Minecraft.m_91087_();
        // Without a local player there is nothing to draw, and the tick counter below comes from
        // that player.
        if (mc.f_91074_ == null) return;

        // Stroke fades are computed against this player tick count.
        int gameTick = mc.f_91074_.f_19797_;

        // An active stroke needs at least two points, because one point forms no segment.
        boolean hasActive = SpellGestureTracker.drawing
                && SpellGestureTracker.currentStroke != null
                && SpellGestureTracker.currentStroke.points.size() >= 2;
        boolean hasLingering = !SpellGestureTracker.strokes.isEmpty();
        boolean hasFlash = SpellGestureTracker.castFlashTicks > 0
                && SpellGestureTracker.castSnapshot != null;

        // Returning early here leaves render state and the pose stack untouched when nothing is
        // visible.
        if (!hasActive && !hasLingering && !hasFlash) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack ps = event.getPoseStack();
        ps.m_85836_();
        // Shifting by the negated camera position lets world-space points be fed in directly. The
        // push above must stay paired with the pop at the end.
        ps.m_85837_(-cam.f_82479_, -cam.f_82480_, -cam.f_82481_);

        Matrix4f mat = ps.m_85850_().m_252922_();

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        RenderSystem.disableDepthTest();
        RenderSystem.disableCull();

        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        // All three groups share this one buffer and are submitted together in a single draw
        // below.
        buf.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);

        // ── Lingering strokes ─────────────────────────────────────────────────
        if (hasLingering) {
            for (SpellGestureTracker.Stroke s : SpellGestureTracker.strokes) {
                float fade = SpellGestureTracker.getStrokeFade(s, gameTick);
                // Fully faded strokes are skipped but stay in the list until tickStrokes removes
                // them.
                if (fade <= 0.0f) continue;
                renderStroke(mat, buf, s.points, cam, fade, false);
            }
        }

        // ── Currently-drawing stroke (always full brightness) ─────────────────
        if (hasActive) {
            // Emitted after the lingering strokes so it blends over them.
            renderStroke(mat, buf, SpellGestureTracker.currentStroke.points, cam, 1.0f, false);
        }

        // ── Cast-flash — large bright burst on successful spell cast ──────────
        if (hasFlash) {
            // castFlashTicks 10 gives alpha 1.0 and 5 gives 0.5. The tracker's CAST_FLASH_DURATION
            // is also 10, so the two must match or the flash starts off full strength.
            float flashAlpha = (float) SpellGestureTracker.castFlashTicks / CAST_FLASH_TICKS_F;
            for (List<Vec3> stroke : SpellGestureTracker.castSnapshot) {
                renderStroke(mat, buf, stroke, cam, flashAlpha, true);
            }
        }

        // After the single draw, depth test, culling and blending are restored before the pose is
        // popped.
        tess.m_85914_();
        RenderSystem.enableDepthTest();
        RenderSystem.enableCull();
        RenderSystem.disableBlend();
        ps.m_85849_();
    }

    /**
     * Each segment's width vector is perpendicular to both the segment and the direction from its
     * midpoint to the camera, so the ribbon faces the viewer.
     */
    private static void renderStroke(Matrix4f mat, BufferBuilder buf,
                                     List<Vec3> points, Vec3 cam, float alpha, boolean flash) {
        if (points.size() < 2) return;
        int n = points.size();

        for (int i = 0; i < n - 1; i++) {
            Vec3 p0 = points.get(i);
            Vec3 p1 = points.get(i + 1);

            Vec3 segDir = p1.m_82546_(p0);
            double segLen = segDir.m_82553_();
            // Near-duplicate points are skipped to avoid normalizing by an almost-zero length.
            if (segLen < 0.001) continue;
            segDir = segDir.m_82490_(1.0 / segLen);

            // Perpendicular to segment, chosen to face the camera (billboard style)
            Vec3 segMid = p0.m_82549_(p1).m_82490_(0.5);
            Vec3 toCamera = cam.m_82546_(segMid);
            double tcLen = toCamera.m_82553_();
            // A camera sitting on the midpoint gives no usable direction, so world up is used
            // instead.
            if (tcLen < 0.01) {
                toCamera = new Vec3(0, 1, 0);
            } else {
                toCamera = toCamera.m_82490_(1.0 / tcLen);
            }

            Vec3 perp = segDir.m_82537_(toCamera);
            double perpLen = perp.m_82553_();
            // A segment pointing at the camera makes the cross product vanish. World up is tried
            // next, then the X axis for a vertical segment.
            if (perpLen < 0.01) {
                perp = segDir.m_82537_(new Vec3(0, 1, 0));
                perpLen = perp.m_82553_();
                if (perpLen < 0.01) {
                    perp = segDir.m_82537_(new Vec3(1, 0, 0));
                    perpLen = perp.m_82553_();
                }
            }
            perp = perp.m_82490_(1.0 / perpLen);

            // Taper alpha toward the beginning of the stroke
            float ageFade = 0.5f + 0.5f * ((float) i / (n - 1));
            float segAlpha = alpha * ageFade;

            // The flash glow uses 70% of the segment alpha and the white core uses the full value.
            if (flash) {
                // Flash: large glow + white core
                emitQuad(mat, buf, p0, p1, perp, FLASH_OUTER_W,
                        1.0f, 0.9f, 0.4f, segAlpha * 0.7f);
                emitQuad(mat, buf, p0, p1, perp, FLASH_INNER_W,
                        1.0f, 1.0f, 1.0f, segAlpha);
            } else {
                // Normal: orange glow + bright core
                emitQuad(mat, buf, p0, p1, perp, OUTER_WIDTH,
                        OUTER_R, OUTER_G, OUTER_B, OUTER_A * segAlpha);
                emitQuad(mat, buf, p0, p1, perp, INNER_WIDTH,
                        INNER_R, INNER_G, INNER_B, INNER_A * segAlpha);
            }
        }
    }

    /**
     * Both endpoints are offset by half the width along perp, and the corners go p0+, p0-, p1-,
     * p1+ around the quad's edge. A width of 0.14 puts each edge 0.07 from the centreline.
     */
    private static void emitQuad(Matrix4f mat, BufferBuilder buf,
                                 Vec3 p0, Vec3 p1, Vec3 perp, float width,
                                 float r, float g, float b, float a) {
        float hw = width * 0.5f;

        float px = (float) perp.f_82479_ * hw;
        float py = (float) perp.f_82480_ * hw;
        float pz = (float) perp.f_82481_ * hw;

        buf.m_252986_(mat, (float)p0.f_82479_ + px, (float)p0.f_82480_ + py, (float)p0.f_82481_ + pz).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(mat, (float)p0.f_82479_ - px, (float)p0.f_82480_ - py, (float)p0.f_82481_ - pz).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(mat, (float)p1.f_82479_ - px, (float)p1.f_82480_ - py, (float)p1.f_82481_ - pz).m_85950_(r, g, b, a).m_5752_();
        buf.m_252986_(mat, (float)p1.f_82479_ + px, (float)p1.f_82480_ + py, (float)p1.f_82481_ + pz).m_85950_(r, g, b, a).m_5752_();
    }
}
