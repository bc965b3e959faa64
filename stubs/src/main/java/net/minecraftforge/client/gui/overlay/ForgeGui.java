/*
 * Stand-in for the host's in-game HUD that overlays are drawn for. The mod's overlays take it but read nothing
 * from it, so it keeps nothing.
 */
package net.minecraftforge.client.gui.overlay;

public class ForgeGui {
}
