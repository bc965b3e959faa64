/*
 * Runs the admin forcegen commands through the command dispatcher on ground the tests lay down
 * themselves. It then checks the command feedback, the blocks carved and placed, and any entity
 * spawned. Each world test turns the player toward +z, fills a ground layer around the spot 20
 * blocks ahead, and sets air over the boxes it touched in a finally block. The last test follows
 * the data files from biome modifier to placed feature to configured feature, and checks that the
 * configured type resolves to the feature registered in code.
 */
package com.evsavex.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModBlocks;
import com.evsavex.ModItems;
import com.evsavex.entity.MjolnirEntity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.Test;

/**
 * The meteor features, placed by the admin forcegen commands ahead of the player (the
 * stand-in generates no terrain), and the data files that put them into generated terrain.
 */
class MeteorFeaturesTest {
    /**
     * The text run produces for a failed command: the "[failure] " prefix followed by the message.
     */
    private static final String UNSUITABLE = "[failure] Failed to generate - terrain may not be suitable. Try on flat ground.";

    /**
     * Keeps the feedback messages in order and prefixes the failed ones, so a single list
     * comparison checks both the text and the failure status.
     */
    private static List<String> run(Launcher game, String command) {
        return game.runCommand(command).stream()
                .map(s -> (s.failure() ? "[failure] " : "") + s.message().getString()).toList();
    }

    /** Sets every block of the box to the block (air clears it). */
    private static void fill(ServerLevel level, Block block, int x0, int y0, int z0, int x1, int y1, int z1) {
        // Bounds are inclusive on every axis; for example, -10..10 × 63 × 10..30 sets 21 × 1 × 21
        // = 441 blocks.
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) level.m_46597_(new BlockPos(x, y, z), block.m_49966_());
    }

    /** The game with the player facing +z, so "ahead" is 20 blocks along z. */
    private static Launcher facingSouth() {
        Launcher game = Game.fresh();
        game.serverPlayer.m_146922_(0);
        game.serverPlayer.m_146926_(0);
        return game;
    }

    @Test
    void forcegenDigsTheBloomCraterAheadOfThePlayer() {
        Launcher game = facingSouth();
        ServerLevel level = game.serverLevel;
        // A one-block layer whose top is at y 63, centred on x 0 and z 20, so the site 20 blocks
        // ahead has ground and the command reports y 64.
        fill(level, Blocks.f_50440_, -10, 63, 10, 10, 63, 30);
        try {
            assertEquals(List.of("Generated Meteor Aetherbloom at 0, 64, 20"), run(game, "heroesreborn forcegen_meteor_aetherbloom"));
            // The crater is carved down from the surface. The bloom block sits at y 60 on the laid
            // ground kind at 59, the old surface at 63 is air, and at 53 lies a different block.
            assertTrue(level.m_8055_(new BlockPos(0, 60, 20)).m_60713_(ModBlocks.GLORIOUS_FLOWER.get()));
            assertTrue(level.m_8055_(new BlockPos(0, 59, 20)).m_60713_(Blocks.f_50440_));
            assertTrue(level.m_8055_(new BlockPos(0, 63, 20)).m_60795_(), "the centre is not dug out");
            assertTrue(level.m_8055_(new BlockPos(0, 53, 20)).m_60713_(Blocks.f_50069_));
            // Seven blocks out along x at surface height, the spot is not air.
            assertTrue(!level.m_8055_(new BlockPos(7, 64, 20)).m_60795_(), "no rim");
            // The admin locate finds the bloom it left.
            assertEquals("Found Meteor Bloom at [0, 60, 20] (20 blocks away)", run(game, "heroesreborn locate meteor_bloom").get(1));
        } finally {
            // Clears from y 40 to 70 so that the carved hole and everything placed in it are
            // covered.
            fill(level, Blocks.f_50016_, -10, 40, 10, 10, 70, 30);
        }
    }

    @Test
    void forcegenDropsTheUruMeteorWithMjolnirFarFromSpawn() {
        Launcher game = facingSouth();
        ServerLevel level = game.serverLevel;
        // The uru meteor is refused near spawn (see the refusal test), so the player moves to x
        // 1000.5; the site ahead is then 1000, 64, 20.
        game.serverPlayer.m_6021_(1000.5, 64, 0.5);
        fill(level, Blocks.f_50069_, 990, 63, 10, 1010, 63, 30);   // stone will do for this one
        try {
            assertEquals(List.of("Generated Uru Meteor at 1000, 64, 20"), run(game, "heroesreborn forcegen_uru_meteor"));
            // orElseThrow fails the test if no hammer entity was spawned.
            MjolnirEntity hammer = (MjolnirEntity) level.entities().stream()
                    .filter(e -> e instanceof MjolnirEntity).findFirst().orElseThrow();
            // The hammer is centred on the block column x 1000, z 20 (hence the .5 offsets) at y
            // 62, two below the reported height.
            assertEquals(1000.5, hammer.m_20185_());
            assertEquals(62.0, hammer.m_20186_());
            assertEquals(20.5, hammer.m_20189_());
            assertSame(ModItems.MJOLNIR.get(), hammer.getItem().m_41720_());
            assertTrue(level.m_8055_(new BlockPos(1000, 61, 20)).m_60713_(Blocks.f_50470_));
            // Counts either ore variant in the 7 × 7 × 7 box of 343 positions centred on x 1000, z
            // 20, below the hammer.
            int ore = 0;
            for (int x = 997; x <= 1003; x++)
                for (int y = 54; y <= 60; y++)
                    for (int z = 17; z <= 23; z++) {
                        Block b = level.m_8055_(new BlockPos(x, y, z)).m_60734_();
                        if (b == ModBlocks.URU_ORE.get() || b == ModBlocks.DEEPSLATE_URU_ORE.get()) ore++;
                    }
            assertTrue(ore > 0, "no uru ore in the meteor");
        } finally {
            fill(level, Blocks.f_50016_, 990, 50, 10, 1010, 70, 30);
        }
    }

    @Test
    void forcegenRefusesNoSurfaceWrongGroundASlopeAndTheSpawnArea() {
        Launcher game = facingSouth();
        ServerLevel level = game.serverLevel;
        // With no ground laid yet there is no surface at all, so both commands fail with the
        // surface message.
        assertEquals(List.of("[failure] Could not find suitable surface."), run(game, "heroesreborn forcegen_meteor_aetherbloom"));
        assertEquals(List.of("[failure] Could not find suitable surface."), run(game, "heroesreborn forcegen_uru_meteor"));
        fill(level, Blocks.f_50069_, -10, 63, 10, 10, 63, 30);
        try {
            // Stone is not grass or dirt; and the spawn is under 1000 blocks away.
            assertEquals(List.of(UNSUITABLE), run(game, "heroesreborn forcegen_meteor_aetherbloom"));
            // The uru meteor accepts this ground kind (it succeeds on it at x 1000), so here only
            // the distance to spawn refuses it.
            assertEquals(List.of(UNSUITABLE), run(game, "heroesreborn forcegen_uru_meteor"));
            // Grass, but a wall stands on one of the crater's slope probes.
            fill(level, Blocks.f_50440_, -10, 63, 10, 10, 63, 30);
            // A five-block column at x 6, y 64..68, z 20, six blocks from the centre, stands on
            // one of the bloom's slope probes.
            fill(level, Blocks.f_50069_, 6, 64, 20, 6, 68, 20);
            assertEquals(List.of(UNSUITABLE), run(game, "heroesreborn forcegen_meteor_aetherbloom"));
            // A refused command leaves the terrain as it was: the centre surface block is still
            // the laid kind.
            assertTrue(level.m_8055_(new BlockPos(0, 63, 20)).m_60713_(Blocks.f_50440_));
            // Far from spawn, the uru meteor's own probe at radius 4.
            game.serverPlayer.m_6021_(1000.5, 64, 0.5);
            fill(level, Blocks.f_50069_, 990, 63, 10, 1010, 63, 30);
            // x 1004 is four blocks from the centre x 1000, on the uru meteor's probe radius.
            fill(level, Blocks.f_50069_, 1004, 64, 20, 1004, 68, 20);
            assertEquals(List.of(UNSUITABLE), run(game, "heroesreborn forcegen_uru_meteor"));
            // A refused generation spawns no hammer.
            assertTrue(level.entities().stream().noneMatch(e -> e instanceof MjolnirEntity));
        } finally {
            fill(level, Blocks.f_50016_, -10, 50, 10, 10, 70, 30);
            fill(level, Blocks.f_50016_, 990, 50, 10, 1010, 70, 30);
        }
    }

    /**
     * Loads data/evsavex/<path>.json from the classpath; a missing file fails the test with its
     * path, and try-with-resources closes the stream.
     */
    private static JsonObject data(String path) throws Exception {
        try (var in = MeteorFeaturesTest.class.getClassLoader().getResourceAsStream("data/evsavex/" + path + ".json")) {
            assertTrue(in != null, "missing data file " + path);
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Strips the namespace, so "evsavex:meteor_crater" becomes "meteor_crater"; an id without that
     * prefix fails the test and shows the id.
     */
    private static String pathOf(String id) {
        assertTrue(id.startsWith("evsavex:"), id);
        return id.substring("evsavex:".length());
    }

    @Test
    void biomeModifiersAddPlacedFeaturesOfTheRegisteredFeatures() throws Exception {
        Game.fresh();
        // Each biome modifier file name is paired with the registered feature its data chain must
        // end at.
        Object[][] expected = {{"meteor_crater", ModFeatures.METEOR_CRATER.get()},
                {"uru_meteor", ModFeatures.URU_METEOR.get()}};
        for (Object[] e : expected) {
            JsonObject modifier = data("forge/biome_modifier/" + e[0]);
            // The modifier's "features" id names the placed feature, whose "feature" id names the
            // configured feature, whose "type" is looked up in the feature registry.
            JsonObject placed = data("worldgen/placed_feature/" + pathOf(modifier.get("features").getAsString()));
            JsonObject configured = data("worldgen/configured_feature/" + pathOf(placed.get("feature").getAsString()));
            assertSame(e[1], ForgeRegistries.FEATURES.getValue(new ResourceLocation(configured.get("type").getAsString())));
        }
    }
}
