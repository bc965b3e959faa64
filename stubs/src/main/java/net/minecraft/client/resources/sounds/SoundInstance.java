/*
 * Stand-in for the host's SoundInstance: a sound to be played, known by its location (the sound event's id).
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public interface SoundInstance {

    /** getLocation: the id of the sound event this instance plays. */
    ResourceLocation m_7904_();

    /** canStartSilent: whether the sound may start at volume 0. */
    default boolean m_7784_() {
        return false;
    }

    /** createUnseededRandom: a fresh random source for a new instance. */
    static RandomSource m_235150_() {
        return RandomSource.m_216327_();
    }
}
