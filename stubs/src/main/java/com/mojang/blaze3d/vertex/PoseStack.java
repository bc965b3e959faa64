/*
 * Stand-in for the host's PoseStack: a real stack of poses (joml position matrix + normal matrix);
 * translate, scale and rotate act on the top pose, push copies it, pop drops it.
 */
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {

    /** One pose: the position matrix and the matrix its normals are turned by. */
    public static class Pose {
        final Matrix4f pose;
        final Matrix3f normal;

        Pose(Matrix4f pose, Matrix3f normal) {
            this.pose = pose;
            this.normal = normal;
        }

        /** The position matrix. */
        public Matrix4f m_252922_() {
            return pose;
        }

        /** The normal matrix. */
        public Matrix3f m_252943_() {
            return normal;
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() {
        stack.addLast(new Pose(new Matrix4f(), new Matrix3f()));
    }

    /** Translate (double). */
    public void m_85837_(double x, double y, double z) {
        m_252880_((float) x, (float) y, (float) z);
    }

    /** Translate. */
    public void m_252880_(float x, float y, float z) {
        stack.getLast().pose.translate(x, y, z);
    }

    /** Scale; normals take the inverse scale (or only the sign when uniform). */
    public void m_85841_(float x, float y, float z) {
        Pose p = stack.getLast();
        p.pose.scale(x, y, z);
        if (x == y && y == z) {
            if (x < 0.0F) {
                p.normal.scale(-1.0F);
            }
        } else if (x != 0.0F && y != 0.0F && z != 0.0F) {
            p.normal.scale(1.0F / x, 1.0F / y, 1.0F / z);
        }
    }

    /** Rotate by a quaternion. */
    public void m_252781_(Quaternionf rotation) {
        Pose p = stack.getLast();
        p.pose.rotate(rotation);
        p.normal.rotate(rotation);
    }

    /** Push: a copy of the top pose becomes the new top. */
    public void m_85836_() {
        Pose top = stack.getLast();
        stack.addLast(new Pose(new Matrix4f(top.pose), new Matrix3f(top.normal)));
    }

    /** Pop the top pose. */
    public void m_85849_() {
        if (stack.size() <= 1) {
            throw new IllegalStateException("pose stack underflow");
        }
        stack.removeLast();
    }

    /** The top pose. */
    public Pose m_85850_() {
        return stack.getLast();
    }

    /** Internal: how many poses are on the stack (1 when every push was popped). */
    public int depth() {
        return stack.size();
    }
}
