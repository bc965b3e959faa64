/*
 * Stand-in for the host's ModelPart: a baked part with its cubes, named children, pose (offset and
 * rotation) and visibility. Rendering writes each visible cube's six faces (4 vertices each) through
 * the pose stack into the vertex consumer.
 */
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.stream.Stream;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class ModelPart {

    /** One baked box: corners in model pixels and its texture layout. */
    public static class Cube {
        public final float minX, minY, minZ, maxX, maxY, maxZ;
        /** Face rectangles: u0, v0, u1, v1 (0..1) per face, in the face order of compile(). */
        final float[][] uvs = new float[6][];

        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    float growX, float growY, float growZ, boolean mirror, float texWidth, float texHeight) {
            this.minX = x - growX;
            this.minY = y - growY;
            this.minZ = z - growZ;
            this.maxX = x + w + growX;
            this.maxY = y + h + growY;
            this.maxZ = z + d + growZ;
            float u = texU, v = texV;
            // Box unwrap on the sheet: the two caps in the top row, the four sides in the row below.
            // Order matches the faces in compile(): +x, -x, -y, +y, -z, +z.
            float[][] px = {
                {u, v + d, u + d, v + d + h},
                {u + d + w, v + d, u + d + w + d, v + d + h},
                {u + d, v, u + d + w, v + d},
                {u + d + w, v, u + d + w + w, v + d},
                {u + d, v + d, u + d + w, v + d + h},
                {u + d + w + d, v + d, u + d + w + d + w, v + d + h},
            };
            for (int i = 0; i < 6; i++) {
                float[] r = px[i];
                float u0 = r[0] / texWidth, v0 = r[1] / texHeight, u1 = r[2] / texWidth, v1 = r[3] / texHeight;
                uvs[i] = mirror ? new float[] {u1, v0, u0, v1} : new float[] {u0, v0, u1, v1};
            }
        }

        void compile(Matrix4f pose, Matrix3f normal, VertexConsumer vc, int light, int overlay,
                     float r, float g, float b, float a) {
            float x0 = minX / 16.0F, y0 = minY / 16.0F, z0 = minZ / 16.0F;
            float x1 = maxX / 16.0F, y1 = maxY / 16.0F, z1 = maxZ / 16.0F;
            // Each face: four corners (counter-clockwise seen from outside) and its normal.
            float[][][] faces = {
                {{x1, y0, z1}, {x1, y0, z0}, {x1, y1, z0}, {x1, y1, z1}, {1, 0, 0}},   // +x
                {{x0, y0, z0}, {x0, y0, z1}, {x0, y1, z1}, {x0, y1, z0}, {-1, 0, 0}},  // -x
                {{x0, y0, z0}, {x1, y0, z0}, {x1, y0, z1}, {x0, y0, z1}, {0, -1, 0}},  // -y
                {{x0, y1, z1}, {x1, y1, z1}, {x1, y1, z0}, {x0, y1, z0}, {0, 1, 0}},   // +y
                {{x1, y0, z0}, {x0, y0, z0}, {x0, y1, z0}, {x1, y1, z0}, {0, 0, -1}},  // -z
                {{x0, y0, z1}, {x1, y0, z1}, {x1, y1, z1}, {x0, y1, z1}, {0, 0, 1}},   // +z
            };
            for (int f = 0; f < 6; f++) {
                float[][] face = faces[f];
                float[] uv = uvs[f];
                float[][] corner = {{uv[2], uv[1]}, {uv[0], uv[1]}, {uv[0], uv[3]}, {uv[2], uv[3]}};
                for (int i = 0; i < 4; i++) {
                    vc.m_252986_(pose, face[i][0], face[i][1], face[i][2])
                        .m_85950_(r, g, b, a)
                        .m_7421_(corner[i][0], corner[i][1])
                        .m_86008_(overlay)
                        .m_85969_(light)
                        .m_252939_(normal, face[4][0], face[4][1], face[4][2])
                        .m_5752_();
                }
            }
        }
    }

    /** Offset (pivot), in model pixels. */
    public float f_104200_, f_104201_, f_104202_;
    /** Rotation about x, y and z, in radians. */
    public float f_104203_, f_104204_, f_104205_;
    /** Drawn (with its children) only while true. */
    public boolean f_104207_ = true;

    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = List.copyOf(cubes);
        this.children = Collections.unmodifiableMap(new LinkedHashMap<>(children));
    }

    /** The named child; throws when there is none. */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) {
            throw new NoSuchElementException("Can't find part " + name);
        }
        return child;
    }

    /** This part and every part below it. */
    public Stream<ModelPart> m_171331_() {
        return Stream.concat(Stream.of(this), children.values().stream().flatMap(ModelPart::m_171331_));
    }

    /** Moves the pose to this part's pivot and turns it by the part's rotation. */
    public void m_104299_(PoseStack poseStack) {
        poseStack.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** Renders this part's cubes and its children, posed, when visible. */
    public void m_104306_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                          float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) {
            return;
        }
        poseStack.m_85836_();
        m_104299_(poseStack);
        PoseStack.Pose pose = poseStack.m_85850_();
        for (Cube cube : cubes) {
            cube.compile(pose.m_252922_(), pose.m_252943_(), consumer, packedLight, packedOverlay, r, g, b, a);
        }
        for (ModelPart child : children.values()) {
            child.m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
        }
        poseStack.m_85849_();
    }

    /** Internal: sets the pose from a definition's pose. */
    public void setPose(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    /** Internal: this part's cubes. */
    public List<Cube> getCubes() {
        return cubes;
    }

    /** Internal: the named children. */
    public Map<String, ModelPart> getChildren() {
        return children;
    }
}
