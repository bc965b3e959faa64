/*
 * Draws a wand as five stacked textured boxes, topped by a pulsing translucent cube and short
 * flickering lightning arcs that radiate from it. Every animated value comes from one clock
 * reading taken at the start of each frame, so nothing is stored between frames. The arcs stay
 * steady within a cycle because each one reseeds a Random from the start of that cycle. The
 * overridden m_108829_ builds the transform, then calls renderBox for the shaft, renderGlowFace
 * for the cube and renderEnergyArcs for the bolts; the last two share one glow buffer and both
 * write through glowVertex.
 */
package com.evsavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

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

public class NoviceWandBEWLR extends BlockEntityWithoutLevelRenderer {

    private static final ResourceLocation WAND_TEX =
            new ResourceLocation("evsavex", "textures/item/novice_wand.png");
    private static final ResourceLocation WHITE_TEX =
            new ResourceLocation("evsavex", "textures/entity/ward_white.png");

    /**
     * One texture pixel as a fraction of a unit (1/16). It turns pixel counts into UVs and model
     * offsets.
     */
    private static final float PX = 0.0625F;

    private static final int ARC_COUNT = 3;
    private static final int ARC_SEGMENTS = 4;
    /**
     * 3.5 pixels of reach past the glow. Each side of the arc's centre line is offset by
     * ARC_WIDTH, so a ribbon is twice this wide.
     */
    private static final float ARC_LENGTH = 0.21875F;
    private static final float ARC_WIDTH = 0.01875F;
    /**
     * Seconds in one arc life; each arc restarts with a new shape every 0.4 s.
     */
    private static final float ARC_CYCLE = 0.4F;

    public NoviceWandBEWLR() {
        super(Minecraft.m_91087_().m_167982_(),
                Minecraft.m_91087_().m_167973_());
    }

    @Override
    public void m_108829_(ItemStack stack, ItemDisplayContext ctx,
                          PoseStack ps, MultiBufferSource buf, int light, int overlay) {
        // Seconds in [0, 100), wrapping every 100 s. For example, 123456789 ms gives 56789 ms
        // after the modulo, which is 56.789 s.
        float time = ((System.currentTimeMillis() % 100000L) / 1000.0F);

        ps.m_85836_();
        ps.m_252880_(0.5F, 0.0F, 0.5F);

        // Sway and bob apply only to these four held views; other display contexts render the wand
        // upright and still.
        boolean inHand = ctx == ItemDisplayContext.FIRST_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.FIRST_PERSON_LEFT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_RIGHT_HAND
                || ctx == ItemDisplayContext.THIRD_PERSON_LEFT_HAND;

        if (inHand) {
            // Sway swings between -3 and 3 and bob between -0.02 and 0.02 units, at different
            // rates so the motion does not repeat in step.
            float sway = (float) Math.sin(time * 1.2D) * 3.0F;
            float bob = (float) Math.sin(time * 0.8D) * 0.02F;
            ps.m_252781_(Axis.f_252403_.m_252977_(sway));
            ps.m_252880_(0.0F, bob, 0.0F);
        }

        VertexConsumer vc = buf.m_6299_(RenderType.m_110452_(WAND_TEX));

        // The boxes stack along y from 0 to 0.9375. Each one samples a single texture pixel:
        // 0,15,1,16 gives u 0 to 0.0625 and v 0.9375 to 1.
        renderBox(ps, vc, -0.0625F, 0.0F, -0.0625F, 0.0625F, 0.125F, 0.0625F, 0, 15, 1, 16, light, overlay);
        renderBox(ps, vc, -0.0625F, 0.125F, -0.0625F, 0.0625F, 0.4375F, 0.0625F, 4, 15, 5, 16, light, overlay);
        // This box is wider (±0.09375 against ±0.0625), forming a collar between the two shaft
        // sections.
        renderBox(ps, vc, -0.09375F, 0.4375F, -0.09375F, 0.09375F, 0.5F, 0.09375F, 8, 15, 9, 16, light, overlay);
        renderBox(ps, vc, -0.0625F, 0.5F, -0.0625F, 0.0625F, 0.8125F, 0.0625F, 4, 15, 5, 16, light, overlay);
        renderBox(ps, vc, -0.0625F, 0.8125F, -0.0625F, 0.0625F, 0.9375F, 0.0625F, 0, 15, 1, 16, light, overlay);

        // Pulse runs from 0 to 1, so glowSize runs from 0.1125 to 0.15 (an extra 0.6 px at most)
        // and glowAlpha runs from 0.3 to 0.5.
        float pulse = 0.5F + 0.5F * (float) Math.sin(time * 2.5D);
        float glowSize = (0.1125F + pulse * 0.6F * PX);
        float glowAlpha = 0.3F + 0.2F * pulse;

        VertexConsumer glow = buf.m_6299_(RenderType.m_110473_(WHITE_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // 14.5 × 1/16 = 0.90625, which lies inside the top box (0.8125 to 0.9375), so the glow
        // cube is centred in the wand's tip.
        float tipY = 14.5F * PX;
        float gs = glowSize;

        // The six faces, in order, are +z, -z, -x, +x, top and bottom, each a square of half-size
        // gs around (0, tipY, 0).
        renderGlowFace(glow, pose, norm,
                -gs, tipY - gs, gs, gs, tipY - gs, gs, gs, tipY + gs, gs, -gs, tipY + gs, gs,
                0, 0, 1, 0.6F, 0.75F, 1.0F, glowAlpha);
        renderGlowFace(glow, pose, norm,
                gs, tipY - gs, -gs, -gs, tipY - gs, -gs, -gs, tipY + gs, -gs, gs, tipY + gs, -gs,
                0, 0, 1, 0.6F, 0.75F, 1.0F, glowAlpha);
        renderGlowFace(glow, pose, norm,
                -gs, tipY - gs, -gs, -gs, tipY - gs, gs, -gs, tipY + gs, gs, -gs, tipY + gs, -gs,
                -1, 0, 0, 0.6F, 0.75F, 1.0F, glowAlpha);
        renderGlowFace(glow, pose, norm,
                gs, tipY - gs, gs, gs, tipY - gs, -gs, gs, tipY + gs, -gs, gs, tipY + gs, gs,
                1, 0, 0, 0.6F, 0.75F, 1.0F, glowAlpha);
        // The top face is whiter and up to 1.2× as opaque (0.6 at full pulse); the bottom face is
        // dimmer, at half alpha.
        renderGlowFace(glow, pose, norm,
                -gs, tipY + gs, gs, gs, tipY + gs, gs, gs, tipY + gs, -gs, -gs, tipY + gs, -gs,
                0, 1, 0, 0.7F, 0.85F, 1.0F, glowAlpha * 1.2F);
        renderGlowFace(glow, pose, norm,
                -gs, tipY - gs, -gs, gs, tipY - gs, -gs, gs, tipY - gs, gs, -gs, tipY - gs, gs,
                0, -1, 0, 0.5F, 0.65F, 0.9F, glowAlpha * 0.5F);

        // The arcs start at distance gs from the tip, so they track the cube's pulsing size.
        renderEnergyArcs(ps, glow, tipY, gs, time);

        ps.m_85849_();
    }

    private void renderEnergyArcs(PoseStack ps, VertexConsumer vc,
                                  float tipY, float cubeSize, float time) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // 1.37 is not a multiple of 0.4, so the three arcs sit at different points in their lives
        // at any moment.
        for (int arc = 0; arc < ARC_COUNT; arc++) {
            // Each arc has a unique timeline offset so they don't sync up
            float arcTime = (time + arc * 1.37F) % ARC_CYCLE;
            // Life is the fraction of the current 0.4 s cycle that has elapsed, in [0, 1).
            float life = arcTime / ARC_CYCLE;

            // Arc fades in quickly, then fades out over the rest of its life
            float alpha;
            // Alpha ramps up over the first 15% of life, then falls linearly to 0. For example,
            // life 0.075 gives 0.5 × 0.7 = 0.35, and life 0.5 gives 0.5/0.85 × 0.7 ≈ 0.41.
            if (life < 0.15F) {
                alpha = life / 0.15F;
            } else {
                alpha = (1.0F - life) / 0.85F;
            }
            alpha *= 0.7F;

            // This skips the nearly invisible start and end of each cycle without using any random
            // draws.
            if (alpha < 0.01F) continue;

            // Unique random direction for THIS cycle - changes every cycle
            // but stays stable for the full duration of the arc's life
            long seed = (long)((time - arcTime) * 100) * 7919L + arc * 6277L;
            // time - arcTime stays fixed for the whole cycle, so the arc keeps its shape until it
            // wraps. For example, arc 0 at time 1.25 has arcTime ≈ 0.05, a cycle start of 1.2 and
            // a seed of 120 × 7919 = 950280. The order of draws (three for direction, then three
            // per segment) fixes each arc's shape.
            Random arcRng = new Random(seed);

            // Random direction angle (full 360 degrees in all axes)
            float dirX = (arcRng.nextFloat() - 0.5F) * 2.0F;
            float dirY = (arcRng.nextFloat() - 0.5F) * 2.0F;
            float dirZ = (arcRng.nextFloat() - 0.5F) * 2.0F;
            // Each component is drawn in [-1, 1) and the vector is scaled to unit length. A
            // near-zero vector is skipped rather than divided.
            float dirLen = (float) Math.sqrt(dirX * dirX + dirY * dirY + dirZ * dirZ);
            if (dirLen < 0.01F) continue;
            dirX /= dirLen;
            dirY /= dirLen;
            dirZ /= dirLen;

            // Start right at the cube surface
            float startX = dirX * cubeSize;
            // The start point lies at distance cubeSize from the glow centre along the chosen
            // direction.
            float startY = tipY + dirY * cubeSize;
            float startZ = dirZ * cubeSize;

            // Build a jagged arc by offsetting each segment
            float prevX = startX, prevY = startY, prevZ = startZ;
            // segFrac takes the values 0.25, 0.5, 0.75 and 1, so reach grows by 0.0546875 per
            // segment up to the full 0.21875.
            for (int seg = 0; seg < ARC_SEGMENTS; seg++) {
                float segFrac = (seg + 1.0F) / ARC_SEGMENTS;
                float reach = ARC_LENGTH * segFrac;

                // Jagged offset - each segment wanders randomly off the
                // main direction, creating the irregular lightning-bolt look.
                float wanderScale = 1.5F * PX;
                // wanderScale is 0.09375, so each offset lies in [-0.046875, 0.046875).
                float jitterX = (arcRng.nextFloat() - 0.5F) * wanderScale;
                float jitterY = (arcRng.nextFloat() - 0.5F) * wanderScale;
                float jitterZ = (arcRng.nextFloat() - 0.5F) * wanderScale;

                // Each joint is placed from the straight line out of the centre plus fresh jitter.
                // The jitter does not build up from segment to segment.
                float nextX = (dirX * (cubeSize + reach) + jitterX);
                float nextY = tipY + dirY * (cubeSize + reach) + jitterY;
                float nextZ = (dirZ * (cubeSize + reach) + jitterZ);

                // Segments fade out as they get further from the source
                float segAlpha = alpha * (1.0F - segFrac * 0.6F);

                // Width tapers as it extends
                float w = ARC_WIDTH * (1.0F - segFrac * 0.5F);

                // Across the four segments, alpha is scaled by 0.85, 0.7, 0.55 and 0.4, and
                // half-width shrinks from about 0.0164 to 0.009375.
                renderArcSegment(vc, pose, norm,
                        prevX, prevY, prevZ, nextX, nextY, nextZ,
                        w, 0.4F, 0.7F, 1.0F, segAlpha);

                // Each segment starts at the previous segment's end, so the bolt stays unbroken.
                prevX = nextX;
                prevY = nextY;
                prevZ = nextZ;
            }
        }
    }

    private void renderArcSegment(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                                  float x1, float y1, float z1,
                                  float x2, float y2, float z2,
                                  float width, float r, float g, float b, float a) {
        float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;

        // (-dz, dx) is perpendicular to the segment in the horizontal plane, so every ribbon is
        // widened sideways, never vertically.
        float px = -dz, pz = dx;
        float pLen = (float) Math.sqrt(px * px + pz * pz);
        // A nearly vertical segment has no horizontal perpendicular, so the ribbon falls back to
        // widening along x.
        if (pLen < 0.0001F) {
            px = width;
            pz = 0;
        } else {
            px = (px / pLen) * width;
            pz = (pz / pLen) * width;
        }

        // The quad runs from x1 to x2 with corners at ±width, and every corner uses an upward
        // normal whatever the ribbon's slant.
        glowVertex(vc, pose, norm, x1 - px, y1, z1 - pz, r, g, b, a, 0, 1, 0);
        glowVertex(vc, pose, norm, x1 + px, y1, z1 + pz, r, g, b, a, 0, 1, 0);
        glowVertex(vc, pose, norm, x2 + px, y2, z2 + pz, r, g, b, a, 0, 1, 0);
        glowVertex(vc, pose, norm, x2 - px, y2, z2 - pz, r, g, b, a, 0, 1, 0);
    }

    /**
     * Draws an axis-aligned box from (x0,y0,z0) to (x1,y1,z1). Every face maps to the same UV
     * rectangle, given in texture pixels.
     */
    private void renderBox(PoseStack ps, VertexConsumer vc,
                           float x0, float y0, float z0, float x1, float y1, float z1,
                           int uPx, int vPx, int u2Px, int v2Px, int light, int overlay) {
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Pixel indices are turned into 0 to 1 texture coordinates; for example, 15 × 0.0625 =
        // 0.9375.
        float u0 = uPx * PX, v0 = vPx * PX, u1 = u2Px * PX, v1 = v2Px * PX;

        // The faces are written +z, -z, +x, -x, top, bottom, four vertices each. v1 sits at the
        // lower corners so the texture is not flipped.
        vertex(vc, pose, norm, x0, y0, z1, u0, v1, 0, 0, 1, light, overlay);
        vertex(vc, pose, norm, x1, y0, z1, u1, v1, 0, 0, 1, light, overlay);
        vertex(vc, pose, norm, x1, y1, z1, u1, v0, 0, 0, 1, light, overlay);
        vertex(vc, pose, norm, x0, y1, z1, u0, v0, 0, 0, 1, light, overlay);

        vertex(vc, pose, norm, x1, y0, z0, u0, v1, 0, 0, -1, light, overlay);
        vertex(vc, pose, norm, x0, y0, z0, u1, v1, 0, 0, -1, light, overlay);
        vertex(vc, pose, norm, x0, y1, z0, u1, v0, 0, 0, -1, light, overlay);
        vertex(vc, pose, norm, x1, y1, z0, u0, v0, 0, 0, -1, light, overlay);

        vertex(vc, pose, norm, x1, y0, z1, u0, v1, 1, 0, 0, light, overlay);
        vertex(vc, pose, norm, x1, y0, z0, u1, v1, 1, 0, 0, light, overlay);
        vertex(vc, pose, norm, x1, y1, z0, u1, v0, 1, 0, 0, light, overlay);
        vertex(vc, pose, norm, x1, y1, z1, u0, v0, 1, 0, 0, light, overlay);

        vertex(vc, pose, norm, x0, y0, z0, u0, v1, -1, 0, 0, light, overlay);
        vertex(vc, pose, norm, x0, y0, z1, u1, v1, -1, 0, 0, light, overlay);
        vertex(vc, pose, norm, x0, y1, z1, u1, v0, -1, 0, 0, light, overlay);
        vertex(vc, pose, norm, x0, y1, z0, u0, v0, -1, 0, 0, light, overlay);

        vertex(vc, pose, norm, x0, y1, z1, u0, v1, 0, 1, 0, light, overlay);
        vertex(vc, pose, norm, x1, y1, z1, u1, v1, 0, 1, 0, light, overlay);
        vertex(vc, pose, norm, x1, y1, z0, u1, v0, 0, 1, 0, light, overlay);
        vertex(vc, pose, norm, x0, y1, z0, u0, v0, 0, 1, 0, light, overlay);

        vertex(vc, pose, norm, x0, y0, z0, u0, v1, 0, -1, 0, light, overlay);
        vertex(vc, pose, norm, x1, y0, z0, u1, v1, 0, -1, 0, light, overlay);
        vertex(vc, pose, norm, x1, y0, z1, u1, v0, 0, -1, 0, light, overlay);
        vertex(vc, pose, norm, x0, y0, z1, u0, v0, 0, -1, 0, light, overlay);
    }

    /**
     * Writes one opaque white vertex, so the texture's colours show unchanged, using the caller's
     * light and overlay.
     */
    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                        float x, float y, float z, float u, float v,
                        float nx, float ny, float nz, int light, int overlay) {
        vc.m_252986_(pose, x, y, z).m_6122_(255, 255, 255, 255)
                .m_7421_(u, v).m_86008_(overlay).m_85969_(light)
                .m_252939_(norm, nx, ny, nz).m_5752_();
    }

    /**
     * Writes four corners in the given order with one shared normal and colour.
     */
    private void renderGlowFace(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                                float x1, float y1, float z1, float x2, float y2, float z2,
                                float x3, float y3, float z3, float x4, float y4, float z4,
                                float nx, float ny, float nz, float r, float g, float b, float a) {
        glowVertex(vc, pose, norm, x1, y1, z1, r, g, b, a, nx, ny, nz);
        glowVertex(vc, pose, norm, x2, y2, z2, r, g, b, a, nx, ny, nz);
        glowVertex(vc, pose, norm, x3, y3, z3, r, g, b, a, nx, ny, nz);
        glowVertex(vc, pose, norm, x4, y4, z4, r, g, b, a, nx, ny, nz);
    }

    private void glowVertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                            float x, float y, float z, float r, float g, float b, float a,
                            float nx, float ny, float nz) {
        // Every glow vertex samples the texture at (0.5, 0.5), so only the colour argument sets
        // its tint. It uses a fixed light value and the library's default overlay rather than the
        // caller's values.
        vc.m_252986_(pose, x, y, z).m_85950_(r, g, b, a)
                .m_7421_(0.5F, 0.5F).m_86008_(OverlayTexture.f_118083_)
                .m_85969_(15728880).m_252939_(norm, nx, ny, nz).m_5752_();
    }
}
