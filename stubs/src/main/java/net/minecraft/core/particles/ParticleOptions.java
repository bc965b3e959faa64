/*
 * Stand-in for the host's ParticleOptions: what kind of particle to show (kept, never drawn).
 */
package net.minecraft.core.particles;

public interface ParticleOptions {
}
