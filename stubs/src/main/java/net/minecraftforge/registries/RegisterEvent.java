/*
 * Stand-in for the host's RegisterEvent: posted on the mod bus once per registry, in the loader's
 * registry order; keeps which registry it is for and registers values into it.
 */
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

public class RegisterEvent extends Event {
    private final ResourceKey<? extends IForgeRegistry<?>> registryKey;

    public RegisterEvent(ResourceKey<? extends IForgeRegistry<?>> registryKey) {
        this.registryKey = registryKey;
    }

    public ResourceKey<? extends IForgeRegistry<?>> getRegistryKey() {
        return registryKey;
    }

    /** Registers the supplied value under the id if this event is for that registry. */
    public <T> void register(ResourceKey<? extends IForgeRegistry<T>> key, ResourceLocation id, Supplier<T> valueSupplier) {
        if (registryKey.equals(key)) {
            ForgeRegistries.byKey(key).register(id, valueSupplier.get());
        }
    }
}
