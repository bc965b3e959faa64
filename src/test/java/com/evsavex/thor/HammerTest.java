/*
 * Drives a fresh server game through throws of both hammers and checks the outcome tick by tick.
 * Each test calls start first, which sets the game, level and player fields that every helper
 * reads. The set helper records each block it places in placed, so cleanUp can remove those blocks
 * and switch the destruction rule back off. throwHammer puts a new stack in the main hand, uses
 * it, ticks while it is held and then releases it. thrown, all, arcs and evsavexTickets then judge
 * the result from the level's entities, the delivered-packet log and the chunk tickets.
 */
package com.evsavex.thor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModGamerules;
import com.evsavex.ModItems;
import com.evsavex.entity.MjolnirEntity;
import com.evsavex.entity.StormBreakerEntity;
import com.evsavex.entity.ThrownMjolnirEntity;
import com.evsavex.entity.ThrownStormBreakerEntity;
import com.evsavex.network.LightningArcPacket;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.world.ForgeChunkManager;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Throwing Mjolnir and Stormbreaker, and the hammer lying on the ground. */
class HammerTest {
    private Launcher game;
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Every position passed to set; cleanUp removes the block at each one after the test.
     */
    private final java.util.Set<BlockPos> placed = new java.util.HashSet<>();

    private void start(boolean worthy) {
        game = Game.fresh();
        level = game.serverLevel;
        player = game.serverPlayer;
        player.m_146922_(0);
        player.m_146926_(0);
        // Worthiness is only this persistent flag, so a test can start unworthy and set the flag
        // later to make the same player worthy partway through.
        if (worthy) player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
    }

    @AfterEach
    void cleanUp() {
        for (BlockPos pos : placed) level.m_7471_(pos, false);
        // The rule is set back to false because only the destruction test turns it on.
        level.m_46469_().getRule(ModGamerules.RULE_IHA_DESTRUCTION).set(false);
        player.m_146926_(0);
    }

    private void set(BlockPos pos, net.minecraft.world.level.block.Block block) {
        level.m_46597_(pos, block.m_49966_());
        placed.add(pos);
    }

    private static Item hammer(String name) {
        // Any name other than "mjolnir" gives Stormbreaker, so the parameterized values must be
        // exactly "mjolnir" or "stormbreaker".
        return (name.equals("mjolnir") ? ModItems.MJOLNIR : ModItems.STORM_BREAKER).get();
    }

    /**
     * Runs n full server ticks in order; zero or a negative n runs none.
     */
    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    private LivingEntity mob(String kind, double x, double y, double z) {
        // The kind is looked up under the minecraft namespace, so only vanilla ids such as
        // "zombie" or "chicken" work, and the cast fails for a type that is not a LivingEntity.
        LivingEntity mob = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", kind)).m_20615_(level);
        mob.m_6034_(x, y, z);
        level.m_7967_(mob);
        return mob;
    }

    /** Right-click with the hammer in the main hand, hold for the ticks, let go. */
    private InteractionResult throwHammer(Item item, int holdTicks) {
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(item));
        // The result is read right after the m_7203_ call and before any tick, so it reports the
        // immediate answer: CONSUME for a worthy main-hand use, FAIL for an unworthy one.
        InteractionResult result = item.m_7203_(level, player, InteractionHand.MAIN_HAND).getResult();
        ticks(holdTicks);
        // Release comes after holdTicks ticks; the tests use 10 for a throw and 9 to show that no
        // throw happens.
        player.releaseUsingItem();
        return result;
    }

    private <T extends Entity> List<T> all(Class<? extends T> type) {
        // isInstance also matches subclasses, and the list keeps the level's entity order.
        return level.entities().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    private Entity thrown() {
        // Only the first flying hammer of either kind is returned, or null when none is flying,
        // which the tests use as the sign that a flight has ended.
        List<Entity> list = level.entities().stream()
                .filter(e -> e instanceof ThrownMjolnirEntity || e instanceof ThrownStormBreakerEntity).collect(Collectors.toList());
        return list.isEmpty() ? null : list.get(0);
    }

    private long arcs() {
        // Only delivered LightningArcPacket messages count, and the count covers the whole log, so
        // seeing the same number again later means no arc was delivered in between.
        return SimpleChannel.SENT.stream().filter(s -> s.message() instanceof LightningArcPacket && s.delivered()).count();
    }

    private boolean evsavexTickets() {
        // True while any chunk ticket carries the evsavex mod id; the tests expect one during a
        // flight and none once the hammer is back or picked up.
        return ForgeChunkManager.TICKETS.stream().anyMatch(t -> t.modId().equals("evsavex"));
    }

    @ParameterizedTest
    @ValueSource(strings = {"mjolnir", "stormbreaker"})
    void aChargedThrowHitsStrikesBouncesOffAWallAndComesBack(String name) {
        start(true);
        Item item = hammer(name);
        LivingEntity zombie = mob("zombie", 0.5, 64, 8.5);
        set(new BlockPos(0, 65, 14), Blocks.f_50069_);
        // Ten ticks of hold are enough to throw: the use answers CONSUME, a flying entity of the
        // matching class appears, and isOnCooldown is true for the item.
        assertEquals(InteractionResult.CONSUME, throwHammer(item, 10));
        Entity thrown = thrown();
        assertSame(name.equals("mjolnir") ? ThrownMjolnirEntity.class : ThrownStormBreakerEntity.class, thrown.getClass());
        assertTrue(player.m_21205_().m_41619_());
        assertTrue(player.m_36335_().isOnCooldown(item));
        ticks(1);
        // One tick after release, one arc has been delivered to the zombie 8 blocks ahead, and
        // evsavex holds a chunk ticket.
        assertEquals(1, arcs());
        assertTrue(zombie.m_20094_() > 0);
        assertTrue(evsavexTickets());
        ticks(4);
        assertFalse(zombie.m_6084_());
        ticks(3);
        // Eight ticks in, the f_50069_ block at z 14 is still in place, so without the destruction
        // rule the hammer turns back instead of breaking it.
        assertTrue(level.m_8055_(new BlockPos(0, 65, 14)).m_60713_(Blocks.f_50069_));
        ticks(10);
        // By 18 ticks after release, m_213877_ holds for the flying entity, m_21205_ gives the
        // same item again, the ticket is released and the worthy_<name> advancement is done.
        assertTrue(thrown.m_213877_());
        assertSame(item, player.m_21205_().m_41720_());
        assertFalse(evsavexTickets());
        assertTrue(player.m_8960_().getOrStartProgress(game.server.m_129889_()
                .m_136041_(new ResourceLocation("evsavex", "worthy_" + name))).isDone());
    }

    @ParameterizedTest
    @ValueSource(strings = {"mjolnir", "stormbreaker"})
    void aHitChainsToTheNextMobBeforeTheHammerComesBack(String name) {
        start(true);
        mob("zombie", 0.5, 64, 8.5);
        LivingEntity aside = mob("zombie", 6.5, 64, 8.5);
        // The second zombie stands 6 blocks to the side of the one in the flight path; within 10
        // ticks it must also fail m_6084_.
        throwHammer(hammer(name), 10);
        ticks(10);
        assertFalse(aside.m_6084_());
    }

    @Test
    void useNeedsTheMainHandAWorthyPlayerAndTenTicksOfCharge() {
        start(false);
        Item item = hammer("mjolnir");
        // An unworthy player gets FAIL and m_6117_ stays false.
        assertEquals(InteractionResult.FAIL, throwHammer(item, 0));
        assertFalse(player.m_6117_());
        player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        player.m_21008_(InteractionHand.OFF_HAND, new ItemStack(item));
        // Even once the player is worthy, a use from the off hand answers PASS.
        assertEquals(InteractionResult.PASS, item.m_7203_(level, player, InteractionHand.OFF_HAND).getResult());
        assertFalse(player.m_6117_());
        // Nine ticks of hold, one short of the ten used elsewhere, throw nothing, and m_21205_
        // still gives the hammer.
        throwHammer(item, 9);
        assertNull(thrown());
        assertSame(item, player.m_21205_().m_41720_());
    }

    @ParameterizedTest
    @ValueSource(strings = {"mjolnir", "stormbreaker"})
    void theFlightEndsAsAGroundHammerAfterTwoHundredBlocksInLiquidOrWithTheOwnerGone(String name) {
        start(true);
        Item item = hammer(name);
        Class<? extends Entity> ground = name.equals("mjolnir") ? MjolnirEntity.class : StormBreakerEntity.class;
        throwHammer(item, 10);
        ticks(99);
        // After 99 ticks the hammer still flies; by 101 it has become one ground hammer of the
        // matching class past z 190.
        assertNotNullThrown();
        ticks(2);
        assertNull(thrown());
        assertEquals(1, all(ground).size());
        Entity far = all(ground).get(0);
        assertTrue(far.m_20189_() > 190, far.toString());
        // Each m_146870_ call here takes the earlier ground hammer out, so that all(ground).get(0)
        // finds the next one.
        far.m_146870_();
        // Five blocks of water along the way.
        for (int z = 4; z < 12; z++) set(new BlockPos(0, 65, z), Blocks.WATER);
        throwHammer(item, 10);
        ticks(4);
        assertNotNullThrown();
        ticks(1);
        assertNull(thrown());
        // The second throw ends on its fifth tick and lands at z 8.5, the centre of the water
        // block at z 8.
        assertEquals(8.5, all(ground).get(0).m_20189_(), 1e-6);
        all(ground).get(0).m_146870_();
        // An owner who is not on the server.
        ServerPlayer gone = new ServerPlayer(game.server, level, "Gone");
        // The flying hammer is built directly with an owner that was never added to the server,
        // and it gets its stack before it is added to the level.
        Entity orphan = name.equals("mjolnir") ? new ThrownMjolnirEntity(level, gone) : new ThrownStormBreakerEntity(level, gone);
        if (orphan instanceof ThrownMjolnirEntity t) t.setItem(new ItemStack(item)); else ((ThrownStormBreakerEntity) orphan).setItem(new ItemStack(item));
        level.m_7967_(orphan);
        ticks(1);
        assertTrue(orphan.m_213877_());
        Entity dropped = all(ground).get(0);
        // One tick turns it into a ground hammer that still records the absent owner's UUID.
        assertEquals(gone.m_20148_(), dropped instanceof MjolnirEntity m ? m.getOwnerUUID() : ((StormBreakerEntity) dropped).getOwnerUUID());
        ticks(1);
    }

    private void assertNotNullThrown() { assertTrue(thrown() != null, "still flying"); }

    @Test
    void underTheDestructionRuleTheHammerBreaksThroughAndStrikesAtMostThreeMobsEveryTwentyTicks() {
        start(true);
        // With the rule on, the f_50069_ block at z 14 no longer sends the hammer back.
        level.m_46469_().getRule(ModGamerules.RULE_IHA_DESTRUCTION).set(true);
        set(new BlockPos(0, 65, 14), Blocks.f_50069_);
        LivingEntity far = mob("chicken", 9.5, 60, 0.5);
        // Three chickens sit at x 3.5, 4.5 and 5.5, and the one called far sits at x 9.5.
        for (int i = 0; i < 3; i++) mob("chicken", 3.5 + i, 60, 0.5);
        throwHammer(hammer("mjolnir"), 10);
        ticks(1);
        // The first tick delivers exactly three arcs and leaves m_20094_ of the x 9.5 chicken at
        // zero.
        assertEquals(3, arcs());
        assertEquals(0, far.m_20094_());
        ticks(8);
        // Eight more ticks, nine since release, add no arc; meanwhile the block at z 14 reports
        // m_60795_ and the hammer is still outbound.
        assertEquals(3, arcs());
        assertTrue(level.m_8055_(new BlockPos(0, 65, 14)).m_60795_());
        assertFalse(((ThrownMjolnirEntity) thrown()).isReturning());
    }

    @ParameterizedTest
    @ValueSource(strings = {"mjolnir", "stormbreaker"})
    void aDroppedHammerLiesOnTheGroundAndOnlyTheWorthyPickItUp(String name) {
        start(false);
        Item item = hammer(name);
        // The unworthy player's drop becomes a lying hammer entity that records this player's UUID
        // as its owner.
        player.m_36176_(new ItemStack(item), true);
        Class<? extends Entity> kind = name.equals("mjolnir") ? MjolnirEntity.class : StormBreakerEntity.class;
        Entity lying = all(kind).get(0);
        assertEquals(player.m_20148_(), lying instanceof MjolnirEntity m ? m.getOwnerUUID() : ((StormBreakerEntity) lying).getOwnerUUID());
        // An interaction right after the drop shows no message and leaves the hammer in place;
        // only after 40 ticks does the FAIL answer come with its action-bar text.
        lying.m_6096_(player, InteractionHand.MAIN_HAND);
        assertTrue(player.actionBarMessages.isEmpty());
        assertFalse(lying.m_213877_());
        ticks(40);
        assertEquals(InteractionResult.FAIL, lying.m_6096_(player, InteractionHand.MAIN_HAND));
        assertEquals("You are not worthy..", player.actionBarMessages.get(0).getString());
        assertFalse(lying.m_213877_());
        // Once the player is worthy, the same interaction takes the lying hammer, leaves no
        // evsavex ticket, gives the item through m_21205_ and completes the advancement.
        player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        lying.m_6096_(player, InteractionHand.MAIN_HAND);
        assertTrue(lying.m_213877_());
        assertFalse(evsavexTickets());
        assertSame(item, player.m_21205_().m_41720_());
        assertTrue(player.m_8960_().getOrStartProgress(game.server.m_129889_()
                .m_136041_(new ResourceLocation("evsavex", "worthy_" + name))).isDone());
    }

    @Test
    void aWorthyHolderIsWrittenOnTheStackAndHitsAndHardBlocksWearIt() {
        start(false);
        ItemStack mjolnir = new ItemStack(hammer("mjolnir"));
        ItemStack stormbreaker = new ItemStack(hammer("stormbreaker"));
        player.m_21008_(InteractionHand.MAIN_HAND, mjolnir);
        player.m_21008_(InteractionHand.OFF_HAND, stormbreaker);
        ticks(1);
        // One tick with an unworthy holder writes no OwnerUUID to the stack.
        assertFalse(mjolnir.m_41782_() && mjolnir.m_41783_().m_128403_("OwnerUUID"));
        player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        ticks(1);
        // One tick after the flag is set, both stacks, the main-hand one and the off-hand one,
        // carry the player's UUID.
        assertEquals(player.m_20148_(), mjolnir.m_41783_().m_128342_("OwnerUUID"));
        assertEquals(player.m_20148_(), stormbreaker.m_41783_().m_128342_("OwnerUUID"));
        LivingEntity zombie = mob("zombie", 1.5, 64, 0.5);
        for (ItemStack stack : List.of(mjolnir, stormbreaker)) {
            stack.m_41720_().m_7579_(stack, zombie, player);
            stack.m_41720_().m_6813_(stack, level, Blocks.f_50069_.m_49966_(), BlockPos.ZERO, player);
            stack.m_41720_().m_6813_(stack, level, Blocks.f_50111_.m_49966_(), BlockPos.ZERO, player);
            // Each fresh stack ends at damage 3 after one m_7579_ call and two m_6813_ calls.
            assertEquals(3, stack.getDamageValue());
        }
    }
}
