/* Stand-in for the host's GameRules: rule keys registered by name (in a category) with a default; each level's
 * GameRules holds that level's values. */
package net.minecraft.world.level;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public class GameRules {
    private static final Map<String, Key<?>> KEYS = new LinkedHashMap<>();
    private static final Map<Key<?>, Type<?>> TYPES = new HashMap<>();

    private final Map<Key<?>, Value<?>> values = new HashMap<>();

    /** Registers a rule; every level's rules then hold a value for it, starting at the type's default. */
    public static synchronized <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        if (KEYS.containsKey(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
        Key<T> key = new Key<>(name);
        KEYS.put(name, key);
        TYPES.put(key, type);
        return key;
    }

    /** The registered rule keys by name. */
    public static synchronized Map<String, Key<?>> keys() {
        return Map.copyOf(KEYS);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends Value<T>> T getRule(Key<T> key) {
        return (T) values.computeIfAbsent(key, k -> {
            Type<?> type = TYPES.get(k);
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + k);
            return type.create();
        });
    }

    public boolean m_46207_(Key<BooleanValue> key) {
        return getRule(key).get();
    }

    public static class Key<T extends Value<T>> {
        private final String id;

        Key(String id) {
            this.id = id;
        }

        public String getId() { return id; }

        @Override
        public String toString() { return id; }
    }

    public static abstract class Value<T extends Value<T>> {
    }

    public static class BooleanValue extends Value<BooleanValue> {
        private boolean value;

        BooleanValue(boolean value) {
            this.value = value;
        }

        /** A boolean rule type with the given default. */
        public static Type<BooleanValue> m_46250_(boolean defaultValue) {
            return new Type<>(() -> new BooleanValue(defaultValue));
        }

        public boolean get() { return value; }

        public void set(boolean value) { this.value = value; }

        @Override
        public String toString() { return Boolean.toString(value); }
    }

    public static class Type<T extends Value<T>> {
        private final Supplier<T> factory;

        Type(Supplier<T> factory) {
            this.factory = factory;
        }

        T create() { return factory.get(); }
    }

    public enum Category {
        MISC
    }
}
