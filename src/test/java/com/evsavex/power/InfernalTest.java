/*
 * Drives the Infernal serum's powers through a shared Launcher: each test sends client packets on
 * ModPackets.CHANNEL or runs server ticks, then checks keys in the player's persistent CompoundTag
 * and the state of mobs spawned at fixed spots. start runs before every test. It saves the level's
 * day time, sets it to 1000 and grants the serum flag. stop puts back what tests change: flags,
 * speed modifiers, the placed blocks, the fire rule and the saved day time. The helpers mob, ticks
 * and drench build the world state that the assertions read.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModEffects;
import com.evsavex.ModGamerules;
import com.evsavex.network.HeatBlastPacket;
import com.evsavex.network.HeatWavePacket;
import com.evsavex.network.InfernalBoostPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.StartInfernalFlightPacket;

import java.util.ArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The Infernal serum's powers, from the client's packets and the host's ticks and events. */
class InfernalTest {
    /**
     * Launcher from Game.fresh; its server, serverLevel and serverPlayer fields are what every
     * test works on.
     */
    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;
    /**
     * Day time found on the level before start overwrites it, written back in stop so later tests
     * see the same value.
     */
    private long dayTime;

    @BeforeEach
    void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        dayTime = game.serverLevel.m_46468_();
        // 1000 counts as day for every power tested here; the night cases move it to 13000 or
        // later.
        game.serverLevel.setDayTime(1000);
        // The serum flag gates every Infernal handler these tests reach; stop removes it again.
        data.m_128379_("evsavex:has_infernal_serum", true);
        player.m_146922_(0);
        player.m_146926_(0);
        // f_19802_ is zeroed here, and again before later hurt calls, so each damage assertion
        // starts from the same value.
        player.f_19802_ = 0;
        player.m_6853_(false);
    }

    @AfterEach
    void stop() {
        data.m_128473_("evsavex:has_infernal_serum");
        player.m_36321_();
        player.setSprinting(false);
        player.m_20095_();
        player.f_19789_ = 0;
        AttributeInstance speed = player.m_21051_(Attributes.f_22279_);
        // Copies the modifier list before removing, because removing while iterating the live
        // collection can throw; this drops the day speed modifier that the speed and glide tests
        // leave behind.
        for (AttributeModifier m : new ArrayList<>(speed.getModifiers())) speed.m_22120_(m.getId());
        // Called with zeros to undo the m_8606_(0, 200, true, false) call made by the rain test.
        game.serverLevel.m_8606_(0, 0, false, false);
        // heatBlastBurnsWoodOnlyUnderTheFireRule turns the rule off partway through, so it is
        // switched back on for later tests.
        fireRule().set(true);
        // Clears the box x -2..2, y 62..68, z -2..22, which covers the log at (0, 65, 6), the
        // water at the player's block and the flight path.
        for (int x = -2; x <= 2; x++) for (int y = 62; y <= 68; y++) for (int z = -2; z <= 22; z++)
            game.serverLevel.m_46597_(new BlockPos(x, y, z), Blocks.f_50016_.m_49966_());
        game.serverLevel.setDayTime(dayTime);
        // Game.fresh is called once more after the restore, as start does.
        Game.fresh();
    }

    /**
     * Looks up the mod's boolean rule on the live level each call, so set() changes the rule the
     * handlers read.
     */
    private GameRules.BooleanValue fireRule() {
        return game.serverLevel.m_46469_().getRule(ModGamerules.RULE_HEROESREBORN_FIRE);
    }

    /**
     * Spawns an EntityType.f_20513_ at (x, 64.65, z); an untouched mob reads 20 from m_21223_,
     * which is the baseline every test compares against.
     */
    private LivingEntity mob(double x, double z) {
        LivingEntity mob = EntityType.f_20513_.m_20615_(game.serverLevel);
        mob.m_6027_(x, 64.65, z);
        game.serverLevel.m_7967_(mob);
        return mob;
    }

    private void ticks(int n) {
        for (int i = 0; i < n; i++) game.server.tickServer();
    }

    /**
     * 100 ticks at amplifier 0 is the drenched state the refusal tests rely on.
     */
    private void drench() {
        player.m_7292_(new MobEffectInstance(ModEffects.DRENCHED.get(), 100, 0));
    }

    @Test
    void solarGlideStartsByDayAndTheBoostDrivesIt() {
        ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
        assertTrue(data.m_128471_("evsavex:infernal_flight_active"));
        assertTrue(player.m_21255_());
        ModPackets.CHANNEL.sendToServer(new InfernalBoostPacket());
        // The boost sets z velocity to 0.525; over the 20 ticks below that carries the player past
        // z = 10.
        assertEquals(0.525, player.m_20184_().f_82481_, 1e-6);
        ticks(20);
        assertTrue(player.m_21255_());
        // Twenty gliding ticks earn exactly one infernal_xp.
        assertEquals(1, data.m_128451_("evsavex:infernal_xp"));
        assertTrue(player.m_20189_() > 10.0, "glided " + player.m_20189_());
    }

    @Test
    void flightIsRefusedWhenDrenchedOrAtNight() {
        drench();
        ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
        assertFalse(data.m_128471_("evsavex:infernal_flight_active"));
        player.m_21195_(ModEffects.DRENCHED.get());
        // 37000 is 13000 into the next day and is refused, while 23000, late in the first day, is
        // accepted below.
        game.serverLevel.setDayTime(24000 + 13000);
        ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
        assertFalse(data.m_128471_("evsavex:infernal_flight_active"));
        game.serverLevel.setDayTime(23000);
        ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
        assertTrue(data.m_128471_("evsavex:infernal_flight_active"));
    }

    @Test
    void fireDamageIsCancelledAndPutsThePlayerOut() {
        player.m_20254_(5);
        float health = player.m_21223_();
        // The first source is cancelled outright: hurt returns false, the value in health holds
        // and m_20094_ drops to 0.
        assertFalse(player.m_6469_(player.m_269291_().m_269549_(), 4f));
        assertEquals(health, player.m_21223_());
        assertEquals(0, player.m_20094_());
        // Zeroed again so the second hurt starts from the same state as the first, which then
        // lands the full 4.
        player.f_19802_ = 0;
        assertTrue(player.m_6469_(player.m_269291_().m_269264_(), 4f));
        assertEquals(health - 4f, player.m_21223_());
    }

    @Test
    void heatBlastHitsAlongTheLookWithinItsRangeOnceOffCooldown() {
        // near is 10 blocks ahead on z and far is 15; aside is 3 blocks off the line. The base
        // range reaches only near.
        LivingEntity near = mob(0.5, 10.5), far = mob(0.5, 15.5), aside = mob(3.5, 10.5);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        // One blast takes 10 of near's 20 and sets it burning.
        assertEquals(10f, near.m_21223_());
        assertTrue(near.m_20094_() > 0);
        assertEquals(20f, far.m_21223_());
        assertEquals(20f, aside.m_21223_());
        // Two blast nodes reach 15.2 blocks; five cooldown nodes make the wait 400 ticks.
        data.m_128405_("evsavex:infernal_blast_unlocks", 0b11);
        data.m_128405_("evsavex:infernal_cooldown_unlocks", 0b11111);
        // 399 ticks is one short of the 400-tick wait, so this blast is refused and far stays at
        // 20.
        ticks(399);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        assertEquals(20f, far.m_21223_());
        // The 400th tick ends the cooldown, and the longer range now reaches far.
        ticks(1);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        assertEquals(10f, far.m_21223_());
    }

    @Test
    void heatBlastBurnsWoodOnlyUnderTheFireRule() {
        BlockPos log = new BlockPos(0, 65, 6);
        game.serverLevel.m_46597_(log, Blocks.OAK_LOG.m_49966_());
        data.m_128405_("evsavex:infernal_cooldown_unlocks", 0x3FFF); // 14 nodes: 40 ticks
        // With the rule off, the blast still fires and starts its 40-tick cooldown, but the log is
        // left in place.
        fireRule().set(false);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        assertEquals(Blocks.OAK_LOG, game.serverLevel.m_8055_(log).m_60734_());
        fireRule().set(true);
        // Waits out exactly the 40 ticks that the 14 cooldown nodes leave.
        ticks(40);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        // With the rule on, the log at (0, 65, 6) becomes Blocks.f_50083_.
        assertEquals(Blocks.f_50083_, game.serverLevel.m_8055_(log).m_60734_());
    }

    @Test
    void heatWaveHitsAndPushesLivingThingsInItsRadius() {
        // near sits 2 blocks along x and far sits 5.5; the base radius covers only near.
        LivingEntity near = mob(2.0, 0.5), far = mob(5.5, 0.5);
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        // The wave takes 15 from near, gives it 0.8 x and 0.3 y velocity, and sets heat_wave_timer
        // to 10.
        assertEquals(5f, near.m_21223_());
        assertEquals(0.8, near.m_20184_().f_82479_, 1e-6);
        assertEquals(0.3, near.m_20184_().f_82480_, 1e-6);
        assertEquals(20f, far.m_21223_());
        assertEquals(10, data.m_128451_("evsavex:heat_wave_timer"));
        // One wave node reaches 7.9 blocks, once the (now 40-tick) cooldown has run.
        data.m_128405_("evsavex:infernal_wave_unlocks", 1);
        data.m_128405_("evsavex:infernal_cooldown_unlocks", 0x3FFF);
        // Refused because the first wave's cooldown is still running, so far is untouched even
        // with the larger radius.
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        assertEquals(20f, far.m_21223_());
        ticks(40);
        // far is put back at x 5.5 after the 40 ticks, so the radius check sees its planned
        // distance.
        far.m_6027_(5.5, 64.65, 0.5);
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        assertEquals(5f, far.m_21223_());
    }

    @Test
    void blastAndWaveAreRefusedAtNightOrDrenched() {
        // One block straight ahead, well inside both the blast line and the wave radius.
        LivingEntity ahead = mob(0.5, 1.5);
        game.serverLevel.setDayTime(13000);
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        game.serverLevel.setDayTime(1000);
        drench();
        ModPackets.CHANNEL.sendToServer(new HeatBlastPacket());
        ModPackets.CHANNEL.sendToServer(new HeatWavePacket());
        assertEquals(20f, ahead.m_21223_());
        // Neither refused packet writes a cooldown key, so a refusal costs the player nothing.
        assertFalse(data.m_128441_("evsavex:heat_blast_cd"));
        assertFalse(data.m_128441_("evsavex:heat_wave_cd"));
    }

    @Test
    void solarSlamOnALandingOfThreeOrMoreByDayOnly() {
        LivingEntity close = mob(1.5, 0.5);
        // A value of 2 in f_19789_ is below the three in the test name, so the m_6853_(true) call
        // leaves close at 20.
        player.f_19789_ = 2;
        player.m_6853_(true);
        assertEquals(20f, close.m_21223_());
        // Each landing is set up by a false call before the true one, as start also does.
        player.m_6853_(false);
        player.f_19789_ = 4;
        player.m_6853_(true);
        // A landing of 4 spares the player, takes 15 from close, and sets heat_wave_timer to 12
        // and infernal_ability_active to 20.
        assertEquals(20f, player.m_21223_());
        assertEquals(5f, close.m_21223_());
        assertEquals(12, data.m_128451_("evsavex:heat_wave_timer"));
        assertEquals(20, data.m_128451_("evsavex:infernal_ability_active"));
        // At 18000, night, a landing of 5 costs the player 2 (20 to 18) and leaves other at 20, so
        // the slam and the player's protection hold only by day.
        game.serverLevel.setDayTime(18000);
        LivingEntity other = mob(-0.5, 0.5);
        player.m_6853_(false);
        player.f_19789_ = 5;
        player.m_6853_(true);
        assertEquals(18f, player.m_21223_());
        assertEquals(20f, other.m_21223_());
    }

    @Test
    void waterAndRainDrenchAndEndTheGlide() {
        ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
        // Water at the player's own block; one tick drenches for 100, ends the flight and costs 2
        // health (20 to 18).
        game.serverLevel.m_46597_(player.m_20183_(), Blocks.WATER.m_49966_());
        ticks(1);
        assertEquals(100, player.getEffect(ModEffects.DRENCHED.get()).getDuration());
        assertFalse(data.m_128471_("evsavex:infernal_flight_active"));
        assertEquals(18f, player.m_21223_());
        // The water, the effect and the m_36321_ state are all cleared first, so the retry below
        // is accepted.
        game.serverLevel.m_46597_(player.m_20183_(), Blocks.f_50016_.m_49966_());
        player.m_21195_(ModEffects.DRENCHED.get());
        player.m_36321_();
        ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
        assertTrue(data.m_128471_("evsavex:infernal_flight_active"));
        // Rain gives a shorter 60-tick drench and costs 1 (18 to 17), and it also ends the glide.
        game.serverLevel.m_8606_(0, 200, true, false);
        // Zeroed so the rain damage registers on the next tick.
        player.f_19802_ = 0;
        ticks(1);
        assertEquals(60, player.getEffect(ModEffects.DRENCHED.get()).getDuration());
        assertFalse(data.m_128471_("evsavex:infernal_flight_active"));
        assertFalse(player.m_21255_());
        assertEquals(17f, player.m_21223_());
    }

    @Test
    void solarSpeedDoublesByDayAndEndsAtNight() {
        double base = player.m_21133_(Attributes.f_22279_);
        ticks(1);
        // One day tick doubles the attribute value exactly.
        assertEquals(base * 2, player.m_21133_(Attributes.f_22279_), 1e-9);
        game.serverLevel.setDayTime(14000);
        // One tick at 14000, night, takes it back to base.
        ticks(1);
        assertEquals(base, player.m_21133_(Attributes.f_22279_), 1e-9);
    }

    @Test
    void sprintingByDaySetsThingsAroundAlight() {
        LivingEntity close = mob(2.5, 0.5);
        player.setSprinting(true);
        // Three sprinting ticks by day set close, 2.5 blocks away, burning and cost it 1.
        ticks(3);
        assertTrue(close.m_20094_() > 0);
        assertEquals(19f, close.m_21223_());
    }

    @Test
    void infernalPointsComeAtTheirThresholdsIntoTheirOwnPool() {
        // Each row sets infernal_ticks one short of a multiple of 20, so one active tick adds one
        // xp: 9 to 10 earns the first point, 28 to 29 earns nothing, and 29 to 30 earns the
        // second.
        int[][] steps = {{9, 19, 1}, {28, 39, 1}, {29, 59, 2}}; // xp before, ticks before, points after
        for (int[] step : steps) {
            data.m_128405_("evsavex:infernal_xp", step[0]);
            data.m_128405_("evsavex:infernal_ticks", step[1]);
            // Set afresh for every row, as the xp gain in each row depends on it.
            data.m_128405_("evsavex:infernal_ability_active", 1);
            ticks(1);
            assertEquals(step[0] + 1, data.m_128451_("evsavex:infernal_xp"));
            assertEquals(step[2], data.m_128451_("evsavex:infernal_skill_points"));
        }
        // points_earned matches the two points awarded, and the shared skill_points key is never
        // created, so Infernal points stay in their own pool.
        assertEquals(2, data.m_128451_("evsavex:infernal_points_earned"));
        assertFalse(data.m_128441_("evsavex:skill_points"));
    }
}
