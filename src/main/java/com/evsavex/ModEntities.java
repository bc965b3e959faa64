/*
 * Registers six entity types under the mod's namespace, each built lazily by a supplier when the
 * deferred register fires. Every type uses the MISC category, a constructor reference as its
 * factory, a hitbox width and height, a client tracking range, an update interval in ticks, and a
 * build id equal to its registry name.
 */
package com.evsavex;

import com.evsavex.entity.FireballProjectileEntity;
import com.evsavex.entity.MjolnirEntity;
import com.evsavex.entity.StormBreakerEntity;
import com.evsavex.entity.ThrownMjolnirEntity;
import com.evsavex.entity.ThrownStormBreakerEntity;
import com.evsavex.entity.WardEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "evsavex");

    /**
     * The resting types MJOLNIR and STORM_BREAKER use range 64 and an interval of 2 ticks, while
     * their thrown counterparts use range 128 and an interval of 1, so clients get position
     * updates for a thrown one twice as often.
     */
    public static final RegistryObject<EntityType<MjolnirEntity>> MJOLNIR = ENTITY_TYPES.register("mjolnir",
            () -> EntityType.Builder.<MjolnirEntity>m_20704_(MjolnirEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 1.0F)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20712_("mjolnir"));

    public static final RegistryObject<EntityType<ThrownMjolnirEntity>> THROWN_MJOLNIR = ENTITY_TYPES.register("thrown_mjolnir",
            () -> EntityType.Builder.<ThrownMjolnirEntity>m_20704_(ThrownMjolnirEntity::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_("thrown_mjolnir"));

    public static final RegistryObject<EntityType<StormBreakerEntity>> STORM_BREAKER = ENTITY_TYPES.register("stormbreaker",
            () -> EntityType.Builder.<StormBreakerEntity>m_20704_(StormBreakerEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(64)
                    .m_20717_(2)
                    .m_20712_("stormbreaker"));

    public static final RegistryObject<EntityType<ThrownStormBreakerEntity>> THROWN_STORM_BREAKER = ENTITY_TYPES.register("thrown_stormbreaker",
            () -> EntityType.Builder.<ThrownStormBreakerEntity>m_20704_(ThrownStormBreakerEntity::new, MobCategory.MISC)
                    .m_20699_(0.75F, 0.75F)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_("thrown_stormbreaker"));

    /**
     * A 0.1 by 0.1 hitbox, the largest tracking range here at 256, and an interval of
     * Integer.MAX_VALUE ticks, so after spawning the periodic movement resend never comes due in
     * practice.
     */
    public static final RegistryObject<EntityType<WardEntity>> WARD = ENTITY_TYPES.register("ward",
            () -> EntityType.Builder.<WardEntity>m_20704_(WardEntity::new, MobCategory.MISC)
                    .m_20699_(0.1F, 0.1F)
                    .m_20702_(256)
                    .m_20717_(Integer.MAX_VALUE)
                    .m_20712_("ward"));
    /**
     * At 1.5 by 1.5 this is the largest hitbox of the six types.
     */
    public static final RegistryObject<EntityType<FireballProjectileEntity>> FIREBALL = ENTITY_TYPES.register("fireball",
            () -> EntityType.Builder.<FireballProjectileEntity>m_20704_(FireballProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(1.5F, 1.5F)
                    .m_20702_(128)
                    .m_20717_(1)
                    .m_20712_("fireball"));
}
