/*
 * Pushes the server's size state to the player's own HUD. Mode, scale and cooldown are sent as
 * int, float, int and copied into WaybigHud's static fields on the client thread. The handler
 * compares the incoming mode with the one it replaces to pick a grow or shrink sound. It then
 * updates the cooldown timer and refreshes the local player's size. On a dedicated server
 * DistExecutor skips the whole body.
 */
package com.evsavex.network;

import com.evsavex.ModSounds;
import com.evsavex.client.WaybigHud;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server → Client: synchronizes shrink/size state for the player's own HUD.
 * mode:  0=normal, 1=large (Enlarge), 2=tiny (Shrink)
 * scale: active size scale
 * cooldownTicks: non-zero when a cooldown is active (mode==0).
 */
public class SetWaybigPacket {

    private final int   mode;
    private final float scale;
    private final int   cooldownTicks;

    /**
     * Sends no cooldown. A mode-0 packet built this way leaves the HUD timer as it was.
     */
    public SetWaybigPacket(int mode, float scale) {
        this(mode, scale, 0);
    }

    public SetWaybigPacket(int mode, float scale, int cooldownTicks) {
        this.mode          = mode;
        this.scale         = scale;
        this.cooldownTicks = cooldownTicks;
    }

    /**
     * The write order int, float, int must match the read order in decode.
     */
    public static void encode(SetWaybigPacket pkt, FriendlyByteBuf buf) {
        buf.writeInt(pkt.mode);
        buf.writeFloat(pkt.scale);
        buf.writeInt(pkt.cooldownTicks);
    }

    public static SetWaybigPacket decode(FriendlyByteBuf buf) {
        return new SetWaybigPacket(buf.readInt(), buf.readFloat(), buf.readInt());
    }

    public static void handle(SetWaybigPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() ->
            DistExecutor.unsafeRunWhenOn(
                Dist.CLIENT, () -> () -> {
                    // The old mode must be captured before the overwrite below, because the sound
                    // choice depends on the transition.
                    int prevMode = WaybigHud.mode;

                    WaybigHud.mode        = pkt.mode;
                    WaybigHud.activeScale = pkt.scale;
                    WaybigHud.isWaybig =
                        (pkt.mode == 1);

                    // Sound feedback
                    LocalPlayer lp =
                            Minecraft.m_91087_().f_91074_;
                    if (lp != null) {
                        // The first test wins. Tiny to large (prev 2, mode 1) plays grow. Large to
                        // tiny (prev 1, mode 2) fails the first test and plays shrink. Normal to
                        // normal plays nothing, and resending mode 1 while already large plays
                        // grow again.
                        if (pkt.mode == 1
                                || prevMode == 2) {
                            lp.m_9236_().m_7785_(lp.m_20185_(), lp.m_20186_(), lp.m_20189_(),
                                ModSounds.WAYBIG_GROW.get(),
                                SoundSource.PLAYERS,
                                1.0F, 1.0F, false);
                        } else if (pkt.mode == 2
                                || prevMode == 1) {
                            lp.m_9236_().m_7785_(lp.m_20185_(), lp.m_20186_(), lp.m_20189_(),
                                ModSounds.WAYBIG_SHRINK.get(),
                                SoundSource.PLAYERS,
                                1.0F, 1.0F, false);
                        }
                    }

                    // Cooldown sync: update HUD timer whenever server sends a cooldown value
                    if (pkt.mode == 0 && pkt.cooldownTicks > 0) {
                        // A mode-0 packet with zero cooldown does not touch the timer, so an
                        // earlier cooldown keeps counting down.
                        WaybigHud.cooldownTicksRemaining = pkt.cooldownTicks;
                    } else if (pkt.mode != 0) {
                        // Clear cooldown when leaving normal mode
                        WaybigHud.cooldownTicksRemaining = 0;
                    }

                    // Refresh the local player's dimensions for the new size
                    if (Minecraft.m_91087_().f_91074_ != null) {
                        Minecraft.m_91087_().f_91074_.m_6210_();
                    }
                }));
        ctx.get().setPacketHandled(true);
    }
}
