/*
 * Registers two boolean game rules in MISC, one defaulting to false and one to true; init() is
 * empty, so calling it only loads this class.
 */
package com.evsavex;

import net.minecraft.world.level.GameRules;

public class ModGamerules {
    public static final GameRules.Key<GameRules.BooleanValue> RULE_IHA_DESTRUCTION = GameRules.m_46189_("HeroesReborn_Destruction", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(false));
    public static final GameRules.Key<GameRules.BooleanValue> RULE_HEROESREBORN_FIRE = GameRules.m_46189_("heroesreborn_fire", GameRules.Category.MISC, GameRules.BooleanValue.m_46250_(true));

    public static void init() {}
}
