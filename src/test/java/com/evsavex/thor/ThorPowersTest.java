/*
 * Checks the hammer powers of a player on a fresh game: a swing that slams nearby mobs, and
 * freedom from fall damage while holding a hammer and for a time after. It also checks two
 * abilities the client starts by key input: jump boost through ThorJumpBoostPacket, and flight
 * through ThorFlightPacket, which is answered by SyncThorFlightPacket. Server results are read
 * from the server player and the delivered-packet log. Client results are read from the local
 * player and from static fields in ClientEvents and SyncThorFlightPacket. Those statics outlive a
 * test, so cleanUp resets them along with the player state and the key mappings.
 */
package com.evsavex.thor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.ClientEvents;
import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.client.ModKeybinds;
import com.evsavex.network.LightningArcPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.ScreenShakePacket;
import com.evsavex.network.SyncThorFlightPacket;
import com.evsavex.network.ThorFlightPacket;
import com.evsavex.network.ThorJumpBoostPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Ground slam, no fall damage, Thor jump boost and Thor flight. */
class ThorPowersTest {
    private Launcher game;
    private ServerLevel level;
    private ServerPlayer player;

    private void start() {
        game = Game.fresh();
        level = game.serverLevel;
        player = game.serverPlayer;
        // Each test begins with false passed to m_6853_; the no-slam test passes true once to show
        // that the slam is refused in that state.
        player.m_6853_(false);
    }

    @AfterEach
    void cleanUp() {
        player.m_146926_(0);
        player.m_20334_(0, 0, 0);
        player.f_19789_ = 0;
        player.m_150110_().f_35935_ = false;
        player.m_143403_(GameType.SURVIVAL);
        game.localPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        game.localPlayer.m_6853_(false);
        // A key release only takes effect on a client tick, so one follows.
        game.minecraft.f_91066_.f_92089_.release();
        game.minecraft.tickClient();
        ClientEvents.startScreenShake(0, 0);
        // The map is static and would otherwise carry flight state into the next test.
        SyncThorFlightPacket.thorFlyingPlayers.clear();
    }

    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    private void hold(InteractionHand hand) { player.m_21008_(hand, new ItemStack(ModItems.MJOLNIR.get())); }

    private LivingEntity zombie(double x) {
        LivingEntity mob = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")).m_20615_(level);
        mob.m_6034_(x, 64, 0.5);
        level.m_7967_(mob);
        return mob;
    }

    private long sent(Class<?> type) {
        // Counts only delivered messages of the given type, across the whole log.
        return SimpleChannel.SENT.stream().filter(s -> type.isInstance(s.message()) && s.delivered()).count();
    }

    private void swing() {
        player.swing(InteractionHand.MAIN_HAND);
        // One server tick lets the effects of the swing apply before the caller checks them.
        ticks(1);
    }

    @Test
    void aSwingInTheAirLookingDownWithAHammerSlamsTheGround() {
        start();
        hold(InteractionHand.MAIN_HAND);
        player.m_146926_(90);
        // The zombies at x 6.5 and -4.5 are within reach on either side; the one at x 14 is not.
        LivingEntity near = zombie(6.5), alsoNear = zombie(-4.5), far = zombie(14);
        swing();
        // m_21223_ of each reached zombie drops from 20 to 5, a loss of 15, while the far one
        // keeps 20.
        assertEquals(5f, near.m_21223_());
        assertEquals(5f, alsoNear.m_21223_());
        assertTrue(near.m_20094_() > 40);
        assertEquals(20f, far.m_21223_());
        // One arc per struck zombie and a single screen-shake packet, which sets the client
        // intensity to 0.8.
        assertEquals(2, sent(LightningArcPacket.class));
        assertEquals(1, sent(ScreenShakePacket.class));
        assertEquals(0.8f, ClientEvents.shakeIntensity);
        // The cooldown is stored in persistent data as game time plus 600.
        assertEquals(level.m_46467_() + 600, player.getPersistentData().m_128454_("HeroesReborn_GroundSlamCooldown"));
    }

    @Test
    void noSlamOnTheGroundLookingAheadWithTheHammerOnlyInTheOffHandOrOnCooldown() {
        start();
        LivingEntity near = zombie(3.5);
        hold(InteractionHand.OFF_HAND);
        player.m_146926_(90);
        // Three swings in a row are refused: hammer only in the off hand, then 79 passed to
        // m_146926_, then 80 with m_6853_ set true.
        swing();
        hold(InteractionHand.MAIN_HAND);
        player.m_146926_(79);
        swing();
        player.m_146926_(80);
        player.m_6853_(true);
        swing();
        assertEquals(20f, near.m_21223_());
        player.m_6853_(false);
        // A cooldown two ticks ahead blocks the next swing; after 10 more ticks it has passed and
        // the slam takes 15.
        player.getPersistentData().m_128356_("HeroesReborn_GroundSlamCooldown", level.m_46467_() + 2);
        swing();
        assertEquals(20f, near.m_21223_());
        ticks(10);
        swing();
        assertEquals(5f, near.m_21223_());
    }

    /** Falls the distance, then lands. */
    private void fall(int blocks) {
        // Downward speed of one per tick for the given number of ticks, then the speed is zeroed
        // and m_6853_ goes true then false so the landing is processed.
        player.m_20334_(0, -1, 0);
        ticks(blocks);
        player.m_20334_(0, 0, 0);
        player.m_6853_(true);
        player.m_6853_(false);
    }

    @Test
    void aHammerInEitherHandCancelsFallDamage() {
        start();
        hold(InteractionHand.OFF_HAND);
        fall(10);
        // Ten ticks of falling with the hammer only in the off hand leave m_21223_ at 20.
        assertEquals(20f, player.m_21223_());
    }

    @Test
    void afterLettingGoTheGraceLastsFourHundredTicksThenFallsHurt() {
        start();
        hold(InteractionHand.MAIN_HAND);
        ticks(1);
        // The hammer is held for one tick and then taken away; the first fall lands 10 ticks later
        // and does no harm.
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        fall(10);
        assertEquals(20f, player.m_21223_());
        ticks(389);
        fall(10);
        // The second fall lands 409 ticks after letting go (10 + 389 + 10), and m_21223_ drops
        // from 20 to 13.
        assertEquals(13f, player.m_21223_());
    }

    /** The client holds jump on the ground with a hammer in the main hand for the ticks, then lets go. */
    private void holdJump(int clientTicks) {
        game.localPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MJOLNIR.get()));
        game.localPlayer.m_6853_(true);
        game.minecraft.f_91066_.f_92089_.press();
        // Client ticks run while the key is down, then one more after release so the client sees
        // it go up.
        for (int i = 0; i < clientTicks; i++) game.minecraft.tickClient();
        game.minecraft.f_91066_.f_92089_.release();
        game.minecraft.tickClient();
    }

    @Test
    void holdingJumpThreeSecondsGivesAWorthyHammerHolderJumpBoostTen() {
        start();
        player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        hold(InteractionHand.MAIN_HAND);
        holdJump(60);
        // Sixty client ticks send one packet, and the server grants f_19603_ at amplifier 9 for 20
        // ticks.
        assertEquals(1, sent(ThorJumpBoostPacket.class));
        MobEffectInstance boost = player.getEffect(MobEffects.f_19603_);
        assertEquals(9, boost.getAmplifier());
        assertEquals(20, boost.getDuration());
    }

    @Test
    void jumpBoostNeedsTheFullChargeWorthinessAndTheHammerInTheMainHand() {
        start();
        hold(InteractionHand.MAIN_HAND);
        // Fifty-nine ticks send nothing; sixty send the packet even though the player is not yet
        // worthy.
        holdJump(59);
        assertEquals(0, sent(ThorJumpBoostPacket.class));
        holdJump(60);
        assertEquals(1, sent(ThorJumpBoostPacket.class));
        player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        player.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        hold(InteractionHand.OFF_HAND);
        // Sent by hand, the packet leaves no effect when the hammer is only in the off hand.
        ModPackets.CHANNEL.sendToServer(new ThorJumpBoostPacket());
        assertNull(player.getEffect(MobEffects.f_19603_));
    }

    /** A fresh press of the secondary ability key on the client, then client ticks. */
    private void pressSecondary(int clientTicks) {
        ModKeybinds.SECONDARY_ABILITY_KEY.press();
        game.minecraft.tickClient();
        ModKeybinds.SECONDARY_ABILITY_KEY.release();
        // The press is seen on the first client tick only; the remaining ticks run with the key
        // up.
        for (int i = 1; i < clientTicks; i++) game.minecraft.tickClient();
    }

    @Test
    void theSecondaryKeyWithAHammerStartsThorFlightAlongTheLookAndStopsIt() {
        start();
        hold(InteractionHand.MAIN_HAND);
        game.localPlayer.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(ModItems.MJOLNIR.get()));
        game.localPlayer.m_146922_(0);
        game.localPlayer.m_146926_(0);
        // f_19789_ is set to 5 so that the launch can be seen resetting it to 0.
        player.f_19789_ = 5;
        pressSecondary(5);
        assertTrue(player.getPersistentData().m_128471_(ThorFlightPacket.THOR_FLYING_KEY));
        assertTrue(player.m_150110_().f_35935_ && player.m_150110_().f_35936_);
        Vec3 launch = player.m_20184_();
        assertEquals(0, launch.f_82479_, 1e-9);
        assertEquals(0, launch.f_82480_, 1e-9);
        // With 0 passed to both m_146922_ and m_146926_ on the local player, the launch velocity
        // is 1.5 along z and zero on x and y.
        assertEquals(1.5, launch.f_82481_, 1e-6);
        assertEquals(0f, player.f_19789_);
        assertEquals(Boolean.TRUE, SyncThorFlightPacket.thorFlyingPlayers.get(player.m_20148_()));
        assertTrue(ClientEvents.isPlayerThorFlying(game.localPlayer));
        // thorFlightTicks matches the five client ticks run since the press.
        assertEquals(5, ClientEvents.thorFlightTicks);
        pressSecondary(1);
        assertFalse(player.getPersistentData().m_128471_(ThorFlightPacket.THOR_FLYING_KEY));
        assertFalse(player.m_150110_().f_35935_ || player.m_150110_().f_35936_);
        // Stopping keeps the player's entry in the sync map, set to FALSE rather than removed.
        assertEquals(Boolean.FALSE, SyncThorFlightPacket.thorFlyingPlayers.get(player.m_20148_()));
        assertFalse(ClientEvents.isPlayerThorFlying(game.localPlayer));
        assertEquals(0, ClientEvents.thorFlightTicks);
        game.localPlayer.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        pressSecondary(1);
        // With no hammer in the client's hand the key sends nothing, so only the start and stop
        // packets were sent.
        assertEquals(2, sent(ThorFlightPacket.class));
    }

    @Test
    void withoutAHammerAStartStopsAndACreativePlayerKeepsMayFly() {
        start();
        player.m_143403_(GameType.CREATIVE);
        player.m_150110_().f_35935_ = true;
        // The start request arrives with no hammer held, so it stops flight instead: f_35935_ is
        // cleared, f_35936_ stays true for the creative player, and no sync packet is sent.
        ModPackets.CHANNEL.sendToServer(new ThorFlightPacket(true, 0, 1, 0));
        assertFalse(player.m_150110_().f_35935_);
        assertTrue(player.m_150110_().f_35936_);
        assertEquals(0, sent(SyncThorFlightPacket.class));
    }
}
