/*
 * Stand-in for the host's CubeListBuilder: collects boxes (texture offset, mirror flag, origin, size,
 * growth) for one part.
 */
package net.minecraft.client.model.geom.builders;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.model.geom.ModelPart;

public class CubeListBuilder {

    /** One box as defined (model pixels). */
    public static final class CubeDef {
        public final int texU, texV;
        public final boolean mirror;
        public final float x, y, z, w, h, d;
        public final CubeDeformation grow;

        CubeDef(int texU, int texV, boolean mirror, float x, float y, float z, float w, float h, float d,
                CubeDeformation grow) {
            this.texU = texU;
            this.texV = texV;
            this.mirror = mirror;
            this.x = x;
            this.y = y;
            this.z = z;
            this.w = w;
            this.h = h;
            this.d = d;
            this.grow = grow;
        }

        ModelPart.Cube bake(int texWidth, int texHeight) {
            return new ModelPart.Cube(texU, texV, x, y, z, w, h, d, grow.growX, grow.growY, grow.growZ,
                mirror, texWidth, texHeight);
        }
    }

    private final List<CubeDef> cubes = new ArrayList<>();
    private int texU, texV;
    private boolean mirror;

    /** A new empty builder. */
    public static CubeListBuilder m_171558_() {
        return new CubeListBuilder();
    }

    /** Texture offset for the boxes added next. */
    public CubeListBuilder m_171514_(int u, int v) {
        this.texU = u;
        this.texV = v;
        return this;
    }

    /** Mirrors the texture of the boxes added next. */
    public CubeListBuilder m_171480_() {
        this.mirror = true;
        return this;
    }

    /** Adds a box at (x, y, z) of size (w, h, d), grown by the deformation. */
    public CubeListBuilder m_171488_(float x, float y, float z, float w, float h, float d, CubeDeformation grow) {
        cubes.add(new CubeDef(texU, texV, mirror, x, y, z, w, h, d, grow));
        return this;
    }

    /** Internal: the boxes defined so far. */
    public List<CubeDef> getCubes() {
        return Collections.unmodifiableList(cubes);
    }
}
