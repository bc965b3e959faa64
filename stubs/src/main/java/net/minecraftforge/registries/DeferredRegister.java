/*
 * Stand-in for the host's DeferredRegister: collects a mod's entries for one registry (id and
 * supplier, in order) and, once hooked to the mod bus, fills the registry from them when that
 * registry's RegisterEvent is posted; each RegistryObject then finds its value there.
 */
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    private final ResourceKey<? extends IForgeRegistry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<? extends T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean hooked;
    private boolean filled;

    private DeferredRegister(ResourceKey<? extends IForgeRegistry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends IForgeRegistry<B>> registryKey, String modid) {
        return new DeferredRegister<>(registryKey, modid);
    }

    /** Adds an entry "modid:name"; its value is made by the supplier when the registry fills. */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Cannot add " + modid + ":" + name + " after the registry was filled");
        RegistryObject<I> handle = RegistryObject.create(new ResourceLocation(modid, name), ForgeRegistries.byKey(registryKey));
        for (RegistryObject<? extends T> existing : entries.keySet()) {
            if (existing.getId().equals(handle.getId())) throw new IllegalArgumentException("Duplicate registration " + handle.getId());
        }
        entries.put(handle, supplier);
        return handle;
    }

    /** Hooks this register to the mod bus: it fills its registry when that registry's RegisterEvent comes. */
    public void register(IEventBus bus) {
        if (hooked) throw new IllegalStateException("DeferredRegister for " + registryKey.m_135782_() + " hooked twice");
        hooked = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::fill);
    }

    private void fill(RegisterEvent event) {
        if (!event.getRegistryKey().equals(registryKey)) return;
        filled = true;
        for (Map.Entry<RegistryObject<? extends T>, Supplier<? extends T>> e : entries.entrySet()) {
            event.register(registryKey, e.getKey().getId(), () -> e.getValue().get());
        }
    }
}
