/*
 * Sends stamina, wing style and the burnt unlock flag to the client, where handle writes them into
 * StaminaHud and sets hasIcarusSerum to true.
 */
package com.evsavex.network;

import com.evsavex.client.StaminaHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public class SyncStaminaPacket {
    private final float stamina;
    private final int wingStyle;
    private final boolean burntUnlocked;

    public SyncStaminaPacket(float stamina, int wingStyle, boolean burntUnlocked) {
        this.stamina = stamina;
        this.wingStyle = wingStyle;
        this.burntUnlocked = burntUnlocked;
    }

    public static void encode(SyncStaminaPacket packet, FriendlyByteBuf buf) {
        buf.writeFloat(packet.stamina);
        buf.writeInt(packet.wingStyle);
        buf.writeBoolean(packet.burntUnlocked);
    }

    public static SyncStaminaPacket decode(FriendlyByteBuf buf) {
        float stamina = buf.readFloat();
        // decode also accepts a payload that carries only the stamina float: if fewer than 4 bytes
        // remain, wingStyle becomes 0, and if no byte remains, burntUnlocked becomes false.
        int wingStyle = buf.readableBytes() >= 4 ? buf.readInt() : 0;
        boolean burntUnlocked = buf.readableBytes() >= 1 && buf.readBoolean();
        return new SyncStaminaPacket(stamina, wingStyle, burntUnlocked);
    }

    public static void handle(SyncStaminaPacket packet, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            StaminaHud.stamina = packet.stamina;
            StaminaHud.hasIcarusSerum = true;
            StaminaHud.wingStyle = packet.wingStyle;
            StaminaHud.burntUnlocked = packet.burntUnlocked;
        });
        ctx.get().setPacketHandled(true);
    }
}
