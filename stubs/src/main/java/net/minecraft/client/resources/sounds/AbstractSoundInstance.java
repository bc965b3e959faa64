/*
 * Stand-in for the host's AbstractSoundInstance: keeps the sound event's id, source, random, volume, pitch,
 * position, looping, delay and relative flags.
 */
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_;
    protected final SoundSource f_119571_;
    protected final RandomSource f_119581_;
    /** volume */
    protected float f_119573_ = 1.0F;
    /** pitch */
    protected float f_119574_ = 1.0F;
    /** x, y, z */
    protected double f_119575_;
    protected double f_119576_;
    protected double f_119577_;
    /** looping */
    protected boolean f_119578_;
    /** delay in ticks before it starts */
    protected int f_119579_;
    /** relative: positioned relative to the listener */
    protected boolean f_119582_;

    protected AbstractSoundInstance(SoundEvent sound, SoundSource source, RandomSource random) {
        this.f_119570_ = sound.m_11660_();
        this.f_119571_ = source;
        this.f_119581_ = random;
    }

    @Override
    public ResourceLocation m_7904_() {
        return f_119570_;
    }
}
