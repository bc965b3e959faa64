/*
 * Stand-in for the host's key conflict contexts: when a key mapping is meant to act. Kept on each KeyMapping, which
 * answers held only while its context is active; the stand-in does not resolve conflicts.
 */
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    /** Acts everywhere (the default for mappings made without a context). */
    UNIVERSAL,
    /** Acts while playing (no screen open). */
    IN_GAME;
}
