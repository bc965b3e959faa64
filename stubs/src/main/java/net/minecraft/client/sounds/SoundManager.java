/*
 * Stand-in for the host's SoundManager: plays nothing; keeps every sound asked to play in a list (tests read
 * `played`), posts PlaySoundEvent so listeners may swap or silence it, and ticks the tickable sounds still playing
 * until they stop.
 */
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundManager {
    /** Every sound that started playing (after PlaySoundEvent listeners), in order. */
    public final List<SoundInstance> played = new ArrayList<>();
    /** The tickable sounds playing now. */
    public final List<AbstractTickableSoundInstance> playing = new ArrayList<>();

    /** play: offers the sound to PlaySoundEvent listeners, then plays what they leave (nothing if null). */
    public void m_120367_(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance toPlay = event.getSound();
        if (toPlay == null) return;
        played.add(toPlay);
        if (toPlay instanceof AbstractTickableSoundInstance tickable && !tickable.m_7801_()) {
            playing.add(tickable);
        }
    }

    /** Internal plumbing: one client tick of the playing tickable sounds; stopped ones are dropped. */
    public void tick() {
        Iterator<AbstractTickableSoundInstance> it = playing.iterator();
        while (it.hasNext()) {
            AbstractTickableSoundInstance sound = it.next();
            if (!sound.m_7801_()) sound.m_7788_();
            if (sound.m_7801_()) it.remove();
        }
    }
}
