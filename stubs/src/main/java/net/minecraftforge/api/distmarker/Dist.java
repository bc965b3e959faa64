/*
 * Stand-in for the host's Dist: the physical side a process runs as (the game client, or a
 * dedicated server).
 */
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
