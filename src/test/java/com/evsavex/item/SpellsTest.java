/*
 * Drives the Novice Wand's spells end to end. Each test builds a fresh game with Game.fresh(),
 * puts a new wand stack in the server player's main hand, sends packets through ModPackets.CHANNEL
 * and then advances the server with tickServer to watch fireball entities and the blocks they
 * leave. Assertions made right after sendToServer rely on the packet being handled before that
 * call returns. After each test the blocks around WALL and FLOOR are reset and another fresh game
 * is built, so no test inherits world changes from another.
 */
package com.evsavex.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.entity.FireballProjectileEntity;
import com.evsavex.network.CastFireballPacket;
import com.evsavex.network.CastInvisibilityPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.SelectSpellPacket;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Novice Wand's spells, from the packets the client sends and the host's ticks. */
class SpellsTest {
    /**
     * Two anchor positions on the fireball's path: a wall 10 along and a floor block 152 along,
     * the second placed where the hundred-tick limit is reached.
     */
    private static final BlockPos WALL = new BlockPos(0, 65, 10), FLOOR = new BlockPos(0, 64, 152);

    private Launcher game;
    private ServerPlayer player;
    private ItemStack wand;

    @BeforeEach
    void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        // Both are set to 0, so every test starts from the same player state that the fireball
        // positions below are measured against.
        player.m_146922_(0);
        player.m_146926_(0);
        wand = new ItemStack(ModItems.NOVICE_WAND.get());
        player.m_21008_(InteractionHand.MAIN_HAND, wand);
    }

    @AfterEach
    void stop() {
        // Each anchor gets a 7 by 7 by 7 cube (offsets -3 to 3 on every axis, 343 positions) reset
        // to Blocks.f_50016_. This covers the placed blocks and also the f_50083_ blocks the
        // fireballs leave just above them.
        for (BlockPos at : new BlockPos[] {WALL, FLOOR})
            for (int x = -3; x <= 3; x++) for (int y = -3; y <= 3; y++) for (int z = -3; z <= 3; z++)
                game.serverLevel.m_46597_(at.m_7918_(x, y, z), Blocks.f_50016_.m_49966_());
        Game.fresh();
    }

    private FireballProjectileEntity fireball() {
        // Returns the first fireball in the level, or null if there is none. A test that casts
        // twice relies on the earlier fireball already being gone.
        for (Entity e : game.serverLevel.entities()) if (e instanceof FireballProjectileEntity f) return f;
        return null;
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) game.server.tickServer();
    }

    private BlockState at(int x, int y, int z) {
        return game.serverLevel.m_8055_(new BlockPos(x, y, z));
    }

    @Test
    void fireballFliesAndHurtsAndBurnsWhatItMeets() {
        // The selection is stored on the wand stack itself, so it can be read from `wand` as soon
        // as the packet is sent.
        ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(NoviceWandItem.FIREBALL_SPELL));
        assertEquals(NoviceWandItem.FIREBALL_SPELL, NoviceWandItem.getSelectedSpell(wand));
        LivingEntity mob = EntityType.f_20513_.m_20615_(game.serverLevel);
        mob.m_6027_(0.5, 64, 9.5);
        game.serverLevel.m_7967_(mob);
        ModPackets.CHANNEL.sendToServer(new CastFireballPacket());
        FireballProjectileEntity fireball = fireball();
        // The fireball appears at 2.5 and moves 1.5 per tick, reaching 4.0 after one tick. The mob
        // stands at 9.5, so the next five ticks carry the fireball to it, and by then it must be
        // removed.
        assertEquals(2.5, fireball.m_20189_(), 1e-6);
        ticks(1);
        assertEquals(4.0, fireball.m_20189_(), 1e-6);
        ticks(5);
        assertTrue(fireball.m_213877_());
        assertEquals(5f, mob.m_21223_());
        assertTrue(mob.m_20094_() > 0);
    }

    @Test
    void fireballStopsAtABlockOrAfterAHundredTicksAndLightsAround() {
        // Two stacked blocks at 10 form the wall between the caster and `behind`, which stands at
        // 11.5.
        game.serverLevel.m_46597_(WALL, Blocks.f_50069_.m_49966_());
        game.serverLevel.m_46597_(WALL.m_7495_(), Blocks.f_50069_.m_49966_());
        LivingEntity behind = EntityType.f_20513_.m_20615_(game.serverLevel);
        behind.m_6027_(0.5, 64, 11.5);
        game.serverLevel.m_7967_(behind);
        ModPackets.CHANNEL.sendToServer(new CastFireballPacket());
        FireballProjectileEntity fireball = fireball();
        ticks(6);
        assertTrue(fireball.m_213877_());
        // Without the wall, six ticks would carry the fireball from 2.5 to 2.5 + 6 × 1.5 = 11.5.
        // It stops at 10.0, at the wall, so `behind` keeps its full getMaxHealth.
        assertEquals(10.0, fireball.m_20189_(), 1e-6);
        assertEquals(behind.getMaxHealth(), behind.m_21223_());
        behind.m_146870_();
        // The f_50083_ block appears at y 66, just above the top wall block at 65.
        assertEquals(Blocks.f_50083_, at(0, 66, 10).m_60734_());
        game.serverLevel.m_46597_(WALL, Blocks.f_50016_.m_49966_());
        game.serverLevel.m_46597_(FLOOR, Blocks.f_50069_.m_49966_());
        ticks(4); // half a second after the last cast
        // No SelectSpellPacket is sent in this test, so this cast goes through with the wand's
        // initial selection.
        ModPackets.CHANNEL.sendToServer(new CastFireballPacket());
        FireballProjectileEntity far = fireball();
        // At 1.5 per tick from 2.5, tick 100 puts the fireball at 152.5, over the floor block, yet
        // it is still alive and nothing has been lit. The 101st tick removes it and places
        // f_50083_ above the floor.
        ticks(100);
        assertFalse(far.m_213877_());
        assertTrue(at(0, 65, 152).m_60795_());
        ticks(1);
        assertTrue(far.m_213877_());
        assertEquals(Blocks.f_50083_, at(0, 65, 152).m_60734_());
    }

    @Test
    void spellChoiceAndCastsNeedTheWandInTheMainHand() {
        // Index 2 is kept as the selection, while 3 resets it to -1.
        ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(2));
        assertEquals(2, NoviceWandItem.getSelectedSpell(wand));
        ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(3));
        assertEquals(-1, NoviceWandItem.getSelectedSpell(wand));
        // With the main hand empty and the wand in the off hand, none of the next three packets
        // has any effect: the selection stays -1, no fireball spawns and no f_19609_ effect is
        // applied.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        player.m_21008_(InteractionHand.OFF_HAND, wand);
        ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(1));
        ModPackets.CHANNEL.sendToServer(new CastFireballPacket());
        ModPackets.CHANNEL.sendToServer(new CastInvisibilityPacket());
        assertEquals(-1, NoviceWandItem.getSelectedSpell(wand));
        assertEquals(null, fireball());
        assertFalse(player.m_21023_(MobEffects.f_19609_));
    }

    @Test
    void invisibilityLastsSixHundredTicks() {
        ModPackets.CHANNEL.sendToServer(new CastInvisibilityPacket());
        // The duration is read right after the packet, before any tick could count it down from
        // 600.
        assertEquals(600, player.getEffect(MobEffects.f_19609_).getDuration());
    }
}
