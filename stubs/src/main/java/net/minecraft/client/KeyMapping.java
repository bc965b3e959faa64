/*
 * Stand-in for the host's KeyMapping: keeps its name (translation key), category, conflict context and bound key,
 * and whether it is held; an IN_GAME mapping answers held only while no screen is open. Tests and runs hold and let
 * go of it through press() / release().
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    private final String name;
    private final String category;
    private final KeyConflictContext conflictContext;
    private final InputConstants.Key key;
    private boolean down;

    public KeyMapping(String name, KeyConflictContext conflictContext, InputConstants.Type type, int keyCode,
                      String category) {
        this.name = name;
        this.conflictContext = conflictContext;
        this.key = new InputConstants.Key(type, keyCode);
        this.category = category;
    }

    /** A keyboard mapping that acts everywhere. */
    public KeyMapping(String name, int keyCode, String category) {
        this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    /** The key or mouse button this mapping is bound to. */
    public InputConstants.Key getKey() {
        return key;
    }

    /** isDown: whether the bound key is held now and its context is active (IN_GAME: no screen open). */
    public boolean m_90857_() {
        return down && (conflictContext != KeyConflictContext.IN_GAME || Minecraft.m_91087_().f_91080_ == null);
    }

    /** matches: whether a keyboard event (key code, scan code) is this mapping's key; never for a mouse binding. */
    public boolean m_90832_(int keysym, int scancode) {
        return key.m_84868_() == InputConstants.Type.KEYSYM && key.m_84873_() == keysym;
    }

    /** Internal plumbing: the key goes down. */
    public void press() {
        down = true;
    }

    /** Internal plumbing: the key is let go. */
    public void release() {
        down = false;
    }
}
