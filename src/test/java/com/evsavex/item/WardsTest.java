/*
 * Exercises Novice Wand wards through client packets, Forge events and server ticks. Each test
 * starts from a fresh game with a wand in the server player's main hand. Corners are sent as
 * WardPlacePointPacket and counted on the wand stack, and CastWardByRunePacket turns four of them
 * into a WardEntity. Results are read from the entities in the level and from the newest action
 * bar message. Game.castWard creates wards directly when a test needs one without sending corners.
 * Test shots are anonymous Projectile instances with an owner set or left null.
 */
package com.evsavex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.entity.WardEntity;
import com.evsavex.network.CastWardByRunePacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.SelectSpellPacket;
import com.evsavex.network.WardDeleteTargetPacket;
import com.evsavex.network.WardPlacePointPacket;
import com.evsavex.network.WardShutdownPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Novice Wand's wards, from the packets the client sends and the host's ticks and events. */
class WardsTest {
    /**
     * A 0.25 by 0.25 MISC entity type for test projectiles. shot() constructs each projectile with
     * new instead of going through this type's factory.
     */
    private static final EntityType<Projectile> SHOT =
            new EntityType<>((type, level) -> null, MobCategory.MISC, EntityDimensions.m_20395_(0.25f, 0.25f), false);

    private Launcher game;
    private ServerPlayer player;
    private ItemStack wand;

    @BeforeEach
    void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        wand = new ItemStack(ModItems.NOVICE_WAND.get());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
    }

    @AfterEach
    void stop() {
        // Resets the two blocks that the explosion test places.
        game.serverLevel.m_46597_(new BlockPos(4, 64, 0), Blocks.f_50016_.m_49966_());
        game.serverLevel.m_46597_(new BlockPos(10, 64, 0), Blocks.f_50016_.m_49966_());
        Game.fresh();
    }

    private String lastMessage() {
        // Reads the newest action bar message. At least one message must have been sent, or the
        // index is -1 and get throws.
        return player.actionBarMessages.get(player.actionBarMessages.size() - 1).getString();
    }

    private void corner(int x, int z) {
        // Only x and z vary; every corner is sent with y 0.
        ModPackets.CHANNEL.sendToServer(new WardPlacePointPacket(new BlockPos(x, 0, z)));
    }

    private List<WardEntity> wards() {
        List<WardEntity> out = new ArrayList<>();
        // Wards are collected in the level's iteration order. The List.of(second, third)
        // comparison relies on that order.
        for (Entity e : game.serverLevel.entities()) if (e instanceof WardEntity w) out.add(w);
        return out;
    }

    private LivingEntity mob(double x, double z) {
        LivingEntity mob = EntityType.f_20513_.m_20615_(game.serverLevel);
        mob.m_6027_(x, 64, z);
        game.serverLevel.m_7967_(mob);
        return mob;
    }

    private Projectile shot(Entity owner, double x, double z) {
        // Projectile is abstract in Minecraft, so an empty anonymous subclass stands up each shot.
        Projectile shot = new Projectile(SHOT, game.serverLevel) { };
        shot.setOwner(owner);
        shot.m_6027_(x, 64.5, z);
        game.serverLevel.m_7967_(shot);
        return shot;
    }

    @Test
    void fourCornersCastAWard() {
        // After three of the four corners the action bar reads 3/4.
        corner(-5, -5); corner(5, -5); corner(5, 5);
        assertEquals("Ward corner 3/4 placed", lastMessage());
        corner(-5, 5);
        ModPackets.CHANNEL.sendToServer(new CastWardByRunePacket());
        WardEntity ward = wards().get(0);
        assertEquals(player.m_20148_(), ward.getOwnerUUID());
        // Corner index 1 keeps the second corner's x, 5. Top and bottom are 76 and 52: 24 apart,
        // with 64 midway. The ward's m_20185_ is expected to be 0.0, which the corner x values -5,
        // 5, 5, -5 average to.
        assertEquals(5, ward.getCornerX(1));
        assertEquals(76, ward.getTopY());
        assertEquals(52, ward.getBottomY());
        assertEquals(0.0, ward.m_20185_());
        assertEquals("Ward erected!", lastMessage());
        // Casting clears the corners stored on the wand.
        assertEquals(0, NoviceWandItem.getWardPointCount(wand));
    }

    @Test
    void cornersStopAtFourAndWithin256Blocks() {
        // A point at x 257 is rejected, so the count stays 0.
        corner(257, 0);
        assertEquals(0, NoviceWandItem.getWardPointCount(wand));
        player.m_6021_(3.5, 64, 7.5);
        // The no-argument packet takes its point from the player, who was just moved to 7.5. The
        // stored Z is 7, the block that holds 7.5.
        ModPackets.CHANNEL.sendToServer(new WardPlacePointPacket());
        assertEquals(7, NoviceWandItem.getWardPoints(wand).m_128728_(0).m_128451_("Z"));
        // With one point already stored, these four make five offers in all, but the count stops
        // at 4 and the message still reads 4/4.
        corner(1, 1); corner(2, 2); corner(3, 3); corner(4, 4);
        assertEquals(4, NoviceWandItem.getWardPointCount(wand));
        assertEquals("Ward corner 4/4 placed", lastMessage());
    }

    @Test
    void castRefusesTooFewOrTooFarCornersAndKeepsOneOlderWard() {
        // With only three corners the cast is refused. Adding (0, 101) makes four, but z then
        // spans 0 to 101, which is 101 > 100, so the corners are cleared and no ward appears.
        corner(0, 0); corner(5, 0); corner(5, 5);
        ModPackets.CHANNEL.sendToServer(new CastWardByRunePacket());
        assertEquals("Place 4 ward corners first (left click)", lastMessage());
        corner(0, 101);
        ModPackets.CHANNEL.sendToServer(new CastWardByRunePacket());
        assertEquals("Ward corners too far apart (max 100 blocks) - cleared", lastMessage());
        assertEquals(0, NoviceWandItem.getWardPointCount(wand));
        assertTrue(wards().isEmpty());
        // Three wards for the same owner: only the latest two remain and the first is removed.
        WardEntity first = Game.castWard(0, 0);
        WardEntity second = Game.castWard(0, 0);
        WardEntity third = Game.castWard(0, 0);
        assertEquals(List.of(second, third), wards());
        assertTrue(first.m_213877_());
    }

    @Test
    void wardStopsOthersShotsAndPushesAndHurtsAtItsWallsButNeverItsOwner() {
        WardEntity ward = Game.castWard(0, 0);
        ServerPlayer other = new ServerPlayer(game.server, game.serverLevel, "Other");
        // Both shots and the mob start near z -4.5 and the player near x -4.2, close to the ward's
        // walls, and a single tick settles all four.
        Projectile theirs = shot(other, 0.5, -4.5), mine = shot(player, 0.5, -4.5);
        LivingEntity mob = mob(0.5, -4.2);
        player.m_6021_(-4.2, 64, 0.5);
        game.server.tickServer();
        assertTrue(theirs.m_213877_());
        assertFalse(mine.m_213877_());
        // Stopping the other player's shot costs the ward one point of getHealth, leaving 199. The
        // owner's own shot passes without cost.
        assertEquals(199, ward.getHealth());
        assertEquals(19f, mob.m_21223_());
        assertTrue(mob.m_20189_() > -3.0, "pushed inward to " + mob.m_20189_());
        // The owner stays at -4.2 with m_21223_ still 20, while the mob drops to 19 and is pushed
        // past -3.0.
        assertEquals(-4.2, player.m_20185_());
        assertEquals(20f, player.m_21223_());
        // 200 more stray shots: the ward's health runs out with one of them left.
        List<Projectile> strays = new ArrayList<>();
        // Null-owner strays are treated as foreign. In one tick, 199 of them use up the remaining
        // 199 health, the ward is removed, and exactly one stray survives.
        for (int i = 0; i < 200; i++) strays.add(shot(null, 0.5, 5.5));
        game.server.tickServer();
        assertTrue(ward.m_213877_());
        assertEquals(1, strays.stream().filter(s -> !s.m_213877_()).count());
    }

    @Test
    void explosionsSpareWhatAWardShields() {
        Game.castWard(0, 0);
        BlockPos inside = new BlockPos(4, 64, 0), outside = new BlockPos(10, 64, 0);
        game.serverLevel.m_46597_(inside, Blocks.f_50493_.m_49966_());
        game.serverLevel.m_46597_(outside, Blocks.f_50493_.m_49966_());
        LivingEntity shielded = mob(4.5, 0.5), exposed = mob(10.5, 0.5);
        // The blast is at x 7.5, and both block centres (4.5 and 10.5) and both mobs are 3 from
        // it. Distance therefore does not separate them; only the ward's shielding does.
        game.serverLevel.explode(null, 7.5, 64.5, 0.5, 4f);
        assertEquals(Blocks.f_50493_, game.serverLevel.m_8055_(inside).m_60734_());
        assertTrue(game.serverLevel.m_8055_(outside).m_60795_());
        assertEquals(20f, shielded.m_21223_());
        assertTrue(exposed.m_21223_() < 20f);
    }

    @Test
    void dismissAndShutDownTouchOnlyOwnedWards() {
        WardEntity theirs = Game.castWard(0, 0);
        // Reassigning the owner to a random UUID makes this ward someone else's.
        theirs.setOwner(java.util.UUID.randomUUID());
        ModPackets.CHANNEL.sendToServer(new WardDeleteTargetPacket(theirs.m_19879_()));
        assertEquals("No valid ward targeted", lastMessage());
        WardEntity mine = Game.castWard(0, 0);
        ModPackets.CHANNEL.sendToServer(new WardDeleteTargetPacket(mine.m_19879_()));
        assertEquals("Ward dismissed", lastMessage());
        assertTrue(mine.m_213877_());
        Game.castWard(0, 0);
        Game.castWard(0, 0);
        // Shutdown removes the two wards the player owns, reports the count 2, and leaves the
        // foreign ward in place.
        ModPackets.CHANNEL.sendToServer(new WardShutdownPacket());
        assertEquals("All wards shut down (2)", lastMessage());
        assertEquals(List.of(theirs), wards());
        // With no owned ward left, the same packet reports that nothing is active.
        ModPackets.CHANNEL.sendToServer(new WardShutdownPacket());
        assertEquals("No active wards", lastMessage());
    }

    @Test
    void wardModeLeftClickOnABlockIsCancelledUntilFourCorners() {
        ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(NoviceWandItem.WARD_SPELL));
        // Forge's post returns true when a listener cancelled the event. With the ward spell
        // selected and no corners placed, the left click is cancelled.
        assertTrue(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, BlockPos.ZERO, Direction.UP)));
        corner(-5, -5); corner(5, -5); corner(5, 5); corner(-5, 5);
        // Once four corners are placed, left clicks on blocks are no longer cancelled.
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, BlockPos.ZERO, Direction.UP)));
        ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(NoviceWandItem.FIREBALL_SPELL));
        // Switching to the fireball spell and casting the ward also leaves left clicks
        // uncancelled.
        ModPackets.CHANNEL.sendToServer(new CastWardByRunePacket());
        assertFalse(MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(player, BlockPos.ZERO, Direction.UP)));
    }
}
