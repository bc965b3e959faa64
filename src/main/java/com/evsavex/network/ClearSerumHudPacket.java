/*
 * A message with no payload that wipes the client's cached serum state. When it is handled on the
 * main thread of the physical client, it resets the serum flags, modes, scale, endurance values,
 * cooldowns and mob selection held in static fields of the HUD classes and InfernalClientState to
 * their idle values.
 */
package com.evsavex.network;

import com.evsavex.client.EnderHud;
import com.evsavex.client.MimicHud;
import com.evsavex.client.SpectralHud;
import com.evsavex.client.StaminaHud;
import com.evsavex.client.WaybigHud;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class ClearSerumHudPacket {
    public static void encode(ClearSerumHudPacket p, FriendlyByteBuf b) {}
    public static ClearSerumHudPacket decode(FriendlyByteBuf b) { return new ClearSerumHudPacket(); }

    public static void handle(ClearSerumHudPacket p, Supplier<NetworkEvent.Context> ctx) {
        // DistExecutor runs the nested lambda only on the client, so a dedicated server that
        // receives this never loads the client-only classes.
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            StaminaHud.hasIcarusSerum = false;
            EnderHud.hasEnderSerum = false;
            SpectralHud.hasSpectralSerum = false;
            SpectralHud.phasing = false;
            WaybigHud.hasWaybigSerum = false;
            WaybigHud.isWaybig = false;
            WaybigHud.mode = 0;
            WaybigHud.activeScale = 1.0F;
            WaybigHud.endurance = 100.0F;
            MimicHud.hasMimicSerum = false;
            MimicHud.unlockedMobs.clear();
            MimicHud.selectedMob = null;
            MimicHud.endurance = 100.0F;
            InfernalClientState.hasInfernalSerum = false;
            InfernalClientState.canFly = false;
            InfernalClientState.abilityActive = false;
            InfernalClientState.heatBlastCooldown = 0;
            InfernalClientState.heatWaveCooldown = 0;
            InfernalClientState.flameIntensity = 0.0f;
            // The local player is null when no world is loaded. Otherwise its noPhysics flag is
            // cleared so that collision applies again.
            if (Minecraft.m_91087_().f_91074_ != null) {
                Minecraft.m_91087_().f_91074_.f_19794_ = false;
            }
        }));
        ctx.get().setPacketHandled(true);
    }
}
