/*
 * Declares five key mappings in one category, each limited to the in-game conflict context so they
 * only compete with other in-game bindings. Each first string is a translation key; the fourth
 * argument is the default, which players can rebind.
 */
package com.evsavex.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

public class ModKeybinds {
    /**
     * Shared category key; changing it moves all five mappings together.
     */
    public static final String CATEGORY = "key.categories.heroes_reborn";

    public static final KeyMapping ABILITY_KEY = new KeyMapping(
        "key.heroes_reborn.ability",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_ALT,
        CATEGORY
    );

    public static final KeyMapping SECONDARY_ABILITY_KEY = new KeyMapping(
        "key.heroes_reborn.secondary_ability",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_CAPS_LOCK,
        CATEGORY
    );

    public static final KeyMapping RECALL_WEAPON_KEY = new KeyMapping(
        "key.heroes_reborn.recall_weapon",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_LEFT_ALT,
        CATEGORY
    );

    /**
     * Uses the MOUSE type because its default is a mouse button code; under KEYSYM the same number
     * would be read as a keyboard key.
     */
    public static final KeyMapping WAND_SPELLS_KEY = new KeyMapping(
        "key.heroes_reborn.wand_spells",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.MOUSE,
        GLFW.GLFW_MOUSE_BUTTON_MIDDLE,
        CATEGORY
    );

    public static final KeyMapping WARD_SHUTDOWN_KEY = new KeyMapping(
        "key.heroes_reborn.ward_shutdown",
        KeyConflictContext.IN_GAME,
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        CATEGORY
    );
}
