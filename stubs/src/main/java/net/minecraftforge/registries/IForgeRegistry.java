/*
 * Stand-in for the host's IForgeRegistry: a registry of game objects by id; keeps each value under
 * its ResourceLocation in registration order and answers both ways (id to value, value to id).
 */
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    /** The key naming this registry. */
    ResourceKey<IForgeRegistry<V>> getRegistryKey();

    /** The value registered under the id, or null. */
    V getValue(ResourceLocation key);

    /** The id the value is registered under, or null. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation key);

    /** Every registered value, in registration order. */
    Collection<V> getValues();

    /** Plumbing: registers the value under the id (each id and each value once). */
    void register(ResourceLocation key, V value);
}
