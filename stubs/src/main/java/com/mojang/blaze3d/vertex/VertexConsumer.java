/*
 * Stand-in for the host's VertexConsumer: the chain a renderer writes one vertex through
 * (position, colour, uv, overlay, light, normal, end). Draws nothing; implementations record.
 */
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {

    /** Internal: starts a vertex at an already transformed position. */
    VertexConsumer vertex(float x, float y, float z);

    /** Internal: sets the current vertex's (already transformed) normal. */
    VertexConsumer normal(float x, float y, float z);

    /** Colour as 0..255 channels. */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** Texture coordinates. */
    VertexConsumer m_7421_(float u, float v);

    /** Packed overlay coordinates. */
    VertexConsumer m_86008_(int overlay);

    /** Packed light coordinates. */
    VertexConsumer m_85969_(int light);

    /** Ends the current vertex. */
    void m_5752_();

    /** Starts a vertex at (x, y, z) moved by the given pose matrix. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1.0F));
        return vertex(p.x, p.y, p.z);
    }

    /** Colour as 0..1 channels. */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    /** Normal (x, y, z) turned by the given normal matrix. */
    default VertexConsumer m_252939_(Matrix3f normalMatrix, float x, float y, float z) {
        Vector3f n = normalMatrix.transform(new Vector3f(x, y, z));
        return normal(n.x, n.y, n.z);
    }
}
