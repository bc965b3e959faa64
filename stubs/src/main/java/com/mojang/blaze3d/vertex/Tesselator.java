/*
 * Stand-in for the host's Tesselator: one shared BufferBuilder; ending a batch "draws" it, which here
 * means recording the draw (mode, format, shader, vertex count) in a list tests can read.
 */
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.renderer.ShaderInstance;

public class Tesselator {

    /** One ended batch. */
    public static final class Draw {
        public final VertexFormat.Mode mode;
        public final VertexFormat format;
        public final ShaderInstance shader;
        public final List<BufferBuilder.Vertex> vertices;

        Draw(VertexFormat.Mode mode, VertexFormat format, ShaderInstance shader, List<BufferBuilder.Vertex> vertices) {
            this.mode = mode;
            this.format = format;
            this.shader = shader;
            this.vertices = vertices;
        }

        public int vertexCount() {
            return vertices.size();
        }
    }

    /** Every batch drawn through any Tesselator, in order. */
    public static final List<Draw> DRAWS = new ArrayList<>();

    private static final Tesselator INSTANCE = new Tesselator();

    private final BufferBuilder builder = new BufferBuilder();

    /** The shared instance. */
    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    /** Its buffer builder. */
    public BufferBuilder m_85915_() {
        return builder;
    }

    /** Ends the batch begun on the builder and draws it (records it). */
    public void m_85914_() {
        if (!builder.isBuilding()) {
            throw new IllegalStateException("not building");
        }
        builder.m_5752_();
        List<BufferBuilder.Vertex> vs = new ArrayList<>(builder.getVertices());
        DRAWS.add(new Draw(builder.getMode(), builder.getFormat(), RenderSystem.getShader(), vs));
        builder.finishBatch();
    }
}
