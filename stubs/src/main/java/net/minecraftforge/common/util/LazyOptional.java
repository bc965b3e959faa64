/*
 * Stand-in for Forge's LazyOptional: the holder a block entity hands out for a capability. Nothing here reads
 * its value, so it keeps none.
 */
package net.minecraftforge.common.util;

import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>();

    private LazyOptional() {
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>();
    }

    @SuppressWarnings("unchecked")
    public static <T> LazyOptional<T> empty() {
        return (LazyOptional<T>) EMPTY;
    }

    /** The same holder seen as another type (the caller has checked the capability). */
    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    /** Drops the value (none is kept here). */
    public void invalidate() {
    }
}
