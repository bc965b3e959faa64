/*
 * Sends RecallMjolnirPacket through ModPackets.CHANNEL on a fresh game and checks which of the
 * sender's hammers come back: lying ones, flying ones, ones in another level and ones in chests. A
 * final test checks that a right-click on a chest is refused while a hammer lies on top of it.
 * Assertions follow sendToServer with no tick between, so the server handling has already run by
 * the time they are checked; later ticks let the returning hammers arrive. The chest positions are
 * shared constants so cleanUp can clear them, along with the item entities and any extra level a
 * test adds.
 */
package com.evsavex.thor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.entity.MjolnirEntity;
import com.evsavex.entity.StormBreakerEntity;
import com.evsavex.entity.ThrownMjolnirEntity;
import com.evsavex.entity.ThrownStormBreakerEntity;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RecallMjolnirPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Recalling the hammers with RecallMjolnirPacket, and a chest under a lying hammer that stays shut. */
class RecallTest {
    /**
     * LEFT and RIGHT are neighbours along z and serve as the two halves of one double chest;
     * SINGLE stands apart at x -4.
     */
    private static final BlockPos LEFT = new BlockPos(4, 64, 0), RIGHT = new BlockPos(4, 64, -1), SINGLE = new BlockPos(-4, 64, 0);

    private Launcher game;
    private ServerLevel level;
    private ServerPlayer player;
    /**
     * Set only by the test that adds a second level; cleanUp removes that level from the server
     * when it is set.
     */
    private ServerLevel nether;

    private void start(boolean worthy) {
        game = Game.fresh();
        level = game.serverLevel;
        player = game.serverPlayer;
        if (worthy) player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
    }

    @AfterEach
    void cleanUp() {
        for (BlockPos pos : List.of(LEFT, RIGHT, SINGLE)) level.m_7471_(pos, false);
        // Dropped item entities are removed because the chest test counts them.
        for (Entity e : level.entities()) if (e instanceof ItemEntity) e.m_146870_();
        if (nether != null) game.server.removeLevel(nether);
    }

    private void ticks(int n) { for (int i = 0; i < n; i++) game.server.tickServer(); }

    private <T extends Entity> List<T> all(ServerLevel in, Class<T> type) {
        return in.entities().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /**
     * Builds a ground Mjolnir with its stack and owner and adds it to the given level; owner may
     * be null, as the chest-guard test passes it.
     */
    private MjolnirEntity lying(ServerLevel in, double x, double y, double z, UUID owner) {
        MjolnirEntity hammer = new MjolnirEntity(in, x, y, z);
        hammer.setItem(new ItemStack(ModItems.MJOLNIR.get()));
        hammer.setOwnerUUID(owner);
        hammer.m_20242_(true);
        in.m_7967_(hammer);
        return hammer;
    }

    private static ItemStack owned(Item item, UUID owner) {
        ItemStack stack = new ItemStack(item);
        // OwnerUUID is the same tag key that HammerTest reads from a worthy holder's stack.
        stack.m_41784_().m_128362_("OwnerUUID", owner);
        return stack;
    }

    private ChestBlockEntity chest(BlockPos pos, ChestType type) {
        // Both halves face WEST, and the ChestType goes into ChestBlock.f_51479_; the cast assumes
        // the block entity at pos is a chest.
        level.m_46597_(pos, Blocks.CHEST.m_49966_().m_61124_(ChestBlock.FACING, Direction.WEST).m_61124_(ChestBlock.f_51479_, type));
        return (ChestBlockEntity) level.m_7702_(pos);
    }

    private List<Item> inventory() {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            // Collects the item of each slot that m_41619_ does not flag, in slot order and with
            // duplicates kept, so List.of with one item means exactly one such slot.
            if (!player.m_150109_().m_8020_(i).m_41619_()) items.add(player.m_150109_().m_8020_(i).m_41720_());
        }
        return items;
    }

    @Test
    void recallBringsBackTheLyingAndTheThrownHammers() {
        start(true);
        MjolnirEntity ground = lying(level, 0.5, 64, 30.5, player.m_20148_());
        Item stormbreaker = ModItems.STORM_BREAKER.get();
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(stormbreaker));
        // The Stormbreaker is thrown by using it, holding for 10 ticks and releasing, then it
        // flies for 3 ticks before the recall.
        stormbreaker.m_7203_(level, player, InteractionHand.MAIN_HAND);
        ticks(10);
        player.releaseUsingItem();
        ticks(3);
        ThrownStormBreakerEntity flying = all(level, ThrownStormBreakerEntity.class).get(0);
        ModPackets.CHANNEL.sendToServer(new RecallMjolnirPacket());
        // m_213877_ holds for the lying hammer at once and a returning flying Mjolnir appears,
        // while the Stormbreaker already in flight switches to returning.
        assertTrue(ground.m_213877_());
        ThrownMjolnirEntity returning = all(level, ThrownMjolnirEntity.class).get(0);
        assertTrue(returning.isReturning());
        assertTrue(flying.isReturning());
        ticks(10);
        assertTrue(returning.m_213877_() && flying.m_213877_());
        // Set.copyOf drops order and duplicates, so this checks that both kinds arrived, not how
        // many of each.
        assertEquals(Set.of(ModItems.MJOLNIR.get(), stormbreaker), Set.copyOf(inventory()));
    }

    @Test
    void recallNeedsWorthinessLeavesOthersHammersAndReachesOtherLevels() {
        start(false);
        MjolnirEntity mine = lying(level, 0.5, 64, 10.5, player.m_20148_());
        MjolnirEntity theirs = lying(level, 0.5, 64, -10.5, UUID.randomUUID());
        // While the player is unworthy, the recall leaves the player's own hammer lying.
        ModPackets.CHANNEL.sendToServer(new RecallMjolnirPacket());
        assertFalse(mine.m_213877_());
        player.getPersistentData().putBoolean("HeroesReborn_Worthy", true);
        // The overworld hammer is taken out so that the single item expected later can only come
        // from the nether level.
        mine.m_146870_();
        nether = new ServerLevel(game.server, ResourceKey.create(new ResourceLocation("minecraft", "dimension"),
                new ResourceLocation("minecraft", "the_nether")));
        game.server.addLevel(nether);
        MjolnirEntity away = lying(nether, 0.5, 64, 0.5, player.m_20148_());
        ModPackets.CHANNEL.sendToServer(new RecallMjolnirPacket());
        // A hammer in another level goes straight to the inventory: m_213877_ holds for it and no
        // flying Mjolnir appears in the overworld.
        assertTrue(away.m_213877_());
        assertEquals(List.of(ModItems.MJOLNIR.get()), inventory());
        assertTrue(all(level, ThrownMjolnirEntity.class).isEmpty());
        // A hammer with some other owner stays where it is.
        assertFalse(theirs.m_213877_());
    }

    @Test
    void aChestHoldingTheSendersHammerBreaksAndGivesItUp() {
        start(true);
        UUID me = player.m_20148_();
        ChestBlockEntity left = chest(LEFT, ChestType.LEFT);
        ChestBlockEntity right = chest(RIGHT, ChestType.RIGHT);
        // The owned Stormbreaker goes in slot 3 of the LEFT half and an unowned Mjolnir in slot 7,
        // with other items in both halves.
        left.m_6836_(3, owned(ModItems.STORM_BREAKER.get(), me));
        left.m_6836_(5, new ItemStack(ModItems.AETHERON.get()));
        left.m_6836_(7, new ItemStack(ModItems.MJOLNIR.get()));
        right.m_6836_(0, new ItemStack(ModItems.URU_INGOT.get()));
        ChestBlockEntity single = chest(SINGLE, ChestType.SINGLE);
        single.m_6836_(0, new ItemStack(ModItems.MJOLNIR.get()));
        // The single chest holds only an unowned Mjolnir and one owned by a random UUID, nothing
        // of the sender's.
        single.m_6836_(1, owned(ModItems.MJOLNIR.get(), UUID.randomUUID()));
        ModPackets.CHANNEL.sendToServer(new RecallMjolnirPacket());
        // Both halves report m_60795_, their other contents drop as item entities, and the unowned
        // Mjolnir lies as a ground hammer.
        assertTrue(level.m_8055_(LEFT).m_60795_() && level.m_8055_(RIGHT).m_60795_());
        List<Item> dropped = all(level, ItemEntity.class).stream().map(e -> e.m_32055_().m_41720_()).collect(Collectors.toList());
        assertTrue(dropped.contains(ModItems.AETHERON.get()) && dropped.contains(ModItems.URU_INGOT.get()), dropped.toString());
        assertEquals(1, all(level, MjolnirEntity.class).size(), "a spilled hammer lies as a ground hammer");
        // The sender's Stormbreaker leaves as a returning flying hammer that keeps its OwnerUUID
        // tag.
        ThrownStormBreakerEntity back = all(level, ThrownStormBreakerEntity.class).get(0);
        assertTrue(back.isReturning());
        assertEquals(me, back.getItem().m_41783_().m_128342_("OwnerUUID"));
        // The single chest, holding nothing of the sender's, keeps its block and still has the
        // other owner's Mjolnir in slot 1.
        assertTrue(level.m_8055_(SINGLE).m_60713_(Blocks.CHEST));
        assertSame(ModItems.MJOLNIR.get(), single.m_8020_(1).m_41720_());
        ticks(10);
        // After 10 ticks only the Stormbreaker is in the inventory; the ground Mjolnir that
        // spilled from the chest is not taken.
        assertEquals(List.of(ModItems.STORM_BREAKER.get()), inventory());
    }

    private boolean rightClick(BlockPos pos) {
        // The face is null and the event goes straight onto the Forge bus, so only its handlers
        // decide the outcome.
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos, null);
        boolean canceled = MinecraftForge.EVENT_BUS.post(event);
        // A canceled click must also deny block use, while an uncanceled one leaves useBlock at
        // DEFAULT.
        assertEquals(canceled ? Event.Result.DENY : Event.Result.DEFAULT, event.getUseBlock());
        return canceled;
    }

    @Test
    void aChestWithAHammerOnTopOfEitherHalfDoesNotOpen() {
        start(true);
        chest(SINGLE, ChestType.SINGLE);
        assertFalse(rightClick(SINGLE));
        // The hammer sits one block above the centre of the chest and has no owner, so the guard
        // applies whoever the owner is.
        MjolnirEntity onTop = lying(level, SINGLE.m_123341_() + 0.5, SINGLE.m_123342_() + 1, SINGLE.m_123343_() + 0.5, null);
        assertTrue(rightClick(SINGLE));
        onTop.m_146870_();
        chest(LEFT, ChestType.LEFT);
        chest(RIGHT, ChestType.RIGHT);
        StormBreakerEntity onRight = new StormBreakerEntity(level, RIGHT.m_123341_() + 0.5, RIGHT.m_123342_() + 1, RIGHT.m_123343_() + 0.5);
        level.m_7967_(onRight);
        // A Stormbreaker on the RIGHT half blocks a click on the LEFT half; once it is removed,
        // the LEFT half opens again.
        assertTrue(rightClick(LEFT));
        onRight.m_146870_();
        assertFalse(rightClick(LEFT));
    }
}
