/*
 * Renders a Ward as a translucent four-sided box between its bottom and top Y, built from the
 * entity's four corner blocks. m_7392_ computes the corner centres once and passes them, with the
 * entity position and one time value, to six passes: walls, top and bottom caps, corner pillars,
 * edge bands, glyph rings that travel along the perimeter, and glyph columns that scroll up each
 * wall. Corners and heights are world values, so every pass subtracts the entity position before
 * emitting vertices. The shared rng field is reseeded per ring and per column, so the same letters
 * appear in each frame.
 */
package com.evsavex.client;

import com.evsavex.entity.WardEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

public class WardRenderer extends EntityRenderer<WardEntity> {

    /**
     * Texture for every quad pass, mapped over the whole image on each quad.
     */
    private static final ResourceLocation WARD_TEX = new ResourceLocation("evsavex", "textures/entity/ward_white.png");
    /**
     * Font style given to every letter in both glyph passes.
     */
    private static final ResourceLocation ALT_FONT = new ResourceLocation("minecraft", "alt");
    private static RenderType wardTranslucent(ResourceLocation tex) { return WardRenderType.wardTranslucent(tex); }

    /**
     * Each glyph is one of these 26 characters, picked by rng and shown in ALT_FONT.
     */
    private static final String GLYPH_CHARS = "abcdefghijklmnopqrstuvwxyz";
    /**
     * Vertical slot height per glyph ring, also used to decide how many rings fit.
     */
    private static final float BAND_SPACING = 12.0f;
    private static final int GLYPHS_PER_BAND = 14;
    private static final float GLYPH_SCALE = 0.07f;
    /**
     * Distance ring glyphs stand off their edge along its normal.
     */
    private static final float GLYPH_OFFSET = 0.35f;

    /**
     * Colour of walls and caps; the P values tint pillars and edge bands.
     */
    private static final float WR = 0.15f, WG = 0.35f, WB = 0.92f;
    private static final float PR = 0.30f, PG = 0.55f, PB = 1.0f;

    /**
     * Reseeded before every ring and column, so the letters drawn depend only on band, wall and
     * column index, not on earlier frames.
     */
    private final Random rng = new Random();

    private static final float VERT_COL_SPACING = 6.0f;
    private static final float VERT_GLYPH_SPACING = 1.2f;
    private static final float VERT_GLYPH_SCALE = 0.06f;
    private static final float VERT_OFFSET = 0.25f;

    public WardRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public ResourceLocation m_5478_(WardEntity entity) { return WARD_TEX; }

    @Override
    public void m_7392_(WardEntity entity, float yaw, float partial, PoseStack ps, MultiBufferSource buf, int light) {
        // When the entity reports invalid data nothing is drawn at all.
        if (!entity.hasValidData()) return;
        // One time value drives every pulse and scroll below, keeping the passes in step within a
        // frame.
        float time = entity.f_19797_ + partial;

        // Corner positions at block centres (world X,Z + 0.5)
        double[][] c = new double[4][2];
        for (int i = 0; i < 4; i++) {
            c[i][0] = entity.getCornerX(i) + 0.5;
            c[i][1] = entity.getCornerZ(i) + 0.5;
        }

        double topY = entity.getTopY();
        double botY = entity.getBottomY();
        double ex = entity.m_20185_(), ey = entity.m_20186_(), ez = entity.m_20189_();

        // All six passes read the same corner, height and position values, and none of them writes
        // to the corner array.
        renderWalls(ps, buf, c, topY, botY, ex, ey, ez, time);
        renderCaps(ps, buf, c, topY, botY, ex, ey, ez, time);
        renderCornerPillars(ps, buf, c, topY, botY, ex, ey, ez, time);
        renderEdgeBands(ps, buf, c, topY, botY, ex, ey, ez, time);
        renderGlyphs(ps, buf, c, topY, botY, ex, ey, ez, time);
        renderVerticalGlyphs(ps, buf, c, topY, botY, ex, ey, ez, time);
    }

    private void renderWalls(PoseStack ps, MultiBufferSource buf, double[][] c,
                              double topY, double botY, double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // The pulse runs from 0 to 1, so wall alpha swings between 0.06 and 0.09; a full cycle
        // takes about 157 units of time (2π / 0.04).
        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.04);
        float alpha = 0.06f + 0.03f * pulse;

        for (int i = 0; i < 4; i++) {
            // Edge i runs from corner i to corner i+1, with j wrapping 3 back to 0 to close the
            // loop.
            int j = (i + 1) % 4;
            float x1 = (float)(c[i][0] - ex), z1 = (float)(c[i][1] - ez);
            float x2 = (float)(c[j][0] - ex), z2 = (float)(c[j][1] - ez);
            float yb = (float)(botY - ey), yt = (float)(topY - ey);

            float dx = x2 - x1, dz = z2 - z1;
            float len = (float) Math.sqrt(dx * dx + dz * dz);
            // Coincident corners give no wall; skipping also avoids dividing by a near-zero
            // length.
            if (len < 0.001f) continue;
            // Edge direction turned a quarter turn in the XZ plane: an edge along +X (dx 1, dz 0)
            // yields (0, 1), the +Z direction. The band, perimeter and column code use the same
            // formula, so all agree on the side.
            float nx = -dz / len, nz = dx / len;

            // The wall spans the full height from botY to topY, bottom edge first.
            quad(vc, pose, norm, x1, yb, z1, x2, yb, z2, x2, yt, z2, x1, yt, z1, WR, WG, WB, alpha, nx, 0, nz);
        }
    }

    private void renderCaps(PoseStack ps, MultiBufferSource buf, double[][] c,
                             double topY, double botY, double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.04);
        // Caps are fainter than walls, alpha between 0.04 and 0.06.
        float alpha = 0.04f + 0.02f * pulse;

        float[] x = new float[4], z = new float[4];
        for (int i = 0; i < 4; i++) {
            x[i] = (float)(c[i][0] - ex);
            z[i] = (float)(c[i][1] - ez);
        }

        float yt = (float)(topY - ey);
        quad(vc, pose, norm, x[0], yt, z[0], x[1], yt, z[1], x[2], yt, z[2], x[3], yt, z[3],
                WR, WG, WB, alpha, 0, 1, 0);

        float yb = (float)(botY - ey);
        // The bottom cap lists the corners in reverse, 3 to 0, giving the opposite winding to the
        // top cap to match its -Y normal.
        quad(vc, pose, norm, x[3], yb, z[3], x[2], yb, z[2], x[1], yb, z[1], x[0], yb, z[0],
                WR, WG, WB, alpha, 0, -1, 0);
    }

    private void renderCornerPillars(PoseStack ps, MultiBufferSource buf, double[][] c,
                                      double topY, double botY, double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.06);
        // Pillars pulse faster and stronger than walls, alpha 0.25 to 0.40.
        float alpha = 0.25f + 0.15f * pulse;
        // Half-width of each pillar: every corner gets a square column 0.24 wide centred on the
        // block centre, with four faces each carrying its own axis normal.
        float w = 0.12f;

        for (int i = 0; i < 4; i++) {
            float cx = (float)(c[i][0] - ex);
            float cz = (float)(c[i][1] - ez);
            float yb = (float)(botY - ey);
            float yt = (float)(topY - ey);

            // Front (-Z)
            quad(vc, pose, norm, cx-w, yb, cz-w, cx+w, yb, cz-w, cx+w, yt, cz-w, cx-w, yt, cz-w,
                    PR, PG, PB, alpha, 0, 0, -1);
            // Right (+X)
            quad(vc, pose, norm, cx+w, yb, cz-w, cx+w, yb, cz+w, cx+w, yt, cz+w, cx+w, yt, cz-w,
                    PR, PG, PB, alpha, 1, 0, 0);
            // Back (+Z)
            quad(vc, pose, norm, cx+w, yb, cz+w, cx-w, yb, cz+w, cx-w, yt, cz+w, cx+w, yt, cz+w,
                    PR, PG, PB, alpha, 0, 0, 1);
            // Left (-X)
            quad(vc, pose, norm, cx-w, yb, cz+w, cx-w, yb, cz-w, cx-w, yt, cz-w, cx-w, yt, cz+w,
                    PR, PG, PB, alpha, -1, 0, 0);
        }
    }

    private void renderEdgeBands(PoseStack ps, MultiBufferSource buf, double[][] c,
                                  double topY, double botY, double ex, double ey, double ez, float time) {
        VertexConsumer vc = buf.m_6299_(wardTranslucent(WARD_TEX));
        Matrix4f pose = ps.m_85850_().m_252922_();
        Matrix3f norm = ps.m_85850_().m_252943_();

        // Bands are 0.6 tall, one along the top and one along the bottom of each wall, in the
        // brighter pillar colour.
        float bandH = 0.6f;
        float pulse = 0.5f + 0.5f * (float) Math.sin(time * 0.05);
        float alpha = 0.18f + 0.08f * pulse;

        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float x1 = (float)(c[i][0] - ex), z1 = (float)(c[i][1] - ez);
            float x2 = (float)(c[j][0] - ex), z2 = (float)(c[j][1] - ez);

            float dx = x2 - x1, dz = z2 - z1;
            float ln = (float) Math.sqrt(dx * dx + dz * dz);
            if (ln < 0.001f) continue;
            float nx = -dz / ln, nz = dx / ln;

            // Top band
            float yt = (float)(topY - ey);
            quad(vc, pose, norm, x1, yt - bandH, z1, x2, yt - bandH, z2, x2, yt, z2, x1, yt, z1,
                    PR, PG, PB, alpha, nx, 0, nz);
            // Bottom band
            float yb = (float)(botY - ey);
            quad(vc, pose, norm, x1, yb, z1, x2, yb, z2, x2, yb + bandH, z2, x1, yb + bandH, z1,
                    PR, PG, PB, alpha, nx, 0, nz);
        }
    }

    private void renderGlyphs(PoseStack ps, MultiBufferSource buf, double[][] c,
                               double topY, double botY, double ex, double ey, double ez, float time) {
        Font font = Minecraft.m_91087_().f_91062_;

        // Total perimeter
        float[] segLen = new float[4];
        float totalPerim = 0;
        for (int i = 0; i < 4; i++) {
            int j = (i + 1) % 4;
            float dx = (float)(c[j][0] - c[i][0]);
            float dz = (float)(c[j][1] - c[i][1]);
            segLen[i] = (float) Math.sqrt(dx * dx + dz * dz);
            totalPerim += segLen[i];
        }
        // A perimeter shorter than 1 gets no glyph rings.
        if (totalPerim < 1) return;

        // One ring per full 12 of height, clamped to 1..25; a height of 30 gives (int) 2.5 = 2
        // rings.
        int numBands = Math.max(1, Math.min(25, (int)((topY - botY) / BAND_SPACING)));

        for (int band = 0; band < numBands; band++) {
            // Rings sit in the middle of their 12-high slot: with 2 rings, at botY + 6 and botY +
            // 18.
            double bandY = botY + band * BAND_SPACING + BAND_SPACING * 0.5;
            // Higher rings travel faster: band 0 moves 0.0015 of the perimeter per unit of time,
            // band 3 moves 0.0021, and phase staggers their starting points.
            float speed = 0.0015f + band * 0.0002f;
            float phase = band * 0.37f;

            // Reseeding here makes the 14 letters of a ring identical on every frame; only their
            // positions move.
            rng.setSeed(band * 7919L);

            for (int g = 0; g < GLYPHS_PER_BAND; g++) {
                char ch = GLYPH_CHARS.charAt(rng.nextInt(GLYPH_CHARS.length()));
                // Glyphs start evenly spaced at g/14 of the perimeter, then shift with phase and
                // time. For band 2, g 7, time 100: 0.5 + 0.74 + 0.19 = 1.43, wrapped to 0.43.
                float t = (float) g / GLYPHS_PER_BAND + phase + time * speed;
                t = t % 1.0f;
                // Java's % keeps the sign of the dividend, so a negative sum would stay negative;
                // adding 1 brings it back into 0..1.
                if (t < 0) t += 1.0f;

                double[] pos = perimeterPos(c, segLen, totalPerim, t);
                double[] nrm = perimeterNormal(c, segLen, totalPerim, t);

                // The glyph is pushed GLYPH_OFFSET along the edge normal, then made relative to
                // the entity like the quads.
                double gx = pos[0] + nrm[0] * GLYPH_OFFSET - ex;
                double gy = bandY - ey;
                double gz = pos[1] + nrm[1] * GLYPH_OFFSET - ez;

                float a = 0.55f + 0.35f * (float) Math.sin(time * 0.12f + g * 0.6f + band * 0.4f);
                // a runs from 0.2 to 0.9; scaled to 0..255 it is shifted into the top byte as
                // alpha and combined with the fixed RGB, e.g. a 0.9 gives alpha 229.
                int color = ((int)(a * 255) << 24) | 0x55CCFF;

                ps.m_85836_();
                ps.m_85837_(gx, gy, gz);
                ps.m_252781_(this.f_114476_.m_253208_());
                ps.m_85841_(-GLYPH_SCALE, -GLYPH_SCALE, GLYPH_SCALE);

                Component text = Component.m_237113_(String.valueOf(ch))
                        .m_130948_(Style.f_131099_.m_131150_(ALT_FONT));
                float hw = font.m_92852_(text) / 2.0f;
                // hw is half the m_92852_ result; drawing at -hw and minus half of f_92710_ puts
                // the letter's middle on the computed point. Each glyph uses the constant light
                // 0xF000F0.
                font.m_272077_(text, -hw, -font.f_92710_ / 2.0f, color, false,
                        ps.m_85850_().m_252922_(), buf, Font.DisplayMode.NORMAL, 0, 0xF000F0);

                ps.m_85849_();
            }
        }
    }

    private void quad(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                      float x1, float y1, float z1, float x2, float y2, float z2,
                      float x3, float y3, float z3, float x4, float y4, float z4,
                      float r, float g, float b, float a, float nx, float ny, float nz) {
        // UVs run (0,1), (1,1), (1,0), (0,0), so the whole texture spans every quad regardless of
        // its size; the vertex order sets the winding.
        vertex(vc, pose, norm, x1, y1, z1, r, g, b, a, 0, 1, nx, ny, nz);
        vertex(vc, pose, norm, x2, y2, z2, r, g, b, a, 1, 1, nx, ny, nz);
        vertex(vc, pose, norm, x3, y3, z3, r, g, b, a, 1, 0, nx, ny, nz);
        vertex(vc, pose, norm, x4, y4, z4, r, g, b, a, 0, 0, nx, ny, nz);
    }

    private void vertex(VertexConsumer vc, Matrix4f pose, Matrix3f norm,
                        float x, float y, float z, float r, float g, float b, float a,
                        float u, float v, float nx, float ny, float nz) {
        // Every vertex carries the same overlay, the constant light 0xF000F0 and its quad's shared
        // normal.
        vc.m_252986_(pose, x, y, z).m_85950_(r, g, b, a).m_7421_(u, v)
          .m_86008_(OverlayTexture.f_118083_).m_85969_(0xF000F0).m_252939_(norm, nx, ny, nz).m_5752_();
    }

    /** Position along the perimeter at parameter t (0-1). */
    private double[] perimeterPos(double[][] c, float[] segLen, float totalPerim, float t) {
        // Walks the edges in corner order, subtracting each length until dist falls within one.
        // With lengths 10, 6, 10, 6 (total 32) and t 0.5, dist 16 passes edge 0 leaving 6, equal
        // to edge 1's length, so frac is 1 and the point is corner 2.
        float dist = t * totalPerim;
        for (int i = 0; i < 4; i++) {
            // i == 3 makes the last edge absorb any leftover distance, such as float rounding when
            // t is near 1.
            if (dist <= segLen[i] || i == 3) {
                // A near-zero edge yields its start corner instead of dividing by its length.
                float frac = (segLen[i] > 0.001f) ? (dist / segLen[i]) : 0;
                int j = (i + 1) % 4;
                return new double[]{
                    c[i][0] + frac * (c[j][0] - c[i][0]),
                    c[i][1] + frac * (c[j][1] - c[i][1])
                };
            }
            dist -= segLen[i];
        }
        return new double[]{c[0][0], c[0][1]};
    }

    /** Horizontal normal of the edge at parameter t along the perimeter. */
    private double[] perimeterNormal(double[][] c, float[] segLen, float totalPerim, float t) {
        // Same walk as perimeterPos, so for any t the normal belongs to the edge holding the
        // position.
        float dist = t * totalPerim;
        for (int i = 0; i < 4; i++) {
            if (dist <= segLen[i] || i == 3) {
                int j = (i + 1) % 4;
                float dx = (float)(c[j][0] - c[i][0]);
                float dz = (float)(c[j][1] - c[i][1]);
                float len = (float) Math.sqrt(dx * dx + dz * dz);
                // A near-zero edge falls back to the +Z direction.
                if (len < 0.001f) return new double[]{0, 1};
                return new double[]{-dz / len, dx / len};
            }
            dist -= segLen[i];
        }
        return new double[]{0, 1};
    }

    // -------------------------------------------------------------------------
    // Vertical glyph strands — columns of vertically-scrolling glyphs on walls
    // -------------------------------------------------------------------------

    private void renderVerticalGlyphs(PoseStack ps, MultiBufferSource buf,
            double[][] c, double topY, double botY,
            double ex, double ey, double ez, float time) {
        Font font = Minecraft.m_91087_().f_91062_;
        double height = topY - botY;
        // Boxes lower than 2 get no vertical glyphs.
        if (height < 2.0) return;

        // For each wall, place vertical strands of glyphs
        for (int wall = 0; wall < 4; wall++) {
            int next = (wall + 1) % 4;
            double wx1 = c[wall][0], wz1 = c[wall][1];
            double wx2 = c[next][0], wz2 = c[next][1];
            double wdx = wx2 - wx1, wdz = wz2 - wz1;
            double wLen = Math.sqrt(wdx * wdx + wdz * wdz);
            // Walls shorter than 2 get no columns.
            if (wLen < 2.0) continue;

            // Horizontal normal for this wall
            double nx = -wdz / wLen, nz = wdx / wLen;

            // Place columns of vertical glyphs along each wall
            int numCols = Math.max(1, (int)(wLen / VERT_COL_SPACING));
            for (int col = 0; col < numCols; col++) {
                // Columns sit at the centres of equal slices: a 20-long wall gets (int)(20 / 6) =
                // 3 columns at fractions 1/6, 1/2 and 5/6.
                double frac = (col + 0.5) / numCols;
                double colX = wx1 + wdx * frac;
                double colZ = wz1 + wdz * frac;

                // Number of glyphs in this column
                int numGlyphs = (int)(height / VERT_GLYPH_SPACING);
                // The cap is reached once height hits 96 (80 * 1.2).
                if (numGlyphs > 80) numGlyphs = 80; // cap

                // Seed per column for stable but varied glyphs
                rng.setSeed(wall * 1031L + col * 6277L);
                // Scroll offset — each wall scrolls at a different speed
                float scrollSpeed = 0.001f + wall * 0.0003f;
                // Each wall scrolls at its own rate, from 0.001 of the height per unit of time on
                // wall 0 to 0.0019 on wall 3.
                float scroll = time * scrollSpeed;

                for (int g = 0; g < numGlyphs; g++) {
                    char ch = GLYPH_CHARS.charAt(rng.nextInt(GLYPH_CHARS.length()));
                    // Vertical position — scrolling upward
                    double glyphY = botY + ((g * VERT_GLYPH_SPACING + scroll * height) % height);
                    // With height 12 and scroll 0.5, glyph 8 gives 9.6 + 6 = 15.6, wrapped by % to
                    // 3.6 above botY; these two checks shift any value outside botY..topY by one
                    // height.
                    if (glyphY > topY) glyphY -= height;
                    if (glyphY < botY) glyphY += height;

                    // VERT_OFFSET of 0.25 puts columns nearer the wall than the rings at 0.35.
                    double gx = colX + nx * VERT_OFFSET - ex;
                    double gy = glyphY - ey;
                    double gz = colZ + nz * VERT_OFFSET - ez;

                    // Pulsing alpha
                    float a = 0.35f + 0.25f * (float) Math.sin(time * 0.08f + g * 0.5f + col * 1.1f);
                    // Column glyphs are dimmer than the rings, alpha 0.10 to 0.60, with a bluer
                    // RGB.
                    int color = ((int)(a * 255) << 24) | 0x4488DD;

                    ps.m_85836_();
                    ps.m_85837_(gx, gy, gz);
                    ps.m_252781_(this.f_114476_.m_253208_());
                    ps.m_85841_(-VERT_GLYPH_SCALE, -VERT_GLYPH_SCALE, VERT_GLYPH_SCALE);

                    Component text = Component.m_237113_(String.valueOf(ch))
                            .m_130948_(Style.f_131099_.m_131150_(ALT_FONT));
                    float hw = font.m_92852_(text) / 2.0f;
                    font.m_272077_(text, -hw, -font.f_92710_ / 2.0f, color, false,
                            ps.m_85850_().m_252922_(), buf, Font.DisplayMode.NORMAL, 0, 0xF000F0);

                    ps.m_85849_();
                }
            }
        }
    }
}
