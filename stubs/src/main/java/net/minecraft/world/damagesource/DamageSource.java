/* Stand-in for the host's DamageSource: keeps the damage type, the direct entity (e.g. the arrow) and the causing entity (e.g. its shooter). */
package net.minecraft.world.damagesource;

import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final DamageType type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(DamageType type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(DamageType type, Entity entity) {
        this(type, entity, entity);
    }

    public DamageSource(DamageType type) {
        this(type, null, null);
    }

    public DamageType type() { return type; }

    /** The entity that caused the damage (the attacker, or a projectile's shooter). */
    public Entity m_7639_() { return causingEntity; }

    /** The entity that dealt the damage directly (the attacker itself, or the projectile). */
    public Entity m_7640_() { return directEntity; }

    /** Whether the damage type carries the given damage tag. */
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type); }

    @Override
    public String toString() {
        return "DamageSource(" + type.msgId() + ")";
    }
}
