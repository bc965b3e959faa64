/*
 * Stand-in for the host's EntityType: keeps an entity kind's factory, category, size and fire
 * immunity, and creates entities of that kind. The vanilla types the mod names (by constant, by
 * class or by "minecraft:<name>" id) are created here and registered into
 * ForgeRegistries.ENTITY_TYPES under "minecraft:<name>".
 */
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class EntityType<T extends Entity> {
    // Kinds the stand-in itself needs: players (made by the server and client, not by the type) and dropped items.
    public static final EntityType<Player> PLAYER = register("player", Builder.<Player>m_20704_((type, level) -> null, MobCategory.MISC).m_20699_(0.6f, 1.8f));
    public static final EntityType<ItemEntity> ITEM = register("item", Builder.<ItemEntity>m_20704_(ItemEntity::new, MobCategory.MISC).m_20699_(0.25f, 0.25f));
    // Kinds the mod names by constant.
    public static final EntityType<LightningBolt> f_20465_ = register("lightning_bolt", Builder.<LightningBolt>m_20704_(LightningBolt::new, MobCategory.MISC).m_20699_(0.0f, 0.0f));
    public static final EntityType<Monster> f_217015_ = register("warden", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.9f, 2.9f).fireImmune());
    public static final EntityType<Monster> f_20496_ = register("wither", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.9f, 3.5f).fireImmune());
    // Raid mobs (the worthiness kill count).
    public static final EntityType<Pillager> f_20513_ = register("pillager", Builder.<Pillager>m_20704_(Pillager::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Monster> f_20493_ = register("vindicator", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Monster> f_20568_ = register("evoker", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Monster> f_20518_ = register("ravager", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(1.95f, 2.2f));
    public static final EntityType<Monster> f_20491_ = register("vex", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.4f, 0.8f));
    public static final EntityType<Monster> f_20495_ = register("witch", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));
    public static final EntityType<Monster> f_20459_ = register("illusioner", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(0.6f, 1.95f));

    static {
        // Kinds the mod names by class (loot modifiers) or by id (mimic forms).
        register("enderman", Builder.<EnderMan>m_20704_(EnderMan::new, MobCategory.MONSTER).m_20699_(0.6f, 2.9f));
        register("blaze", Builder.<Blaze>m_20704_(Blaze::new, MobCategory.MONSTER).m_20699_(0.6f, 1.8f).fireImmune());
        register("villager", Builder.<Villager>m_20704_(Villager::new, MobCategory.MISC).m_20699_(0.6f, 1.95f));
        register("slime", Builder.<Slime>m_20704_(Slime::new, MobCategory.MONSTER).m_20699_(2.04f, 2.04f));
        register("magma_cube", Builder.<MagmaCube>m_20704_(MagmaCube::new, MobCategory.MONSTER).m_20699_(2.04f, 2.04f).fireImmune());
        monster("zombie", 0.6f, 1.95f);
        monster("zombie_villager", 0.6f, 1.95f);
        monster("husk", 0.6f, 1.95f);
        monster("drowned", 0.6f, 1.95f);
        monster("piglin", 0.6f, 1.95f);
        monster("piglin_brute", 0.6f, 1.95f);
        monster("hoglin", 1.3965f, 1.4f);
        monster("spider", 1.4f, 0.9f);
        monster("cave_spider", 0.7f, 0.5f);
        monster("silverfish", 0.4f, 0.3f);
        monster("endermite", 0.4f, 0.3f);
        monster("phantom", 0.9f, 0.5f);
        register("ghast", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(4.0f, 4.0f).fireImmune());
        register("ender_dragon", Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(16.0f, 8.0f).fireImmune());
        creature("chicken", MobCategory.CREATURE, 0.4f, 0.7f);
        creature("rabbit", MobCategory.CREATURE, 0.4f, 0.5f);
        creature("frog", MobCategory.CREATURE, 0.5f, 0.5f);
        creature("parrot", MobCategory.CREATURE, 0.5f, 0.9f);
        creature("bee", MobCategory.CREATURE, 0.7f, 0.6f);
        creature("wolf", MobCategory.CREATURE, 0.6f, 0.85f);
        creature("cat", MobCategory.CREATURE, 0.6f, 0.7f);
        creature("ocelot", MobCategory.CREATURE, 0.6f, 0.7f);
        creature("fox", MobCategory.CREATURE, 0.6f, 0.7f);
        creature("allay", MobCategory.CREATURE, 0.35f, 0.6f);
        creature("bat", MobCategory.AMBIENT, 0.5f, 0.9f);
        creature("cod", MobCategory.WATER_AMBIENT, 0.5f, 0.3f);
        creature("salmon", MobCategory.WATER_AMBIENT, 0.7f, 0.4f);
        creature("tropical_fish", MobCategory.WATER_AMBIENT, 0.5f, 0.4f);
        creature("pufferfish", MobCategory.WATER_AMBIENT, 0.7f, 0.7f);
        creature("tadpole", MobCategory.WATER_AMBIENT, 0.4f, 0.3f);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;
    private final boolean fireImmune;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, Builder<T> builder) {
        EntityType<T> type = builder.m_20712_(name);
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", name), type);
        return type;
    }

    private static void monster(String name, float width, float height) {
        register(name, Builder.<Monster>m_20704_(Monster::new, MobCategory.MONSTER).m_20699_(width, height));
    }

    /** A non-hostile kind with no class of its own in the stand-in: a plain mob. */
    private static void creature(String name, MobCategory category, float width, float height) {
        register(name, Builder.<Mob>m_20704_((type, level) -> new Mob(type, level) { }, category).m_20699_(width, height));
    }

    /** Creates a new entity of this kind in the level (not yet added to it). */
    public T m_20615_(Level level) {
        return factory.m_20721_(this, level);
    }

    /** The size of entities of this kind. */
    public EntityDimensions m_20680_() { return dimensions; }

    public MobCategory getCategory() { return category; }

    public boolean fireImmune() { return fireImmune; }

    /** The translation key, from the registered id ("entity.<namespace>.<path>"). */
    public String getDescriptionId() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return key == null ? "entity.unregistered" : "entity." + key.m_135827_() + "." + key.m_135815_();
    }

    /** The kind's display name (translatable). */
    public Component m_20676_() { return Component.m_237115_(getDescriptionId()); }

    @Override
    public String toString() {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(this);
        return "EntityType[" + (key == null ? "unregistered" : key.toString()) + "]";
    }

    /** Builds an EntityType: factory and category, then size and options. */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private EntityDimensions dimensions = EntityDimensions.m_20395_(0.6f, 1.8f);
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** Width and height. */
        public Builder<T> m_20699_(float width, float height) {
            this.dimensions = EntityDimensions.m_20395_(width, height);
            return this;
        }

        /** Tracking range in chunks (unused here). */
        public Builder<T> m_20702_(int range) {
            return this;
        }

        /** Update interval in ticks (unused here). */
        public Builder<T> m_20717_(int interval) {
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /** Builds the type; the name is the id's path. */
        public EntityType<T> m_20712_(String name) {
            return new EntityType<>(factory, category, dimensions, fireImmune);
        }
    }

    /** Creates an entity of a kind in a level. */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }
}
