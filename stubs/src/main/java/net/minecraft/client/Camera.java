/*
 * Stand-in for the host's Camera: where the level is seen from; keeps its position.
 */
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    private final Vec3 position;

    public Camera(Vec3 position) {
        this.position = position;
    }

    /** The camera's position. */
    public Vec3 m_90583_() {
        return position;
    }
}
