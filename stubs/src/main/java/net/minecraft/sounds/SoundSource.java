/*
 * Stand-in for the host's SoundSource: the channel a sound plays on.
 */
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS,
    PLAYERS
}
