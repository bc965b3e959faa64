/*
 * Stand-in for the host's MenuType: a kind of menu and the constructor that builds one for a
 * container id and a player's inventory.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    /** Builds a menu of this type. */
    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }

    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) {
        this.constructor = constructor;
    }

    /** The constructor given (plumbing: the Forge side reads its buffer-taking factory from it). */
    public MenuSupplier<T> getConstructor() {
        return constructor;
    }

    /** Builds a menu of this type (plumbing). */
    public T create(int containerId, Inventory inventory) {
        return constructor.create(containerId, inventory);
    }
}
