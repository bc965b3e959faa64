/* Stand-in for the host's DamageSources: makes the damage sources the mod and the stand-in deal (one damage type each). */
package net.minecraft.world.damagesource;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public static final DamageType GENERIC = new DamageType("generic");
    public static final DamageType PLAYER_ATTACK = new DamageType("player");
    public static final DamageType MAGIC = new DamageType("magic");
    public static final DamageType LIGHTNING_BOLT = new DamageType("lightningBolt");
    public static final DamageType ON_FIRE = new DamageType("onFire", DamageTypeTags.f_268745_);
    public static final DamageType DROWN = new DamageType("drown");
    public static final DamageType FALL = new DamageType("fall");

    public DamageSources() {
    }

    /** Melee damage dealt by a player. */
    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player); }

    /** Damage with no cause. */
    public DamageSource m_269264_() { return new DamageSource(GENERIC); }

    /** Lightning damage. */
    public DamageSource m_269548_() { return new DamageSource(LIGHTNING_BOLT); }

    /** Magic damage. */
    public DamageSource m_269425_() { return new DamageSource(MAGIC); }

    /** Burning damage (a fire damage type). */
    public DamageSource m_269549_() { return new DamageSource(ON_FIRE); }

    /** Drowning / water damage. */
    public DamageSource m_269063_() { return new DamageSource(DROWN); }

    /** Fall damage (the stand-in deals it on landing). */
    public DamageSource fall() { return new DamageSource(FALL); }
}
