/*
 * Handles a request from a player, carrying no payload, to recall their Mjolnir and Storm Breaker
 * weapons. On the server it first tells every matching placed or thrown weapon entity, in every
 * level, to return. It then scans chests in a 17 by 17 chunk square around the player for weapon
 * items whose OwnerUUID tag names the player. A chest holding one is emptied onto the ground and
 * broken, along with its other half if it has one, and a returning thrown entity carrying the item
 * heads toward the player.
 */
package com.evsavex.network;

import com.evsavex.ModItems;
import com.evsavex.entity.MjolnirEntity;
import com.evsavex.entity.StormBreakerEntity;
import com.evsavex.entity.ThrownMjolnirEntity;
import com.evsavex.entity.ThrownStormBreakerEntity;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public class RecallMjolnirPacket {

    /**
     * Writes nothing because the packet has no fields; its arrival alone is the request.
     */
    public static void encode(RecallMjolnirPacket msg, FriendlyByteBuf buf) {
    }

    /**
     * Reads nothing and returns a new instance, which matches the empty encode.
     */
    public static RecallMjolnirPacket decode(FriendlyByteBuf buf) {
        return new RecallMjolnirPacket();
    }

    public static void handle(RecallMjolnirPacket msg, Supplier<NetworkEvent.Context> ctx) {
        // The work is queued onto the main thread because it walks entities and edits blocks.
        // setPacketHandled below runs at once, before the queued work.
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // getSender() is null when the packet did not come from a player connection, for
            // example when it is received on the client, and the recall then does nothing.
            if (player == null) return;

            // Unless the m_128471_ read of key HeroesReborn_Worthy succeeds, the method returns
            // before both the entity pass and the chest search.
            if (!player.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
                return;
            }

            // Walks every level from the player's m_20194_(), not only the current one, so weapons
            // left in another level also start returning.
            for (ServerLevel level : player.m_20194_().m_129785_()) {
                for (Entity entity : level.m_8583_()) {
                    // Each of the four checks acts only on an entity that is not already returning
                    // and whose getOwnerUUID() equals the player's m_20148_(). The two placed
                    // types receive the player through startReturning; the thrown types get
                    // setReturning() with no argument.
                    if (entity instanceof MjolnirEntity mjolnir) {
                        if (!mjolnir.isReturning() && player.m_20148_().equals(mjolnir.getOwnerUUID())) {
                            mjolnir.startReturning(player);
                        }
                    }
                    if (entity instanceof StormBreakerEntity sb) {
                        if (!sb.isReturning() && player.m_20148_().equals(sb.getOwnerUUID())) {
                            sb.startReturning(player);
                        }
                    }
                    if (entity instanceof ThrownMjolnirEntity thrownMj) {
                        if (!thrownMj.isReturning() && player.m_20148_().equals(thrownMj.getOwnerUUID())) {
                            thrownMj.setReturning();
                        }
                    }
                    if (entity instanceof ThrownStormBreakerEntity thrownSb) {
                        if (!thrownSb.isReturning() && player.m_20148_().equals(thrownSb.getOwnerUUID())) {
                            thrownSb.setReturning();
                        }
                    }
                }
            }

            // Runs after the entity pass and covers only the player's own level (m_284548_).
            searchChestsForWeapons(player);
        });
        ctx.get().setPacketHandled(true);
    }

    private static void searchChestsForWeapons(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos playerPos = player.m_20183_();
        // A radius of 8 gives offsets from -8 to 8 on each axis, a 17 by 17 square of 289 chunks
        // centred on the player's chunk.
        int chunkRadius = 8;

        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                // The shift by 4 turns a block coordinate into a chunk coordinate, rounding down:
                // 35 gives 2 and -20 gives -2, so negative positions land in the right chunk.
                int chunkX = (playerPos.m_123341_() >> 4) + cx;
                int chunkZ = (playerPos.m_123343_() >> 4) + cz;

                LevelChunk chunk = level.m_7726_().m_7131_(chunkX, chunkZ);
                // The chunk lookup can return null, and those positions are skipped.
                if (chunk == null) continue;

                // Copied because breaking a chest removes its block entity from the chunk map
                for (BlockEntity be : new ArrayList<>(chunk.m_62954_().values())) {
                    if (be instanceof ChestBlockEntity chest) {
                        BlockPos pos = be.m_58899_();
                        searchChest(level, player, chest, pos);
                    }
                }
            }
        }
    }

    /**
     * Takes at most one weapon per chest. The slot loop stops at the first owned Mjolnir or Storm
     * Breaker, with Mjolnir tested first for each slot, so a second owned weapon in the same chest
     * stays inside and is dropped with the other contents below.
     */
    private static void searchChest(ServerLevel level, ServerPlayer player, ChestBlockEntity chest, BlockPos pos) {
        boolean found = false;
        boolean foundMjolnir = false;
        boolean foundStormbreaker = false;
        ItemStack foundStack = ItemStack.f_41583_;

        for (int i = 0; i < chest.m_6643_(); i++) {
            ItemStack stack = chest.m_8020_(i);
            if (stack.m_41619_()) continue;

            CompoundTag tag = stack.m_41783_();
            // Stacks with no tag or no OwnerUUID key are passed over, and so are stacks whose tag
            // names another player.
            if (tag != null && tag.m_128403_("OwnerUUID")) {
                if (player.m_20148_().equals(tag.m_128342_("OwnerUUID"))) {
                    if (stack.m_150930_(ModItems.MJOLNIR.get())) {
                        foundMjolnir = true;
                        // The copy is taken before the slot is overwritten with
                        // ItemStack.f_41583_, so the stack given to the spawned entity is not the
                        // one left in the chest.
                        foundStack = stack.m_41777_();
                        chest.m_6836_(i, ItemStack.f_41583_);
                        found = true;
                        break;
                    } else if (stack.m_150930_(ModItems.STORM_BREAKER.get())) {
                        foundStormbreaker = true;
                        foundStack = stack.m_41777_();
                        chest.m_6836_(i, ItemStack.f_41583_);
                        found = true;
                        break;
                    }
                }
            }
        }

        // The steps run in this order: the other half of a double chest is emptied and broken,
        // then this chest is emptied and broken, and only then are the returning entity and the
        // sound produced at pos.
        if (found) {
            BlockState state = level.m_8055_(pos);
            if (state.m_61138_(ChestBlock.f_51479_)) {
                ChestType chestType = state.m_61143_(ChestBlock.f_51479_);
                // Only chests that are not SINGLE have another half. It is found by stepping from
                // pos in the direction that ChestBlock.m_51584_ returns for this state.
                if (chestType != ChestType.SINGLE) {
                    BlockPos otherHalf = pos.m_121945_(ChestBlock.m_51584_(state));
                    BlockEntity otherBe = level.m_7702_(otherHalf);
                    // If the neighbour has no ChestBlockEntity, nothing is dropped from it, but
                    // the block at otherHalf is still broken.
                    if (otherBe instanceof ChestBlockEntity otherChest) {
                        for (int i = 0; i < otherChest.m_6643_(); i++) {
                            ItemStack drop = otherChest.m_8020_(i);
                            if (!drop.m_41619_()) {
                                // Each non-empty stack becomes an item entity at the block centre
                                // (+0.5 on each axis), and its slot is cleared so the chest no
                                // longer holds it when the block is broken.
                                ItemEntity itemEntity = new ItemEntity(level,
                                    otherHalf.m_123341_() + 0.5, otherHalf.m_123342_() + 0.5, otherHalf.m_123343_() + 0.5, drop);
                                level.m_7967_(itemEntity);
                                otherChest.m_6836_(i, ItemStack.f_41583_);
                            }
                        }
                    }
                    level.m_46961_(otherHalf, true);
                }
            }

            // The weapon's slot was cleared during the search, so the weapon is not among these
            // drops.
            for (int i = 0; i < chest.m_6643_(); i++) {
                ItemStack drop = chest.m_8020_(i);
                if (!drop.m_41619_()) {
                    ItemEntity itemEntity = new ItemEntity(level,
                        pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, drop);
                    level.m_7967_(itemEntity);
                    chest.m_6836_(i, ItemStack.f_41583_);
                }
            }

            level.m_46961_(pos, true);

            if (foundMjolnir) {
                spawnReturningMjolnir(level, player, pos, foundStack);
            } else if (foundStormbreaker) {
                spawnReturningStormbreaker(level, player, pos, foundStack);
            }

            // Plays SoundEvents.f_12018_ at the chest with volume 1.0 and pitch 0.8. Passing null
            // as the player means no one is excluded from hearing it.
            level.m_5594_(null, pos, SoundEvents.f_12018_, SoundSource.BLOCKS, 1.0f, 0.8f);
        }
    }

    /**
     * Spawns the weapon as a ThrownMjolnirEntity at the broken chest's centre. It is marked
     * returning before it enters the level and starts with motion aimed from the chest at the
     * player.
     */
    private static void spawnReturningMjolnir(ServerLevel level, ServerPlayer player, BlockPos pos, ItemStack stack) {
        ThrownMjolnirEntity thrown = new ThrownMjolnirEntity(level, player);
        thrown.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        thrown.setItem(stack);
        thrown.setReturning();

        // Each component is a player coordinate minus the matching chest-centre coordinate. The
        // middle component first adds half of the player's m_20192_(). The result goes through
        // m_82541_ and then m_82490_(2.0) below.
        Vec3 toOwner = new Vec3(
            player.m_20185_() - (pos.m_123341_() + 0.5),
            player.m_20186_() + player.m_20192_() * 0.5 - (pos.m_123342_() + 0.5),
            player.m_20189_() - (pos.m_123343_() + 0.5)
        ).m_82541_();

        thrown.m_20256_(toOwner.m_82490_(2.0));

        level.m_7967_(thrown);
    }

    /**
     * Matches spawnReturningMjolnir step for step but uses ThrownStormBreakerEntity. A change to
     * the aim or speed in one method needs the same change in the other to keep the two weapons
     * alike.
     */
    private static void spawnReturningStormbreaker(ServerLevel level, ServerPlayer player, BlockPos pos, ItemStack stack) {
        ThrownStormBreakerEntity thrown = new ThrownStormBreakerEntity(level, player);
        thrown.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5);
        thrown.setItem(stack);
        thrown.setReturning();

        Vec3 toOwner = new Vec3(
            player.m_20185_() - (pos.m_123341_() + 0.5),
            player.m_20186_() + player.m_20192_() * 0.5 - (pos.m_123342_() + 0.5),
            player.m_20189_() - (pos.m_123343_() + 0.5)
        ).m_82541_();

        thrown.m_20256_(toOwner.m_82490_(2.0));

        level.m_7967_(thrown);
    }
}
