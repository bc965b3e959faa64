/*
 * Stand-in for the host's RegistryObject: a handle on a registry entry by id; keeps the id and, once
 * the registry holds the entry, the value. get() before that throws, as it does in the game.
 */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<? super T> registry;
    private T value;

    private RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    /** Plumbing: a handle on the entry of the registry with that id (bound whenever the registry has it). */
    public static <T> RegistryObject<T> create(ResourceLocation id, IForgeRegistry<? super T> registry) {
        return new RegistryObject<>(id, registry);
    }

    @SuppressWarnings("unchecked")
    public T get() {
        if (value == null) value = (T) registry.getValue(id);
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public String toString() {
        return "RegistryObject[" + id + "]";
    }
}
