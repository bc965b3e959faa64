package com.evsavex;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

/**
 * Defines mob categories for mimic forms (small, baby, flying, slow-fall, water-breathing)
 * and the reach modifiers applied while mimicking a small mob.
 */
public class MimicHelper {

    public static final float SMALL_MOB_SCALE = 0.5F;

    // Attribute modifier UUIDs — fixed so we can remove them reliably on unmimic
    public static final java.util.UUID MIMIC_BLOCK_REACH_UUID  = java.util.UUID.fromString("a1c3e5d7-9b2f-4a8c-8d6e-f1a3c5e7d9b2");
    public static final java.util.UUID MIMIC_ENTITY_REACH_UUID = java.util.UUID.fromString("b2d4f6e8-a3c1-4b9d-7e5f-a2c4e6f8d1b3");

    /**
     * Fixed additions of -2.25 and -1.5. Each modifier carries the UUID constant above, so
     * removeSmallMobReach can find it by that id alone.
     */
    private static final AttributeModifier MIMIC_BLOCK_REACH_MOD  = new AttributeModifier(
            MIMIC_BLOCK_REACH_UUID,  "mimic_block_reach",  -2.25, AttributeModifier.Operation.ADDITION);
    private static final AttributeModifier MIMIC_ENTITY_REACH_MOD = new AttributeModifier(
            MIMIC_ENTITY_REACH_UUID, "mimic_entity_reach", -1.5,  AttributeModifier.Operation.ADDITION);

    /**
     * Mobs treated as small forms: critters with small hitboxes plus mobs that have baby variants.
     */
    public static final java.util.Set<String> SMALL_MOBS = java.util.Set.of(
            // Small mobs / critters
            "minecraft:chicken",
            "minecraft:rabbit",
            "minecraft:frog",
            "minecraft:parrot",
            "minecraft:cod",
            "minecraft:salmon",
            "minecraft:tropical_fish",
            "minecraft:pufferfish",
            "minecraft:tadpole",
            "minecraft:bee",
            "minecraft:wolf",
            "minecraft:cat",
            "minecraft:ocelot",
            "minecraft:fox",
            "minecraft:spider",
            "minecraft:cave_spider",
            "minecraft:silverfish",
            "minecraft:endermite",
            // Mobs with baby variants
            "minecraft:zombie",
            "minecraft:zombie_villager",
            "minecraft:husk",
            "minecraft:drowned",
            "minecraft:piglin",
            "minecraft:piglin_brute",
            "minecraft:hoglin",
            // Slimes / magma cubes
            "minecraft:slime",
            "minecraft:magma_cube"
    );

    /**
     * Mobs that can be baby variants.
     * Their hitbox height is halved when computing the morph eye height.
     */
    public static final java.util.Set<String> BABY_MOBS = java.util.Set.of(
            "minecraft:zombie",
            "minecraft:zombie_villager",
            "minecraft:husk",
            "minecraft:drowned",
            "minecraft:piglin",
            "minecraft:piglin_brute",
            "minecraft:hoglin"
    );

    /**
     * Mobs that can fly naturally.
     */
    public static final java.util.Set<String> FLYING_MOBS = java.util.Set.of(
            "minecraft:bat",
            "minecraft:bee",
            "minecraft:parrot",
            "minecraft:allay",
            "minecraft:ender_dragon",
            "minecraft:wither",
            "minecraft:ghast",
            "minecraft:blaze",
            "minecraft:phantom",
            "minecraft:vex"
    );

    /**
     * Lookups compare the full namespaced string, such as "minecraft:chicken"; a bare "chicken"
     * never matches. The sets are built with Set.of, so they are immutable, and a duplicate entry
     * fails class initialization.
     */
    public static boolean isSmallMob(ResourceLocation form) {
        return form != null && SMALL_MOBS.contains(form.toString());
    }

    /**
     * A null id gives false. The id must already include its namespace.
     */
    public static boolean isSmallMob(String entityTypeId) {
        return entityTypeId != null && SMALL_MOBS.contains(entityTypeId);
    }

    /**
     * Every entry in BABY_MOBS is also in SMALL_MOBS, so baby forms are always subject to the
     * small-mob eye cap as well.
     */
    public static boolean isBabyMob(ResourceLocation form) {
        return form != null && BABY_MOBS.contains(form.toString());
    }

    public static boolean isFlyingMob(ResourceLocation form) {
        return form != null && FLYING_MOBS.contains(form.toString());
    }

    public static boolean isFlyingMob(String entityTypeId) {
        return entityTypeId != null && FLYING_MOBS.contains(entityTypeId);
    }

    /**
     * Mobs that fall slowly.
     */
    public static final java.util.Set<String> SLOW_FALL_MOBS = java.util.Set.of(
            "minecraft:chicken",   // actual chicken slow-descent mechanic
            "minecraft:parrot"
    );

    /**
     * Mobs that breathe water.
     */
    public static final java.util.Set<String> WATER_BREATHING_MOBS = java.util.Set.of(
            "minecraft:cod",
            "minecraft:salmon",
            "minecraft:tropical_fish",
            "minecraft:pufferfish",
            "minecraft:tadpole"
    );

    public static boolean isSlowFallMob(ResourceLocation form) {
        return form != null && SLOW_FALL_MOBS.contains(form.toString());
    }
    public static boolean isSlowFallMob(String entityTypeId) {
        return entityTypeId != null && SLOW_FALL_MOBS.contains(entityTypeId);
    }

    public static boolean isWaterBreathingMob(ResourceLocation form) {
        return form != null && WATER_BREATHING_MOBS.contains(form.toString());
    }
    public static boolean isWaterBreathingMob(String entityTypeId) {
        return entityTypeId != null && WATER_BREATHING_MOBS.contains(entityTypeId);
    }

    /**
     * How tall the player's eyes should be while morphed.
     *
     * Returns 85% of the mob's hitbox height. Baby mobs use half their height,
     * slimes and magma cubes use a fixed height of 0.51, and small mobs are capped at 0.85.
     * Falls back to the vanilla player eye height (1.62) for unknown or missing ids.
     */
    public static float getMorphEyeHeight(String entityTypeId) {
        // Checked first so no ResourceLocation is built from a missing id. Such ids get the
        // vanilla player value instead.
        if (entityTypeId == null || entityTypeId.isEmpty()) return 1.62f; // vanilla player eye height

        // An id with characters a ResourceLocation does not allow throws here instead of falling
        // back to 1.62.
        net.minecraft.resources.ResourceLocation rl =
                new net.minecraft.resources.ResourceLocation(entityTypeId);
        net.minecraft.world.entity.EntityType<?> type =
                net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getValue(rl);

        if (type == null) return 1.62f;

        net.minecraft.world.entity.EntityDimensions dims = type.m_20680_();
        float mobHeight  = dims.f_20378_;

        // Baby? Halve the height
        if (BABY_MOBS.contains(entityTypeId)) {
            // For a baby mob with a 1.95 height value, this gives 0.975, and the eye height
            // becomes about 0.83.
            mobHeight *= 0.5f;
        }

        // Slimes/magma cubes: fixed small height
        if (entityTypeId.equals("minecraft:slime") || entityTypeId.equals("minecraft:magma_cube")) {
            // Replaces whatever height the registry gave, even after halving. The eye height works
            // out to 0.51 * 0.85 = about 0.43.
            mobHeight = 0.51f;
        }

        // Camera at 85% of the mob's height
        float naturalEye = mobHeight * 0.85f;

        // Small mobs are capped at 0.85
        if (isSmallMob(entityTypeId)) {
            // This cap only lowers the value. A small mob 1.2 tall would get 1.02, capped to 0.85.
            // Mobs outside SMALL_MOBS are never capped, so large forms can go above 1.62.
            naturalEye = Math.min(naturalEye, 0.85f);
        }

        return naturalEye;
    }

    // Apply reach reduction when morphing into a small mob.
    // Block reach  penalty: -2.25
    // Entity reach penalty: -1.50
    public static void applySmallMobReach(net.minecraft.server.level.ServerPlayer player) {
        // Calling this twice still leaves one modifier per attribute, because addModifier clears
        // any modifier under the same UUID first.
        addModifier(
                player.m_21051_(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get()),
                MIMIC_BLOCK_REACH_UUID, MIMIC_BLOCK_REACH_MOD);
        addModifier(
                player.m_21051_(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get()),
                MIMIC_ENTITY_REACH_UUID, MIMIC_ENTITY_REACH_MOD);
    }

    /**
     * Undoes applySmallMobReach by the same fixed UUIDs, so it needs no reference to the modifier
     * objects.
     */
    public static void removeSmallMobReach(net.minecraft.server.level.ServerPlayer player) {
        removeModifier(
                player.m_21051_(net.minecraftforge.common.ForgeMod.BLOCK_REACH.get()),
                MIMIC_BLOCK_REACH_UUID);
        removeModifier(
                player.m_21051_(net.minecraftforge.common.ForgeMod.ENTITY_REACH.get()),
                MIMIC_ENTITY_REACH_UUID);
    }

    private static void addModifier(net.minecraft.world.entity.ai.attributes.AttributeInstance attr,
                                    java.util.UUID uuid,
                                    net.minecraft.world.entity.ai.attributes.AttributeModifier mod) {
        // A player without this attribute gets no modifier, and no error is raised.
        if (attr == null) return;
        // Any modifier already under this UUID is removed before adding, so at most one remains
        // per UUID.
        if (attr.m_22111_(uuid) != null) attr.m_22120_(uuid);
        attr.m_22118_(mod);
    }

    private static void removeModifier(net.minecraft.world.entity.ai.attributes.AttributeInstance attr,
                                       java.util.UUID uuid) {
        if (attr != null) attr.m_22120_(uuid);
    }
}
