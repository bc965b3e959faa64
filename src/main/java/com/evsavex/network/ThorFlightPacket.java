/*
 * Starts or stops weapon-powered flight for the sending player. The client sends a start flag and
 * its look direction, and the handler first requires Mjolnir or StormBreaker in the main hand.
 * Without a weapon, flight is forced off whatever the start flag says. With a weapon, start sets
 * the ThorFlying flag, sets the ability fields and launches the player along the look direction,
 * while stop clears them. Both branches then broadcast a SyncThorFlightPacket.
 */
package com.evsavex.network;

import com.evsavex.item.MjolnirItem;
import com.evsavex.item.StormBreakerItem;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class ThorFlightPacket {

    /**
     * This is the persistent-data key that marks flight as active. It is public so other classes
     * can use the same key.
     */
    public static final String THOR_FLYING_KEY = "ThorFlying";

    private final boolean start;
    private final float lookX, lookY, lookZ;

    public ThorFlightPacket(boolean start, float lookX, float lookY, float lookZ) {
        this.start = start;
        this.lookX = lookX;
        this.lookY = lookY;
        this.lookZ = lookZ;
    }

    public static void encode(ThorFlightPacket msg, FriendlyByteBuf buf) {
        buf.writeBoolean(msg.start);
        buf.writeFloat(msg.lookX);
        buf.writeFloat(msg.lookY);
        buf.writeFloat(msg.lookZ);
    }

    public static ThorFlightPacket decode(FriendlyByteBuf buf) {
        return new ThorFlightPacket(buf.readBoolean(), buf.readFloat(), buf.readFloat(), buf.readFloat());
    }

    public static void handle(ThorFlightPacket msg, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;

            ItemStack mainHand = player.m_21205_();
            boolean holdingWeapon = mainHand.m_41720_() instanceof MjolnirItem
                    || mainHand.m_41720_() instanceof StormBreakerItem;

            // The second ability field stays true only when m_7500_ or m_5833_ holds. Unlike the
            // stop branch, nothing is broadcast here.
            if (!holdingWeapon) {
                player.getPersistentData().m_128379_(THOR_FLYING_KEY, false);
                player.m_150110_().f_35935_ = false;
                player.m_150110_().f_35936_ = player.m_7500_() || player.m_5833_();
                player.m_6885_();
                return;
            }

            CompoundTag data = player.getPersistentData();

            if (msg.start) {
                data.m_128379_(THOR_FLYING_KEY, true);
                player.m_150110_().f_35936_ = true;
                player.m_150110_().f_35935_ = true;
                player.m_6885_();
                float speed = 1.5f;
                // The velocity comes from the client-supplied look components rather than the
                // server's view of the player. It passes through m_82541_ and then m_82490_ with a
                // speed of 1.5.
                Vec3 vel = new Vec3(msg.lookX, msg.lookY, msg.lookZ).m_82541_().m_82490_(speed);
                player.m_20256_(vel);
                player.f_19864_ = true;
                player.f_19789_ = 0.0f;
                // TRACKING_ENTITY_AND_SELF delivers the sync to the flyer and to every client
                // tracking them, carrying m_19879_ and the new state.
                ModPackets.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncThorFlightPacket(player.m_19879_(), true));
            } else {
                data.m_128379_(THOR_FLYING_KEY, false);
                player.m_150110_().f_35935_ = false;
                player.m_150110_().f_35936_ = player.m_7500_() || player.m_5833_();
                player.m_6885_();
                ModPackets.CHANNEL.send(
                        PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new SyncThorFlightPacket(player.m_19879_(), false));
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
