/*
 * Holds a ward's tuning values with their defaults and round-trips them through a tag with short
 * keys; novice returns the defaults unchanged. save writes every field, and load starts from the
 * defaults and overwrites only the keys that are present. A null tag, an empty tag or one missing
 * some keys therefore yields the default for each absent value. WardEntity reads the distances,
 * contact damage and blocking flags from here on each tick and restores the object through load.
 */
package com.evsavex.entity;

import net.minecraft.nbt.CompoundTag;

public class WardProperties {

    public int extentUp = 12;
    public int extentDown = 12;
    public int maxWards = 2;
    public int castCooldownTicks = 200;
    public int maxHealth = 200;
    public float contactDamage = 1.0f;

    /**
     * In the tick, a living entity nearer than mobDetectionRange (1.6) to an edge is moved out to
     * pushDistance (1.7) from it. Contact damage needs a distance under wallThickness (0.6), and
     * projectiles are hit within wallThickness + 0.5.
     */
    public double wallThickness = 0.6;
    public double mobDetectionRange = 1.6;
    public double pushDistance = 1.7;

    public boolean blockProjectiles = true;
    public boolean blockMobs = true;
    public boolean blockPlayers = true;

    /**
     * Checked only when blockProjectiles is true; it lets a projectile through when its m_19749_
     * result is the owner player.
     */
    public boolean ownerProjectilesPassThrough = true;
    public boolean blockExplosions = true;
    public int maxRange = 100;

    public static WardProperties novice() {
        return new WardProperties();
    }

    private static final String KEY = "WardProps";

    /**
     * Every field is written under its own short key, and load reads back the same keys.
     */
    public net.minecraft.nbt.CompoundTag save() {
        net.minecraft.nbt.CompoundTag tag = new net.minecraft.nbt.CompoundTag();
        tag.m_128405_("extUp", extentUp);
        tag.m_128405_("extDown", extentDown);
        tag.m_128405_("maxHp", maxHealth);
        tag.m_128350_("contactDmg", contactDamage);
        tag.m_128347_("wallThk", wallThickness);
        tag.m_128347_("mobDetect", mobDetectionRange);
        tag.m_128347_("pushDist", pushDistance);
        tag.m_128379_("blkProj", blockProjectiles);
        tag.m_128379_("blkMob", blockMobs);
        tag.m_128379_("blkPlyr", blockPlayers);
        tag.m_128379_("ownProjPass", ownerProjectilesPassThrough);
        tag.m_128379_("blkExpl", blockExplosions);
        tag.m_128405_("maxRange", maxRange);
        tag.m_128405_("maxWards", maxWards);
        tag.m_128405_("castCD", castCooldownTicks);
        return tag;
    }

    /**
     * Each key is read only if present, so tags saved with fewer keys still load, with defaults
     * for the rest.
     */
    public static WardProperties load(net.minecraft.nbt.CompoundTag tag) {
        WardProperties p = new WardProperties();
        if (tag == null || tag.m_128456_()) return p;
        if (tag.m_128441_("extUp")) p.extentUp = tag.m_128451_("extUp");
        if (tag.m_128441_("extDown")) p.extentDown = tag.m_128451_("extDown");
        if (tag.m_128441_("maxHp")) p.maxHealth = tag.m_128451_("maxHp");
        if (tag.m_128441_("contactDmg")) p.contactDamage = tag.m_128457_("contactDmg");
        if (tag.m_128441_("wallThk")) p.wallThickness = tag.m_128459_("wallThk");
        if (tag.m_128441_("mobDetect")) p.mobDetectionRange = tag.m_128459_("mobDetect");
        if (tag.m_128441_("pushDist")) p.pushDistance = tag.m_128459_("pushDist");
        if (tag.m_128441_("blkProj")) p.blockProjectiles = tag.m_128471_("blkProj");
        if (tag.m_128441_("blkMob")) p.blockMobs = tag.m_128471_("blkMob");
        if (tag.m_128441_("blkPlyr")) p.blockPlayers = tag.m_128471_("blkPlyr");
        if (tag.m_128441_("ownProjPass")) p.ownerProjectilesPassThrough = tag.m_128471_("ownProjPass");
        if (tag.m_128441_("blkExpl")) p.blockExplosions = tag.m_128471_("blkExpl");
        if (tag.m_128441_("maxRange")) p.maxRange = tag.m_128451_("maxRange");
        if (tag.m_128441_("maxWards")) p.maxWards = tag.m_128451_("maxWards");
        if (tag.m_128441_("castCD")) p.castCooldownTicks = tag.m_128451_("castCD");
        return p;
    }
}
