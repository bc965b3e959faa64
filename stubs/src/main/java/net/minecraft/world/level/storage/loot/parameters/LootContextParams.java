/*
 * Stand-in for the host's LootContextParams: the loot context values the mod reads.
 */
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public class LootContextParams {
    /** The entity whose loot is rolled (the one that died). */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    /** The entity that killed it. */
    public static final LootContextParam<Entity> f_81458_ = create("killer_entity");

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(new ResourceLocation("minecraft", name));
    }
}
