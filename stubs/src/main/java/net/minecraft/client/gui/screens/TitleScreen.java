/*
 * Stand-in for the host's title screen (the main menu). Keeps nothing beyond a Screen.
 */
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.m_237113_("Title Screen"));
    }
}
