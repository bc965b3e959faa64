/*
 * Drives the heroesreborn admin command through Game.fresh and the server's command dispatcher,
 * and checks the text each call sends back. The tests cover giving and removing points across the
 * two stored pools and the three client tree screens. They also cover setting the worthy flag by
 * name or selector, the operator-level and console rules, and locating blocks placed by hand.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.client.InfernalSkillTreeScreen;
import com.evsavex.client.SkillTreeScreen;
import com.evsavex.client.SpectralSkillTreeScreen;

import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.Test;

/** The admin command, typed by the player (operator) or by a lesser source. */
class AdminCommandsTest {

    /**
     * Flattens sent messages to strings so a whole reply can be compared with one List.of.
     * Failures get a "[failure] " prefix, so a wrong success or failure state also fails the
     * comparison.
     */
    private static List<String> texts(List<CommandSourceStack.Sent> sent) {
        return sent.stream().map(s -> (s.failure() ? "[failure] " : "") + s.message().getString()).toList();
    }

    @Test
    void givepointsAndRemovepointsChangeBothPoolsAndSyncTheTrees() {
        Launcher game = Game.fresh();
        CompoundTag pd = game.serverPlayer.getPersistentData();
        // Sent with a leading slash here and without one below, so both forms must be accepted.
        List<CommandSourceStack.Sent> sent = game.runCommand("/heroesreborn givepoints 5");
        assertEquals(List.of("Gave 5 skill points to all trees"), texts(sent));
        // The success message is broadcast, not only shown to the sender.
        assertTrue(sent.get(0).broadcast());
        assertEquals(5, pd.getInt("evsavex:skill_points"));
        assertEquals(5, pd.getInt("evsavex:infernal_skill_points"));
        assertEquals(5, SkillTreeScreen.skillPoints);
        assertEquals(5, SpectralSkillTreeScreen.skillPoints);
        assertEquals(5, InfernalSkillTreeScreen.skillPoints);
        assertEquals(List.of("Gave 1 skill point to all trees"), texts(game.runCommand("heroesreborn givepoints 1")));

        // After givepoints 5 and 1 the skill pool holds 6, and the infernal pool is set to 10 so
        // the two differ. Removing 9 clamps the skill pool at 0 and reports the 6 actually taken,
        // while the infernal pool drops to 1.
        pd.putInt("evsavex:infernal_skill_points", 10);
        assertEquals(List.of("Removed 6 skill points (total: 0)"), texts(game.runCommand("heroesreborn removepoints 9")));
        assertEquals(0, pd.getInt("evsavex:skill_points"));
        assertEquals(1, pd.getInt("evsavex:infernal_skill_points"));
        // With the skill pool already empty the message reports 0 taken, yet the infernal pool
        // still loses its last point.
        assertEquals(List.of("Removed 0 skill points (total: 0)"), texts(game.runCommand("heroesreborn removepoints 4")));
        assertEquals(0, pd.getInt("evsavex:infernal_skill_points"));
        assertEquals(0, InfernalSkillTreeScreen.skillPoints);
        // The amount must be at least 1.
        assertTrue(game.runCommand("heroesreborn givepoints 0").get(0).failure());
        assertEquals(0, pd.getInt("evsavex:skill_points"));
    }

    @Test
    void worthySetsAndClearsTheNamedPlayersFlag() {
        Launcher game = Game.fresh();
        CompoundTag pd = game.serverPlayer.getPersistentData();
        // The game's server player is named Dev, so the flag lands in pd.
        assertEquals(List.of("Dev is now worthy."), texts(game.runCommand("heroesreborn worthy Dev true")));
        assertTrue(pd.getBoolean("HeroesReborn_Worthy"));
        assertEquals(List.of("Dev is no longer worthy."), texts(game.runCommand("heroesreborn worthy @s false")));
        assertFalse(pd.getBoolean("HeroesReborn_Worthy"));
        assertEquals(List.of("[failure] No player was found"), texts(game.runCommand("heroesreborn worthy Nobody true")));
    }

    @Test
    void belowOpLevelTwoTheCommandIsRefusedAndTheConsoleMayOnlyNameAPlayer() {
        Launcher game = Game.fresh();
        CompoundTag pd = game.serverPlayer.getPersistentData();
        // A source built from the player at permission level 1, below what the command needs.
        CommandSourceStack level1 = new CommandSourceStack(game.serverPlayer, 1);
        // The dispatcher returns 0 for the refused command; at level 2 it returns 5, the amount
        // given.
        assertEquals(0, game.server.getCommands().performPrefixedCommand(level1, "heroesreborn givepoints 5"));
        assertTrue(level1.sent.get(0).failure());
        assertEquals(0, pd.getInt("evsavex:skill_points"));
        CommandSourceStack level2 = new CommandSourceStack(game.serverPlayer, 2);
        assertEquals(5, game.server.getCommands().performPrefixedCommand(level2, "heroesreborn givepoints 5"));

        // The console source has level 4 but no player. Subcommands that act on the sender fail,
        // while worthy, which names its player, still works.
        CommandSourceStack console = new CommandSourceStack(game.server, game.serverLevel, new Vec3(0, 64, 0), 4);
        game.server.getCommands().performPrefixedCommand(console, "heroesreborn removepoints 5");
        game.server.getCommands().performPrefixedCommand(console, "heroesreborn forcegen_uru_meteor");
        // Exactly two replies, both failures, and the 5 points from the level-2 call remain.
        assertEquals(2, console.sent.size());
        assertTrue(console.sent.get(0).failure() && console.sent.get(1).failure());
        assertEquals(5, pd.getInt("evsavex:skill_points"));
        game.server.getCommands().performPrefixedCommand(console, "heroesreborn worthy Dev true");
        assertEquals("Dev is now worthy.", console.sent.get(2).message().getString());
        assertTrue(pd.getBoolean("HeroesReborn_Worthy"));
        game.runCommand("heroesreborn removepoints 5");
    }

    @Test
    void locateFindsTheNearestFlowerOrOreInLoadedChunksOrSaysItFoundNone() {
        Launcher game = Game.fresh();
        ServerLevel level = game.serverLevel;
        // The flower on grass at 20 65 5 is reported as 20 blocks away, and the one at 40 65 0 is
        // farther, so the nearer wins. The ore at -30 60 0 is 30 away.
        BlockPos grass = new BlockPos(20, 64, 5), near = grass.m_7494_(), far = new BlockPos(40, 65, 0);
        BlockPos ore = new BlockPos(-30, 60, 0);
        level.m_46597_(grass, Blocks.f_50440_.m_49966_());
        level.m_46597_(near, ModBlocks.GLORIOUS_FLOWER.get().m_49966_());
        level.m_46597_(far, ModBlocks.GLORIOUS_FLOWER.get().m_49966_());
        level.m_46597_(ore, ModBlocks.DEEPSLATE_URU_ORE.get().m_49966_());
        try {
            List<CommandSourceStack.Sent> sent = game.runCommand("heroesreborn locate meteor_bloom");
            assertEquals(List.of("Searching for nearest Meteor Bloom...", "Found Meteor Bloom at [20, 65, 5] (20 blocks away)"),
                    texts(sent));
            assertEquals(List.of("Searching for nearest Uru Meteor...", "Found Uru Meteor at [-30, 60, 0] (30 blocks away)"),
                    texts(game.runCommand("heroesreborn locate uru_meteor")));
        } finally {
            // Removing the placed blocks in finally keeps them out of later tests even if an
            // assertion above fails. It also means the next two searches find nothing.
            for (BlockPos p : List.of(grass, near, far, ore)) level.m_7471_(p, false);
        }
        // With nothing to find, the search still announces itself, then fails with a hint naming
        // the matching forcegen subcommand.
        assertEquals(List.of("Searching for nearest Meteor Bloom...", "[failure] No Meteor Bloom found in generated terrain."
                        + " Explore more or use /heroesreborn forcegen_meteor_aetherbloom"),
                texts(game.runCommand("heroesreborn locate meteor_bloom")));
        assertEquals("[failure] No Uru Meteor found in generated terrain. Explore more or use /heroesreborn forcegen_uru_meteor",
                texts(game.runCommand("heroesreborn locate uru_meteor")).get(1));
    }
}
