/*
 * Stand-in for the host's CompoundTag: a real map from names to tags. Numbers, booleans (a byte)
 * and UUIDs (four ints) are kept as typed values; reading an absent or mistyped key gives 0, false,
 * "" or a new empty tag, as the callers expect.
 */
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    public CompoundTag() {
    }

    /** A number, boolean or int array held in a compound. */
    private static final class Value implements Tag {
        final byte id;
        final Object value;

        Value(byte id, Object value) {
            this.id = id;
            this.value = value;
        }

        @Override
        public byte getId() {
            return id;
        }

        @Override
        public Tag m_6426_() {
            return value instanceof int[] a ? new Value(id, a.clone()) : this;
        }

        Number number() {
            return value instanceof Number n ? n : null;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Value v) || v.id != id) return false;
            if (value instanceof int[] a) return java.util.Arrays.equals(a, (int[]) v.value);
            return value.equals(v.value);
        }

        @Override
        public int hashCode() {
            return value instanceof int[] a ? java.util.Arrays.hashCode(a) : value.hashCode();
        }

        @Override
        public String toString() {
            if (value instanceof int[] a) return java.util.Arrays.toString(a);
            return switch (id) {
                case 1 -> value + "b";
                case 4 -> value + "L";
                case 5 -> value + "f";
                case 6 -> value + "d";
                default -> String.valueOf(value);
            };
        }
    }

    private Number number(String key) {
        return tags.get(key) instanceof Value v ? v.number() : null;
    }

    // ── put ──

    /** put: stores the tag under the key, returns the one it replaced. */
    public Tag m_128365_(String key, Tag tag) {
        Objects.requireNonNull(tag, "null tag for " + key);
        return tags.put(key, tag);
    }

    /** putInt */
    public void m_128405_(String key, int value) {
        tags.put(key, new Value((byte) 3, value));
    }

    public void putInt(String key, int value) {
        m_128405_(key, value);
    }

    /** putLong */
    public void m_128356_(String key, long value) {
        tags.put(key, new Value((byte) 4, value));
    }

    /** putFloat */
    public void m_128350_(String key, float value) {
        tags.put(key, new Value((byte) 5, value));
    }

    /** putDouble */
    public void m_128347_(String key, double value) {
        tags.put(key, new Value((byte) 6, value));
    }

    /** putBoolean (a byte 1 or 0) */
    public void m_128379_(String key, boolean value) {
        tags.put(key, new Value((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void putBoolean(String key, boolean value) {
        m_128379_(key, value);
    }

    /** putString */
    public void m_128359_(String key, String value) {
        tags.put(key, StringTag.m_129297_(value));
    }

    /** putUUID (four ints) */
    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new Value((byte) 11, new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    // ── get ──

    /** getInt */
    public int m_128451_(String key) {
        Number n = number(key);
        return n == null ? 0 : n.intValue();
    }

    public int getInt(String key) {
        return m_128451_(key);
    }

    /** getLong */
    public long m_128454_(String key) {
        Number n = number(key);
        return n == null ? 0L : n.longValue();
    }

    /** getFloat */
    public float m_128457_(String key) {
        Number n = number(key);
        return n == null ? 0f : n.floatValue();
    }

    /** getDouble */
    public double m_128459_(String key) {
        Number n = number(key);
        return n == null ? 0.0 : n.doubleValue();
    }

    /** getBoolean */
    public boolean m_128471_(String key) {
        Number n = number(key);
        return n != null && n.byteValue() != 0;
    }

    public boolean getBoolean(String key) {
        return m_128471_(key);
    }

    /** getString */
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    /** hasUUID */
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof Value v && v.id == 11 && ((int[]) v.value).length == 4;
    }

    /** getUUID */
    public UUID m_128342_(String key) {
        if (!m_128403_(key)) throw new IllegalArgumentException("no UUID stored under " + key);
        int[] a = (int[]) ((Value) tags.get(key)).value;
        return new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL), ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL));
    }

    /** getCompound: the stored compound, or a new empty one (not stored). */
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    /** getList: the stored list if its elements have the type asked for (or it is empty), else a new empty one. */
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag l && (l.isEmpty() || l.getElementType() == elementType)) return l;
        return new ListTag();
    }

    // ── keys ──

    /** contains */
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    /** contains with a type id; 99 matches any number. */
    public boolean m_128425_(String key, int type) {
        Tag t = tags.get(key);
        if (t == null) return false;
        int id = t.getId();
        if (id == type) return true;
        return type == 99 && id >= 1 && id <= 6;
    }

    /** remove */
    public void m_128473_(String key) {
        tags.remove(key);
    }

    /** getAllKeys */
    public Set<String> m_128431_() {
        return tags.keySet();
    }

    /** size */
    public int m_128440_() {
        return tags.size();
    }

    /** isEmpty */
    public boolean m_128456_() {
        return tags.isEmpty();
    }

    @Override
    public byte getId() {
        return 10;
    }

    @Override
    public CompoundTag m_6426_() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.m_6426_()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CompoundTag c && c.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        tags.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':').append(v);
        });
        return sb.append('}').toString();
    }
}
