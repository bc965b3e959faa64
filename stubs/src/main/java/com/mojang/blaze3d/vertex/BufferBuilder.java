/*
 * Stand-in for the host's BufferBuilder: keeps every vertex written (position, colour, uv, overlay,
 * light, normal), the mode and format it was begun with, and how many vertices it holds.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BufferBuilder implements VertexConsumer {

    /** One written vertex. Colour channels are 0..255. */
    public static class Vertex {
        public float x, y, z;
        public int r = 255, g = 255, b = 255, a = 255;
        public float u, v;
        public int overlay, light;
        public float nx, ny, nz;

        @Override
        public String toString() {
            return "Vertex(" + x + ", " + y + ", " + z + " rgba " + r + "," + g + "," + b + "," + a + ")";
        }
    }

    private final List<Vertex> vertices = new ArrayList<>();
    private Vertex current;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private boolean building;

    /** Begins a batch in the given mode and format; drops what an earlier batch left. */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        this.mode = mode;
        this.format = format;
        this.building = true;
        this.vertices.clear();
        this.current = null;
    }

    @Override
    public VertexConsumer vertex(float x, float y, float z) {
        finishCurrent();
        current = new Vertex();
        current.x = x;
        current.y = y;
        current.z = z;
        return this;
    }

    @Override
    public VertexConsumer normal(float x, float y, float z) {
        Vertex v = need();
        v.nx = x;
        v.ny = y;
        v.nz = z;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        Vertex v = need();
        v.r = r;
        v.g = g;
        v.b = b;
        v.a = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        Vertex vx = need();
        vx.u = u;
        vx.v = v;
        return this;
    }

    @Override
    public VertexConsumer m_86008_(int overlay) {
        need().overlay = overlay;
        return this;
    }

    @Override
    public VertexConsumer m_85969_(int light) {
        need().light = light;
        return this;
    }

    @Override
    public void m_5752_() {
        finishCurrent();
    }

    private Vertex need() {
        if (current == null) {
            throw new IllegalStateException("no vertex started");
        }
        return current;
    }

    private void finishCurrent() {
        if (current != null) {
            vertices.add(current);
            current = null;
        }
    }

    /** Vertices written (ended) since the batch began. */
    public List<Vertex> getVertices() {
        return Collections.unmodifiableList(vertices);
    }

    public int getVertexCount() {
        return vertices.size();
    }

    public VertexFormat.Mode getMode() {
        return mode;
    }

    public VertexFormat getFormat() {
        return format;
    }

    public boolean isBuilding() {
        return building;
    }

    /** Internal: ends the batch (Tesselator's draw) and empties the builder. */
    void finishBatch() {
        finishCurrent();
        building = false;
        vertices.clear();
    }
}
