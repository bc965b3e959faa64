/*
 * Stand-in for the host's LootContext: the random source a loot roll draws from and the values it was
 * given (absent ones read as null).
 */
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final RandomSource random;
    private final Map<LootContextParam<?>, Object> params = new HashMap<>();

    public LootContext(RandomSource random) {
        this.random = random;
    }

    /** Sets one value; returns this context. */
    public <T> LootContext withParam(LootContextParam<T> param, T value) {
        params.put(param, value);
        return this;
    }

    /** The value given for this parameter, or null. */
    @SuppressWarnings("unchecked")
    public <T> T m_78953_(LootContextParam<T> param) {
        return (T) params.get(param);
    }

    public RandomSource m_230907_() {
        return random;
    }
}
