/*
 * Starts the game through the launcher and checks it from the outside. The first test compares how
 * many things of each kind were registered against a fixed table. The second sets kill and
 * worthiness data on the server player, runs the hrwc command and reads the messages sent back.
 * Both tests call Launcher.start() again, and the second removes the two data keys it set at its
 * end.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.Test;

/** The mod loads as the launcher loads it, and a typed command answers the player. */
class StartTest {

    @Test
    void everythingIsRegisteredAndJoined() {
        Launcher game = Launcher.start();
        Map<String, Integer> expected = Map.ofEntries(
                Map.entry("items", 52), Map.entry("blocks", 9), Map.entry("block entity types", 2),
                Map.entry("entity types", 6), Map.entry("menus", 2), Map.entry("effects", 1),
                Map.entry("sounds", 7), Map.entry("creative tabs", 4), Map.entry("features", 2),
                Map.entry("loot modifier codecs", 4), Map.entry("packets", 66), Map.entry("gamerules", 2),
                Map.entry("command roots", 2), Map.entry("key mappings", 5), Map.entry("overlays", 7),
                Map.entry("menu screens", 2), Map.entry("renderers", 8), Map.entry("layer definitions", 3),
                Map.entry("player layers", 2));
        // Each category is looked up by name and compared with its count; the category is the
        // failure message, so a mismatch names what was off.
        expected.forEach((category, n) -> assertEquals(n, game.count(category), category));
    }

    @Test
    void progressCommandAnswersThePlayer() {
        Launcher game = Launcher.start();
        // Seven kills against a goal of 250 should show as an unticked line ending in (7/250).
        game.serverPlayer.getPersistentData().putInt("HeroesReborn_PillagerKills", 7);
        List<String> lines = game.runCommand("hrwc").stream()
                .map(s -> s.message().getString()).collect(Collectors.toList());
        assertTrue(lines.contains(" [    ] Slay 250 Pillagers (7/250)"), lines.toString());
        // With only seven kills none of the three goals is met, so the last line reads 0/3.
        assertEquals("Progress: 0/3", lines.get(lines.size() - 1));
        // The worthy flag changes the command's first message from the checklist to a verdict.
        game.serverPlayer.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        List<CommandSourceStack.Sent> worthy = game.runCommand("hrwc");
        assertEquals("You are worthy.", worthy.get(0).message().getString());
        game.serverPlayer.getPersistentData().m_128473_("HeroesReborn_Worthy");
        game.serverPlayer.getPersistentData().m_128473_("HeroesReborn_PillagerKills");
    }
}
