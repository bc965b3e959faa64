/*
 * Stand-in for the host's LootContextParams: the loot context values the mod and the stand-in's loot
 * conditions read.
 */
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class LootContextParams {
    /** The entity whose loot is rolled (the one that died). */
    public static final LootContextParam<Entity> f_81455_ = create("this_entity");
    /** The entity that killed it. */
    public static final LootContextParam<Entity> f_81458_ = create("killer_entity");
    /** The player who last hurt it. */
    public static final LootContextParam<Player> f_81456_ = create("last_damage_player");

    private static <T> LootContextParam<T> create(String name) {
        return new LootContextParam<>(new ResourceLocation("minecraft", name));
    }
}
