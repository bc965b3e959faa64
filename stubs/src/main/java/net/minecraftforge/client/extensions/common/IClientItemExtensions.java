/*
 * Stand-in for the host's client-side item extensions: an item hands one of these to say how it is drawn; the
 * mod supplies its own item renderer.
 */
package net.minecraftforge.client.extensions.common;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;

public interface IClientItemExtensions {

    /** getCustomRenderer: the renderer that draws this item; none unless the item supplies one. */
    default BlockEntityWithoutLevelRenderer getCustomRenderer() {
        return null;
    }
}
