/*
 * Registers two command trees when Forge fires its command-registration event, and keeps all of
 * their state in keys of each player's persistent NBT. /hrwc can be run by any player and reads
 * the worthy flag and the boss and pillager progress keys. /heroesreborn needs permission level 2.
 * It adds or subtracts skill-point totals and then calls the three tree sync helpers. It scans
 * loaded chunks in square rings around the caller for meteor blocks, places meteor features near
 * the caller by building a placement context by hand, and sets the worthy flag on a chosen player.
 */
package com.evsavex;

import com.evsavex.network.RequestInfernalSkillTreePacket;
import com.evsavex.network.RequestSkillTreePacket;
import com.evsavex.network.RequestSpectralSkillTreePacket;
import com.evsavex.worldgen.MeteorCraterFeature;
import com.evsavex.worldgen.ModFeatures;
import com.evsavex.worldgen.UruMeteorFeature;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Subscribed to the Forge event bus for this mod id, so the static handler below is found and
 * called without manual registration.
 */
@Mod.EventBusSubscriber(modid = "evsavex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModCommands {

    /**
     * Called on each RegisterCommandsEvent. Each executes lambda returns an int that Brigadier
     * reports as the command result, and the sendSuccess calls take a supplier plus a flag that
     * also sends the message to other operators when true.
     */
    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // Player-facing /hrwc command (no permission level required)
        event.getDispatcher().register(
            Commands.literal("hrwc")
                .executes(ctx -> {
                    // getPlayerOrException throws a command syntax exception when the source is
                    // not a player, so /hrwc fails from the console or a command block.
                    ServerPlayer player = ctx.getSource().getPlayerOrException();
                    // The player's persistent compound tag is read directly. Keys that are missing
                    // read as false or 0, so a new player shows every task as not done.
                    var data = player.getPersistentData();

                    boolean worthy = data.getBoolean("HeroesReborn_Worthy");
                    boolean killedWarden = data.getBoolean("HeroesReborn_KilledWarden");
                    boolean killedWither = data.getBoolean("HeroesReborn_KilledWither");
                    int pillagerKills = data.getInt("HeroesReborn_PillagerKills");
                    // The kill count is compared against a fixed 250. For example, 249 stays not
                    // done and shows "(249/250)", while 250 or more counts as done.
                    boolean slainPillagers = pillagerKills >= 250;

                    // The worthy flag is checked first and skips the checklist entirely. Because
                    // the admin worthy subcommand sets this flag on its own, a player can be
                    // worthy with tasks unfinished.
                    if (worthy) {
                        ctx.getSource().sendSuccess(() ->
                            Component.literal("You are worthy.").withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD), false);
                        return 1;
                    }

                    // Built outside the lambda so the supplier just returns the same component.
                    // Passing false keeps this reply to the caller only.
                    MutableComponent header = Component.literal("--- Worthy Progress ---").withStyle(ChatFormatting.GOLD);
                    ctx.getSource().sendSuccess(() -> header, false);

                    // Each task line is a green " [DONE] " or a red " [    ] " marker, followed by
                    // the gray task text appended to it.
                    ctx.getSource().sendSuccess(() ->
                        Component.literal(killedWarden ? " [DONE] " : " [    ] ")
                            .withStyle(killedWarden ? ChatFormatting.GREEN : ChatFormatting.RED)
                            .append(Component.literal("Slay the Warden").withStyle(ChatFormatting.GRAY)), false);

                    ctx.getSource().sendSuccess(() ->
                        Component.literal(killedWither ? " [DONE] " : " [    ] ")
                            .withStyle(killedWither ? ChatFormatting.GREEN : ChatFormatting.RED)
                            .append(Component.literal("Slay the Wither").withStyle(ChatFormatting.GRAY)), false);

                    ctx.getSource().sendSuccess(() ->
                        Component.literal(slainPillagers ? " [DONE] " : " [    ] ")
                            .withStyle(slainPillagers ? ChatFormatting.GREEN : ChatFormatting.RED)
                            .append(Component.literal("Slay 250 Pillagers (" + pillagerKills + "/250)")
                                .withStyle(ChatFormatting.GRAY)), false);

                    // Counts finished tasks out of three. For example, Warden slain, Wither not,
                    // and 300 pillager kills gives 1 + 0 + 1 = "Progress: 2/3".
                    int done = (killedWarden ? 1 : 0) + (killedWither ? 1 : 0) + (slainPillagers ? 1 : 0);
                    ctx.getSource().sendSuccess(() ->
                        Component.literal("Progress: " + done + "/3").withStyle(ChatFormatting.YELLOW), false);
                    // Both branches return 1, so the result does not say whether the player is
                    // worthy.
                    return 1;
                })
        );

        // Admin-only /heroesreborn command (requires op level 2)
        event.getDispatcher().register(
                Commands.literal("heroesreborn")
                        .requires(source -> source.hasPermission(2))

                        // Skill points subcommands
                        .then(Commands.literal("givepoints")
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            // The integer(1) parser rejects 0 and negative values
                                            // before this runs, so amount is at least 1.
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            CommandSourceStack src = ctx.getSource();
                                            // The points go to the player running the command, so
                                            // this subcommand needs a player source and takes no
                                            // target argument.
                                            ServerPlayer player = src.getPlayerOrException();
                                            // A missing key reads as 0, so the first grant starts
                                            // from zero.
                                            int current = player.getPersistentData().getInt("evsavex:skill_points");
                                            player.getPersistentData().putInt("evsavex:skill_points", current + amount);
                                            // The infernal total gets the same amount. No spectral
                                            // key is written here, though its sync is still sent
                                            // below.
                                            int infCurrent = player.getPersistentData().getInt("evsavex:infernal_skill_points");
                                            player.getPersistentData().putInt("evsavex:infernal_skill_points", infCurrent + amount);
                                            // The syncs run after both writes so the clients
                                            // receive the new totals. All three tree sync helpers
                                            // are called on every grant.
                                            RequestSkillTreePacket.sendSync(player);
                                            RequestSpectralSkillTreePacket.sendSync(player);
                                            RequestInfernalSkillTreePacket.sendSync(player);
                                            // Singular or plural comes from the amount: 1 gives
                                            // "point" and 2 gives "points". Passing true also
                                            // reports the grant to other operators.
                                            src.sendSuccess(() -> Component.literal("Gave " + amount + " skill point" + (amount == 1 ? "" : "s") + " to all trees"), true);
                                            // The granted amount is returned as the command
                                            // result.
                                            return amount;
                                        })
                                )
                        )
                        .then(Commands.literal("removepoints")
                                .then(Commands.argument("amount", IntegerArgumentType.integer(1))
                                        .executes(ctx -> {
                                            int amount = IntegerArgumentType.getInteger(ctx, "amount");
                                            CommandSourceStack src = ctx.getSource();
                                            ServerPlayer player = src.getPlayerOrException();
                                            int current = player.getPersistentData().getInt("evsavex:skill_points");
                                            // Clamped at zero. For example, current 3 and amount 5
                                            // give newVal 0 instead of -2.
                                            int newVal = Math.max(0, current - amount);
                                            player.getPersistentData().putInt("evsavex:skill_points", newVal);
                                            int infCurrent = player.getPersistentData().getInt("evsavex:infernal_skill_points");
                                            // The infernal total is clamped on its own. If it held
                                            // 10 and amount is 5 it becomes 5, whatever the main
                                            // total was.
                                            int infNewVal = Math.max(0, infCurrent - amount);
                                            player.getPersistentData().putInt("evsavex:infernal_skill_points", infNewVal);
                                            RequestSkillTreePacket.sendSync(player);
                                            RequestSpectralSkillTreePacket.sendSync(player);
                                            RequestInfernalSkillTreePacket.sendSync(player);
                                            // The number actually removed, taken from the main
                                            // total only. With current 3 and amount 5, removed is
                                            // 3 and the message reads "Removed 3 skill points
                                            // (total: 0)".
                                            int removed = current - newVal;
                                            src.sendSuccess(() -> Component.literal("Removed " + removed + " skill point" + (removed == 1 ? "" : "s") + " (total: " + newVal + ")"), true);
                                            // Returns the number removed, which is 0 when the main
                                            // total was already 0.
                                            return removed;
                                        })
                                )
                        )

                        // Locate command
                        .then(Commands.literal("locate")
                                .then(Commands.literal("meteor_bloom")
                                        .executes(ctx -> {
                                            // The level and position come from the command source
                                            // and no player is needed, so this search also runs
                                            // from the console at its source position.
                                            CommandSourceStack src = ctx.getSource();
                                            ServerLevel level = src.getLevel();
                                            BlockPos playerPos = BlockPos.containing(src.getPosition());

                                            src.sendSuccess(() -> Component.literal("Searching for nearest Meteor Bloom..."), false);

                                            // The radius is counted in chunks, so 500 rings reach
                                            // about 8000 blocks out on each axis.
                                            int searchRadius = 500;
                                            // An arithmetic shift by 4 turns a block coordinate
                                            // into a chunk coordinate and rounds down for
                                            // negatives. For example, block x -1 is in chunk -1
                                            // and block x 17 is in chunk 1.
                                            int playerChunkX = playerPos.getX() >> 4;
                                            int playerChunkZ = playerPos.getZ() >> 4;

                                            BlockPos nearest = null;
                                            double nearestDist = Double.MAX_VALUE;

                                            // Ring r covers the chunks whose larger axis offset is
                                            // exactly r. Ring 0 is the caller's own chunk, ring 1
                                            // has 8 chunks, and ring r has 8r chunks.
                                            for (int r = 0; r <= searchRadius; r++) {
                                                for (int cx = -r; cx <= r; cx++) {
                                                    for (int cz = -r; cz <= r; cz++) {
                                                        // The loops walk the full square of (2r+1)² offsets,
                                                        // but only perimeter offsets pass this test, so each
                                                        // chunk is scanned once across all rings.
                                                        if (Math.abs(cx) == r || Math.abs(cz) == r) {
                                                            int chunkX = playerChunkX + cx;
                                                            int chunkZ = playerChunkZ + cz;
                                                            // With the load flag false, getChunk returns null
                                                            // for chunks not currently loaded at FULL status.
                                                            // The search therefore reads only loaded chunks and
                                                            // never loads or generates terrain.
                                                            LevelChunk chunk = (LevelChunk) level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
                                                            if (chunk == null) continue;

                                                            // A left shift by 4 turns the chunk coordinate back
                                                            // into the chunk's lowest block coordinate. For
                                                            // example, chunk -2 starts at block -32.
                                                            int startX = chunkX << 4;
                                                            int startZ = chunkZ << 4;

                                                            for (int x = 0; x < 16; x++) {
                                                                for (int z = 0; z < 16; z++) {
                                                                    // The heightmap gives the top motion-blocking height
                                                                    // and ignores leaves. The band from 12 below to 2
                                                                    // above it is 15 layers per column.
                                                                    int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, startX + x, startZ + z);
                                                                    for (int y = surfaceY - 12; y <= surfaceY + 2; y++) {
                                                                        BlockPos check = new BlockPos(startX + x, y, startZ + z);
                                                                        // Every matching block in the ring is compared by
                                                                        // squared distance, so the closest one within the
                                                                        // ring is kept.
                                                                        if (chunk.getBlockState(check).is(ModBlocks.GLORIOUS_FLOWER.get())) {
                                                                            double dist = check.distSqr(playerPos);
                                                                            if (dist < nearestDist) {
                                                                                nearestDist = dist;
                                                                                nearest = check;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                // The search stops after the first ring that holds
                                                // any match. The result is the closest block in that
                                                // ring, and later rings are not checked.
                                                if (nearest != null) break;
                                            }

                                            if (nearest != null) {
                                                // distSqr is the squared three-dimensional distance
                                                // between block positions. The square root is
                                                // truncated, so a squared distance of 200 prints as
                                                // 14 blocks.
                                                int dist = (int) Math.sqrt(nearestDist);
                                                final BlockPos pos = nearest;
                                                String coords = "[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]";
                                                // The suggested teleport targets the flower's own
                                                // block coordinates.
                                                String tpCmd = "/tp @s " + pos.getX() + " " + pos.getY() + " " + pos.getZ();

                                                // Clicking the cyan coordinates only puts the
                                                // teleport command into the chat box for the user to
                                                // send, and the hover text explains this.
                                                MutableComponent msg = Component.literal("Found Meteor Bloom at ")
                                                        .append(Component.literal(coords)
                                                                .withStyle(Style.EMPTY.withColor(0x55FFFF).withBold(true)
                                                                        .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tpCmd))
                                                                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                                Component.literal("Click to teleport")))))
                                                        .append(Component.literal(" (" + dist + " blocks away)"));

                                                src.sendSuccess(() -> msg, false);
                                            } else {
                                                // Returned when no flower was found in any loaded
                                                // chunk within the radius.
                                                src.sendFailure(Component.literal("No Meteor Bloom found in generated terrain. Explore more or use /heroesreborn forcegen_meteor_aetherbloom"));
                                            }
                                            // The result is 1 when something was found and 0 when
                                            // not, so command blocks and execute chains can test
                                            // it.
                                            return nearest != null ? 1 : 0;
                                        })
                                )
                                .then(Commands.literal("uru_meteor")
                                        .executes(ctx -> {
                                            CommandSourceStack src = ctx.getSource();
                                            ServerLevel level = src.getLevel();
                                            BlockPos playerPos = BlockPos.containing(src.getPosition());

                                            src.sendSuccess(() -> Component.literal("Searching for nearest Uru Meteor..."), false);

                                            // Same ring search as the flower locate, with a
                                            // narrower band and two ore blocks to match.
                                            int searchRadius = 500;
                                            int playerChunkX = playerPos.getX() >> 4;
                                            int playerChunkZ = playerPos.getZ() >> 4;

                                            BlockPos nearest = null;
                                            double nearestDist = Double.MAX_VALUE;

                                            for (int r = 0; r <= searchRadius; r++) {
                                                for (int cx = -r; cx <= r; cx++) {
                                                    for (int cz = -r; cz <= r; cz++) {
                                                        if (Math.abs(cx) == r || Math.abs(cz) == r) {
                                                            int chunkX = playerChunkX + cx;
                                                            int chunkZ = playerChunkZ + cz;
                                                            LevelChunk chunk = (LevelChunk) level.getChunkSource().getChunk(chunkX, chunkZ, ChunkStatus.FULL, false);
                                                            if (chunk == null) continue;

                                                            int startX = chunkX << 4;
                                                            int startZ = chunkZ << 4;

                                                            for (int x = 0; x < 16; x++) {
                                                                for (int z = 0; z < 16; z++) {
                                                                    int surfaceY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, startX + x, startZ + z);
                                                                    // This band is 13 layers, from 10 below the
                                                                    // heightmap surface up to 2 above it.
                                                                    for (int y = surfaceY - 10; y <= surfaceY + 2; y++) {
                                                                        BlockPos check = new BlockPos(startX + x, y, startZ + z);
                                                                        // Both the normal and the deepslate ore count, so
                                                                        // the closest block of either kind is reported.
                                                                        if (chunk.getBlockState(check).is(ModBlocks.URU_ORE.get())
                                                                                || chunk.getBlockState(check).is(ModBlocks.DEEPSLATE_URU_ORE.get())) {
                                                                            double dist = check.distSqr(playerPos);
                                                                            if (dist < nearestDist) {
                                                                                nearestDist = dist;
                                                                                nearest = check;
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                                if (nearest != null) break;
                                            }

                                            if (nearest != null) {
                                                int dist = (int) Math.sqrt(nearestDist);
                                                final BlockPos pos = nearest;
                                                String coords = "[" + pos.getX() + ", " + pos.getY() + ", " + pos.getZ() + "]";
                                                // The suggested teleport is 5 blocks above the ore,
                                                // unlike the flower locate, which uses the found
                                                // block's own Y.
                                                String tpCmd = "/tp @s " + pos.getX() + " " + (pos.getY() + 5) + " " + pos.getZ();

                                                MutableComponent msg = Component.literal("Found Uru Meteor at ")
                                                        .append(Component.literal(coords)
                                                                .withStyle(Style.EMPTY.withColor(0x55FFFF).withBold(true)
                                                                        .withClickEvent(new ClickEvent(ClickEvent.Action.SUGGEST_COMMAND, tpCmd))
                                                                        .withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
                                                                                Component.literal("Click to teleport")))))
                                                        .append(Component.literal(" (" + dist + " blocks away)"));

                                                src.sendSuccess(() -> msg, false);
                                            } else {
                                                src.sendFailure(Component.literal("No Uru Meteor found in generated terrain. Explore more or use /heroesreborn forcegen_uru_meteor"));
                                            }
                                            return nearest != null ? 1 : 0;
                                        })
                                )
                        )

                        // Forcegen commands
                        .then(Commands.literal("forcegen_meteor_aetherbloom")
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    ServerLevel level = src.getLevel();
                                    BlockPos playerPos = BlockPos.containing(src.getPosition());
                                    // A player is required because the placement spot comes from
                                    // the player's look direction.
                                    ServerPlayer player = src.getPlayerOrException();

                                    // Target 20 blocks in front of player
                                    BlockPos target = playerPos.offset(
                                            (int)(player.getLookAngle().x * 20),
                                            0,
                                            (int)(player.getLookAngle().z * 20)
                                    );

                                    // Find surface at target position
                                    BlockPos surface = null;
                                    // Scans the 21 blocks from 10 above to 10 below the target,
                                    // top down, and stops at the first non-air block with air over
                                    // it. The chosen origin is that air block, and leaves or
                                    // plants count as solid.
                                    for (int dy = 10; dy >= -10; dy--) {
                                        BlockPos check = target.offset(0, dy, 0);
                                        if (!level.getBlockState(check).isAir() && level.getBlockState(check.above()).isAir()) {
                                            surface = check.above();
                                            break;
                                        }
                                    }

                                    // No such pair was found in the band, for example when the
                                    // column is all solid or all air in that range.
                                    if (surface == null) {
                                        src.sendFailure(Component.literal("Could not find suitable surface."));
                                        return 0;
                                    }

                                    // Copied to a final local so the success message lambda can
                                    // capture it.
                                    final BlockPos genPos = surface;
                                    // The registered feature is cast to its concrete class before
                                    // place is called on it directly.
                                    MeteorCraterFeature feature = (MeteorCraterFeature) ModFeatures.METEOR_CRATER.get();
                                    // The context is built by hand with no configured-feature
                                    // holder, the server level as the world, that level's chunk
                                    // generator and shared random, the found origin, and the empty
                                    // configuration. The feature's place result then decides which
                                    // message is sent.
                                    boolean success = feature.place(new FeaturePlaceContext<>(
                                            Optional.empty(),
                                            level,
                                            level.getChunkSource().getGenerator(),
                                            level.getRandom(),
                                            genPos,
                                            NoneFeatureConfiguration.INSTANCE
                                    ));

                                    // Success is reported to other operators. Failure goes only to
                                    // the caller as an error message.
                                    if (success) {
                                        src.sendSuccess(() -> Component.literal("Generated Meteor Aetherbloom at " +
                                                genPos.getX() + ", " + genPos.getY() + ", " + genPos.getZ()), true);
                                    } else {
                                        src.sendFailure(Component.literal("Failed to generate - terrain may not be suitable. Try on flat ground."));
                                    }
                                    // Returns 1 only when the feature reported that it was placed.
                                    return success ? 1 : 0;
                                })
                        )
                        .then(Commands.literal("forcegen_uru_meteor")
                                .executes(ctx -> {
                                    CommandSourceStack src = ctx.getSource();
                                    ServerLevel level = src.getLevel();
                                    BlockPos playerPos = BlockPos.containing(src.getPosition());
                                    // A player source is required here as in the aetherbloom
                                    // variant, since the look angle sets the target.
                                    ServerPlayer player = src.getPlayerOrException();

                                    // Target 20 blocks in front of player
                                    BlockPos target = playerPos.offset(
                                            (int)(player.getLookAngle().x * 20),
                                            0,
                                            (int)(player.getLookAngle().z * 20)
                                    );

                                    // Find surface at target position
                                    BlockPos surface = null;
                                    for (int dy = 10; dy >= -10; dy--) {
                                        BlockPos check = target.offset(0, dy, 0);
                                        if (!level.getBlockState(check).isAir() && level.getBlockState(check.above()).isAir()) {
                                            surface = check.above();
                                            break;
                                        }
                                    }

                                    if (surface == null) {
                                        src.sendFailure(Component.literal("Could not find suitable surface."));
                                        return 0;
                                    }

                                    final BlockPos genPos = surface;
                                    // Same flow as the aetherbloom command, but with the Uru
                                    // meteor feature.
                                    UruMeteorFeature feature = (UruMeteorFeature) ModFeatures.URU_METEOR.get();
                                    boolean success = feature.place(new FeaturePlaceContext<>(
                                            Optional.empty(),
                                            level,
                                            level.getChunkSource().getGenerator(),
                                            level.getRandom(),
                                            genPos,
                                            NoneFeatureConfiguration.INSTANCE
                                    ));

                                    if (success) {
                                        src.sendSuccess(() -> Component.literal("Generated Uru Meteor at " +
                                                genPos.getX() + ", " + genPos.getY() + ", " + genPos.getZ()), true);
                                    } else {
                                        src.sendFailure(Component.literal("Failed to generate - terrain may not be suitable. Try on flat ground."));
                                    }
                                    // Returns 1 only when the Uru feature reported that it was
                                    // placed.
                                    return success ? 1 : 0;
                                })
                        )

                        // Worthy command
                        .then(Commands.literal("worthy")
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("value", BoolArgumentType.bool())
                                                .executes(ctx -> {
                                                    // The player argument takes a single player, so a
                                                    // selector that matches several players or none is
                                                    // rejected before this runs.
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    boolean worthy = BoolArgumentType.getBool(ctx, "value");
                                                    CommandSourceStack src = ctx.getSource();

                                                    // Only the worthy flag is written and the progress
                                                    // keys stay as they are. Setting false makes /hrwc
                                                    // show the checklist again with the old progress.
                                                    target.getPersistentData().putBoolean("HeroesReborn_Worthy", worthy);

                                                    // The profile name is captured for the messages,
                                                    // which are also reported to other operators.
                                                    String name = target.getGameProfile().getName();
                                                    if (worthy) {
                                                        src.sendSuccess(() -> Component.literal(name + " is now worthy."), true);
                                                    } else {
                                                        src.sendSuccess(() -> Component.literal(name + " is no longer worthy."), true);
                                                    }
                                                    // Returns 1 whether the flag was set to true or
                                                    // false.
                                                    return 1;
                                                })
                                        )
                                )
                        )
        );
    }
}
