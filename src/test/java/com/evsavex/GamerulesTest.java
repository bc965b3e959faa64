/*
 * Reads the default gamerules of a brand-new overworld level: the destruction rule starts false
 * and the fire rule starts true.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.Test;

/** The two gamerules as a new world reads them. */
class GamerulesTest {

    @Test
    void aNewWorldHasDestructionOffAndFireOn() {
        Launcher game = Game.fresh();
        // A new ServerLevel rather than the shared one, so values set elsewhere cannot leak in.
        GameRules fresh = new ServerLevel(game.server, Level.OVERWORLD).m_46469_();
        assertFalse(fresh.m_46207_(ModGamerules.RULE_IHA_DESTRUCTION));
        assertTrue(fresh.m_46207_(ModGamerules.RULE_HEROESREBORN_FIRE));
    }
}
