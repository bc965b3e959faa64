/*
 * Stand-in for Forge's LazyOptional: a value built on first request, until invalidated.
 */
package net.minecraftforge.common.util;

import java.util.Optional;
import java.util.function.Supplier;

public class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private Supplier<? extends T> supplier;
    private T value;
    private boolean resolved;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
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

    /** Drops the value; the holder is empty from now on. */
    public void invalidate() {
        if (this == EMPTY) return;
        supplier = null;
        value = null;
        resolved = true;
    }

    public Optional<T> resolve() {
        if (!resolved && supplier != null) {
            value = supplier.get();
            resolved = true;
        }
        return Optional.ofNullable(value);
    }
}
