/*
 * Stand-in for the host's WalkAnimationState: a living entity's limb-swing state (speed, the
 * speed a tick ago, and the accumulated position) used to animate walking.
 */
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld;
    private float speed;
    private float position;

    /** Sets the speed now. */
    public void m_267771_(float speed) { this.speed = speed; }

    /** Moves the speed toward a target by a factor and advances the position by the new speed. */
    public void m_267566_(float targetSpeed, float factor) {
        this.speedOld = this.speed;
        this.speed += (targetSpeed - this.speed) * factor;
        this.position += this.speed;
    }

    /** Speed now. */
    public float m_267731_() { return speed; }

    /** Speed between last tick's and now. */
    public float m_267711_(float partialTick) { return speedOld + (speed - speedOld) * partialTick; }

    /** Position now. */
    public float m_267756_() { return position; }

    /** Position between last tick's and now. */
    public float m_267590_(float partialTick) { return position - speed * (1.0f - partialTick); }
}
