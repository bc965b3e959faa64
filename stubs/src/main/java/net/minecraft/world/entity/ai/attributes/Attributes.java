/*
 * Stand-in for the host's Attributes: the vanilla attributes the mod names, each created here and
 * registered into ForgeRegistries.ATTRIBUTES under "minecraft:<name>".
 */
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Only four attributes here, unlike the game's Attributes, which also defines armor, luck,
 * knockback resistance and more.
 */
public class Attributes {
    public static final Attribute f_22276_ = register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));
    public static final Attribute f_22279_ = register("generic.movement_speed", new Attribute("attribute.name.generic.movement_speed", 0.7, 0.0, 1024.0));
    public static final Attribute f_22281_ = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    public static final Attribute f_22283_ = register("generic.attack_speed", new Attribute("attribute.name.generic.attack_speed", 4.0, 0.0, 1024.0));

    private static Attribute register(String name, Attribute attribute) {
        ForgeRegistries.ATTRIBUTES.register(new ResourceLocation("minecraft", name), attribute);
        return attribute;
    }
}
