package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.network.HeatBlastPacket;
import com.evsavex.network.ModPackets;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.Test;

/** J38: the two gamerules, their defaults in a new world, and jobs that read them following them. */
class GamerulesTest {
    private static final BlockPos PLANKS = new BlockPos(0, 65, 5);

    private static void fill(ServerLevel level, Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    /** An infernal player at noon, facing planks 5 blocks ahead, sends a heat blast; true if the planks burnt. */
    private static boolean heatBlastBurns(Launcher game) {
        ServerLevel level = game.serverLevel;
        CompoundTag pd = game.serverPlayer.getPersistentData();
        pd.m_128379_("evsavex:has_infernal_serum", true);
        pd.m_128356_("evsavex:heat_blast_cd", Long.MAX_VALUE);   // no cooldown running
        game.serverPlayer.m_146922_(0);
        game.serverPlayer.m_146926_(0);
        long dayTime = level.m_46468_();
        level.setDayTime(6000);
        level.m_46597_(PLANKS, Blocks.OAK_PLANKS.m_49966_());
        try {
            ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
            return level.m_8055_(PLANKS).m_60713_(Blocks.f_50083_);
        } finally {
            level.setDayTime(dayTime);
            fill(level, Blocks.f_50016_, -2, 63, 0, 2, 68, 15);
        }
    }

    /** A player in Waybig's enlarged mode, beside a column of six stone, for two server ticks; true if it fell. */
    private static boolean giantSmashes(Launcher game) {
        ServerLevel level = game.serverLevel;
        game.serverPlayer.getPersistentData().m_128405_("evsavex:waybig_mode", 1);
        fill(level, Blocks.f_50069_, 2, 63, 0, 2, 68, 0);
        try {
            game.server.tickServer();
            game.server.tickServer();
            return level.m_8055_(new BlockPos(2, 65, 0)).m_60795_();
        } finally {
            game.serverPlayer.getPersistentData().m_128473_("evsavex:waybig_mode");
            fill(level, Blocks.f_50016_, 2, 63, 0, 2, 68, 0);
        }
    }

    @Test
    void aNewWorldHasDestructionOffAndFireOnAndTheJobsFollowThem() {
        Launcher game = Game.fresh();
        GameRules fresh = new ServerLevel(game.server, Level.OVERWORLD).m_46469_();
        assertFalse(fresh.m_46207_(ModGamerules.RULE_IHA_DESTRUCTION));
        assertTrue(fresh.m_46207_(ModGamerules.RULE_HEROESREBORN_FIRE));
        assertTrue(GameRules.keys().get("HeroesReborn_Destruction") == ModGamerules.RULE_IHA_DESTRUCTION);
        assertTrue(GameRules.keys().get("heroesreborn_fire") == ModGamerules.RULE_HEROESREBORN_FIRE);
        assertTrue(heatBlastBurns(game));
        assertFalse(giantSmashes(Game.fresh()));
    }

    @Test
    void turningTheRulesOverTurnsTheJobsOver() {
        Launcher game = Game.fresh();
        GameRules rules = game.serverLevel.m_46469_();
        rules.getRule(ModGamerules.RULE_HEROESREBORN_FIRE).set(false);
        rules.getRule(ModGamerules.RULE_IHA_DESTRUCTION).set(true);
        try {
            assertFalse(heatBlastBurns(game));
            assertTrue(giantSmashes(Game.fresh()));
        } finally {
            rules.getRule(ModGamerules.RULE_HEROESREBORN_FIRE).set(true);
            rules.getRule(ModGamerules.RULE_IHA_DESTRUCTION).set(false);
        }
    }
}
