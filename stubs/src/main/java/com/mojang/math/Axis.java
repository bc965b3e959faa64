/*
 * Stand-in for the host's Axis: a rotation axis handing out joml quaternions for an angle.
 */
package com.mojang.math;

import org.joml.Quaternionf;

@FunctionalInterface
public interface Axis {
    /** Positive X. */
    Axis f_252529_ = rad -> new Quaternionf().rotationX(rad);
    /** Positive Y. */
    Axis f_252436_ = rad -> new Quaternionf().rotationY(rad);
    /** Positive Z. */
    Axis f_252403_ = rad -> new Quaternionf().rotationZ(rad);

    /** Internal: the rotation by the given radians about this axis. */
    Quaternionf rotation(float radians);

    /** The rotation by the given degrees about this axis. */
    default Quaternionf m_252977_(float degrees) {
        return rotation((float) Math.toRadians(degrees));
    }
}
