/*
 * Stand-in for the host's SynchedEntityData: an entity's synced values, kept in a map by key.
 * Keys are handed out per entity class (ids continue after those of its superclasses); a value
 * must be defined before it is read or set. A value set to something new is marked dirty until it
 * is sent to the client's copy of the entity (copied as the wire would copy it).
 */
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new LinkedHashMap<>();
    private final Set<Integer> dirty = new HashSet<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** Hands out the next key for this entity class. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz, EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    /** Defines a key with its starting value. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.getId())) {
            throw new IllegalArgumentException("Duplicate id value for " + key.getId() + "!");
        }
        values.put(key.getId(), value);
    }

    /** The value under a defined key. */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.getId())) {
            throw new IllegalArgumentException("Unknown data key " + key.getId() + " for " + entity);
        }
        return (T) values.get(key.getId());
    }

    /** Sets the value under a defined key. */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.getId())) {
            throw new IllegalArgumentException("Unknown data key " + key.getId() + " for " + entity);
        }
        if (!Objects.equals(values.put(key.getId(), value), value)) dirty.add(key.getId());
    }

    /** Internal plumbing: hands the dirty values (all of them when all is true) to the client's copy, and clears the marks. */
    public void sendTo(SynchedEntityData client, boolean all) {
        for (Map.Entry<Integer, Object> e : values.entrySet()) {
            if (!all && !dirty.contains(e.getKey())) continue;
            Object v = e.getValue();
            client.values.put(e.getKey(), v instanceof CompoundTag t ? t.m_6426_() : v instanceof ItemStack st ? st.m_41777_() : v);
        }
        dirty.clear();
    }
}
