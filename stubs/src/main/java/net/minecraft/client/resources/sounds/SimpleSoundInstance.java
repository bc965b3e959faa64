/*
 * Stand-in for the host's SimpleSoundInstance: a one-shot sound; forUI makes one for the interface, heard at the
 * listener (relative, at 0,0,0).
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {

    public SimpleSoundInstance(SoundEvent sound, SoundSource source, float volume, float pitch, RandomSource random,
                               boolean relative) {
        super(sound, source, random);
        this.f_119573_ = volume;
        this.f_119574_ = pitch;
        this.f_119582_ = relative;
    }

    /** forUI: an interface sound at the given pitch. */
    public static SimpleSoundInstance m_119752_(SoundEvent sound, float pitch) {
        return new SimpleSoundInstance(sound, SoundSource.MASTER, 1.0F, pitch, SoundInstance.m_235150_(), true);
    }
}
