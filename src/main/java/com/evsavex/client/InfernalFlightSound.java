/*
 * Plays ModSounds.INFERNAL_FLIGHT at the local player's position, refreshed on each m_7788_ call.
 * While player.m_21255_() is true and InfernalClientState.hasInfernalSerum is set, the volume
 * rises toward MAX_VOLUME; otherwise it falls, and the sound stops once it is silent. A null
 * player, player.m_213877_(), or a cleared serum flag stops it immediately.
 */
package com.evsavex.client;

import com.evsavex.ModSounds;
import com.evsavex.network.InfernalClientState;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundSource;

public class InfernalFlightSound extends AbstractTickableSoundInstance {

    private final LocalPlayer player;

    private static final float MAX_VOLUME = 0.5f;
    private static final float FADE_IN_RATE  = 0.02f;
    private static final float FADE_OUT_RATE = 0.04f;

    public InfernalFlightSound(LocalPlayer player) {
        super(ModSounds.INFERNAL_FLIGHT.get(), SoundSource.PLAYERS, SoundInstance.m_235150_());
        this.player = player;
        this.f_119578_ = true;
        this.f_119579_ = 0;
        // Volume starts at 0, so playback fades in.
        this.f_119573_ = 0f;
        this.f_119582_ = false;
    }

    @Override
    public void m_7788_() {
        if (player == null || player.m_213877_() || !InfernalClientState.hasInfernalSerum) {
            m_119609_();
            return;
        }

        f_119575_ = player.m_20185_();
        f_119576_ = player.m_20186_();
        f_119577_ = player.m_20189_();

        if (player.m_21255_() && InfernalClientState.hasInfernalSerum) {
            // At 0.02 per call, the volume reaches 0.5 after 25 calls.
            f_119573_ = Math.min(MAX_VOLUME, f_119573_ + FADE_IN_RATE);
        } else {
            // At 0.04 per call, the volume falls from 0.5 to 0 in 13 calls.
            f_119573_ = Math.max(0f, f_119573_ - FADE_OUT_RATE);
            if (f_119573_ <= 0f) m_119609_();
        }
    }

    @Override
    public boolean m_7784_() {
        return true;
    }
}
