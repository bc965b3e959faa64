/*
 * Stand-in for the host's ForgeRegistries: the game's registries (blocks, items, entity types, block
 * entity types, menus, mob effects, sound events, features, attributes, and by key the creative tabs
 * and the loot modifier codecs); each keeps its values by id in registration order.
 */
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.common.loot.IGlobalLootModifier;

public class ForgeRegistries {
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();

    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Item> ITEMS = make("item");
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = make("entity_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu");
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = make("mob_effect");
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<Feature<?>> FEATURES = make("worldgen/feature");
    public static final IForgeRegistry<Attribute> ATTRIBUTES = make("attribute");

    static {
        make(Registries.f_279569_);
        make(Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
    }

    public static class Keys {
        public static final ResourceKey<IForgeRegistry<Codec<? extends IGlobalLootModifier>>> GLOBAL_LOOT_MODIFIER_SERIALIZERS =
                ResourceKey.createRegistryKey(new ResourceLocation("forge", "global_loot_modifier_serializers"));
    }

    private static <V> IForgeRegistry<V> make(String vanillaName) {
        return make(ResourceKey.<V>createRegistryKey(new ResourceLocation("minecraft", vanillaName)));
    }

    private static <V> IForgeRegistry<V> make(ResourceKey<IForgeRegistry<V>> key) {
        IForgeRegistry<V> registry = new Table<>(key);
        BY_KEY.put(key, registry);
        return registry;
    }

    /** Plumbing: the registry named by the key. */
    @SuppressWarnings("unchecked")
    public static <V> IForgeRegistry<V> byKey(ResourceKey<? extends IForgeRegistry<V>> key) {
        IForgeRegistry<?> registry = BY_KEY.get(key);
        if (registry == null) throw new IllegalArgumentException("No registry " + key.m_135782_());
        return (IForgeRegistry<V>) registry;
    }

    /** Plumbing: every registry, in the order they were made. */
    public static List<IForgeRegistry<?>> all() {
        return Collections.unmodifiableList(new ArrayList<>(BY_KEY.values()));
    }

    private static final class Table<V> implements IForgeRegistry<V> {
        private final ResourceKey<IForgeRegistry<V>> key;
        private final Map<ResourceLocation, V> values = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> ids = new IdentityHashMap<>();

        Table(ResourceKey<IForgeRegistry<V>> key) {
            this.key = key;
        }

        @Override
        public ResourceKey<IForgeRegistry<V>> getRegistryKey() {
            return key;
        }

        @Override
        public V getValue(ResourceLocation id) {
            // An id that was never registered gives null in this stub for every registry, blocks
            // and items included, unlike Forge, whose defaulted registries such as blocks and
            // items return their default value (air) instead.
            return values.get(id);
        }

        @Override
        public ResourceLocation getKey(V value) {
            return ids.get(value);
        }

        @Override
        public boolean containsKey(ResourceLocation id) {
            return values.containsKey(id);
        }

        @Override
        public Collection<V> getValues() {
            return Collections.unmodifiableCollection(values.values());
        }

        @Override
        public void register(ResourceLocation id, V value) {
            if (value == null) throw new IllegalArgumentException("Null value for " + id + " in " + key.m_135782_());
            if (values.containsKey(id)) throw new IllegalStateException("Duplicate id " + id + " in " + key.m_135782_());
            if (ids.containsKey(value)) throw new IllegalStateException("Value already registered as " + ids.get(value) + " in " + key.m_135782_());
            values.put(id, value);
            ids.put(value, id);
        }

        @Override
        public String toString() {
            return "Registry[" + key.m_135782_() + ", " + values.size() + " entries]";
        }
    }
}
