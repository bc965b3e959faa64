/*
 * Tracks on the client which players are in Thor flight. Each packet names an entity by network
 * id; handle looks that entity up in the client level and records the flag under the player's UUID
 * in the shared static map.
 */
package com.evsavex.network;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.network.NetworkEvent;

public class SyncThorFlightPacket {

    /**
     * The map is keyed by UUID, so a later packet for the same player overwrites the earlier
     * value.
     */
    public static final Map<UUID, Boolean> thorFlyingPlayers = new ConcurrentHashMap<>();

    private final int entityId;
    private final boolean flying;

    public SyncThorFlightPacket(int entityId, boolean flying) {
        this.entityId = entityId;
        this.flying   = flying;
    }

    public static void encode(SyncThorFlightPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.entityId);
        buf.writeBoolean(packet.flying);
    }

    public static SyncThorFlightPacket decode(FriendlyByteBuf buf) {
        return new SyncThorFlightPacket(buf.m_130242_(), buf.readBoolean());
    }

    public static void handle(SyncThorFlightPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // If there is no client level, or the id does not resolve to a Player, the packet is
            // dropped and the map is left unchanged.
            if (mc.f_91073_ == null) return;
            Entity entity = mc.f_91073_.m_6815_(packet.entityId);
            if (entity instanceof Player player)
                thorFlyingPlayers.put(player.m_20148_(), packet.flying);
        });
        ctx.get().setPacketHandled(true);
    }
}
