/*
 * Stand-in for the host's AbstractTickableSoundInstance: a sound ticked every client tick while it plays, until
 * it stops itself.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        super(sound, source, random);
    }

    /** tick: called once per client tick while playing. */
    public abstract void m_7788_();

    /** isStopped */
    public boolean m_7801_() {
        return stopped;
    }

    /** stop: the sound ends; the sound manager drops it. */
    protected final void m_119609_() {
        this.stopped = true;
        this.f_119578_ = false;
    }
}
