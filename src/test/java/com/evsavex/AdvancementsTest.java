/*
 * Scans the main source tree for literal AdvancementHelper.grant calls and collects the distinct
 * ids. It grants each one to a spare player, proving that the id resolves to a loaded advancement
 * that then reads as done.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.Test;

/** Every advancement the mod's code grants comes from its own file. */
class AdvancementsTest {
    /**
     * Only a plain variable as first argument and a string literal as second will match; an id
     * built at runtime is not collected.
     */
    private static final Pattern GRANT = Pattern.compile("AdvancementHelper\\.grant\\(\\s*\\w+\\s*,\\s*\"([^\"]+)\"\\s*\\)");

    @Test
    void everyIdTheCodeGrantsTakesEffectFromItsFile() throws Exception {
        Launcher game = Game.fresh();
        Set<String> ids = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Path.of("src/main/java/com/evsavex"))) {
            for (Path f : files.filter(p -> p.toString().endsWith(".java")).toList()) {
                Matcher m = GRANT.matcher(Files.readString(f));
                while (m.find()) ids.add(m.group(1));
            }
        }
        // Pins the number of distinct ids, so adding or dropping a grant call means updating 19.
        assertEquals(19, ids.size(), ids.toString());
        // A player of its own, so the game's player keeps no granted advancement.
        ServerPlayer other = new ServerPlayer(game.server, game.serverLevel, "Granted");
        for (String id : ids) {
            AdvancementHelper.grant(other, id);
            var adv = game.server.m_129889_().m_136041_(new ResourceLocation("evsavex", id));
            assertTrue(adv != null && other.m_8960_().getOrStartProgress(adv).isDone(), id);
        }
    }
}
