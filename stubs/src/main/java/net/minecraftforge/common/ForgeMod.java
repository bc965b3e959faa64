/*
 * Stand-in for the host's ForgeMod: the attributes the loader adds to players (block reach, entity
 * reach, step height addition), registered under "forge:" when the class loads, as RegistryObjects.
 */
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<Attribute> BLOCK_REACH =
            register("block_reach", new Attribute("forge.block_reach", 4.5, 0.0, 1024.0));
    public static final RegistryObject<Attribute> ENTITY_REACH =
            register("entity_reach", new Attribute("forge.entity_reach", 3.0, 0.0, 1024.0));
    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION =
            register("step_height_addition", new Attribute("forge.step_height", 0.0, -512.0, 512.0));

    private static RegistryObject<Attribute> register(String name, Attribute attribute) {
        ResourceLocation id = new ResourceLocation("forge", name);
        ForgeRegistries.ATTRIBUTES.register(id, attribute);
        return RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }
}
