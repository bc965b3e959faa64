/*
 * Carries an optional horizontal target from client to server and adds one ward corner to the wand
 * the sender holds. The wire format is a flag followed by two ints only when the flag is set, so
 * encode and decode must agree on that order. handle checks the held item and the corner count,
 * then picks either the sender's own position or the sent x and z at the sender's height. It then
 * stores the point and reports progress.
 */
package com.evsavex.network;

import com.evsavex.item.NoviceWandItem;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * Sent from client to place a ward corner.
 * If hasTarget == false, the server uses the player's position.
 * If hasTarget == true, the server uses the provided (x, z) from the client.
 */
public class WardPlacePointPacket {
    private final boolean hasTarget;
    private final int targetX;
    private final int targetZ;

    public WardPlacePointPacket() {
        this.hasTarget = false;
        this.targetX = 0;
        this.targetZ = 0;
    }

    public WardPlacePointPacket(BlockPos target) {
        this.hasTarget = true;
        this.targetX = target.m_123341_();
        this.targetZ = target.m_123343_();
    }

    public static void encode(WardPlacePointPacket pkt, FriendlyByteBuf buf) {
        buf.writeBoolean(pkt.hasTarget);
        if (pkt.hasTarget) {
            buf.writeInt(pkt.targetX);
            buf.writeInt(pkt.targetZ);
        }
    }

    /**
     * y is never sent, so 0 fills it here; handle uses only the two stored coordinates.
     */
    public static WardPlacePointPacket decode(FriendlyByteBuf buf) {
        boolean has = buf.readBoolean();
        if (has) {
            int x = buf.readInt();
            int z = buf.readInt();
            return new WardPlacePointPacket(new BlockPos(x, 0, z));
        }
        return new WardPlacePointPacket();
    }

    public static void handle(WardPlacePointPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack stack = player.m_21205_();
            if (!(stack.m_41720_() instanceof NoviceWandItem)) return;

            int count = NoviceWandItem.getWardPointCount(stack);
            // A wand that already holds four or more corners ends the request silently.
            if (count >= 4) return;

            BlockPos pos;
            if (pkt.hasTarget) {
                // Reject targets more than 256 blocks away horizontally
                double dx = pkt.targetX - player.m_20185_();
                double dz = pkt.targetZ - player.m_20189_();
                // Worked example: a target 200 blocks off on both axes gives 80000, which is above
                // 65536, so it is dropped; 180 on both axes gives 64800, so it is kept.
                if (dx * dx + dz * dz > 256.0 * 256.0) return; // too far away
                pos = new BlockPos(pkt.targetX, player.m_20183_().m_123342_(), pkt.targetZ);
            } else {
                pos = player.m_20183_();
            }

            NoviceWandItem.addWardPoint(stack, pos);

            // placed comes from the count read before the add, so the first corner reports 1/4,
            // and the pitch rises from 1.35 on the first corner to 1.8 on the fourth.
            int placed = count + 1;
            player.m_5661_(Component.m_237113_("Ward corner " + placed + "/4 placed"), true);
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    SoundEvents.f_11887_, SoundSource.PLAYERS, 0.5f, 1.2f + (placed * 0.15f));
        });
        ctx.get().setPacketHandled(true);
    }
}
