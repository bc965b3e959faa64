/*
 * Stand-in for the host's key conflict contexts: when a key mapping is meant to act. Kept on each KeyMapping as
 * data; the stand-in does not resolve conflicts.
 */
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    /** Acts everywhere (the default for mappings made without a context). */
    UNIVERSAL,
    /** Acts while playing. */
    IN_GAME;
}
