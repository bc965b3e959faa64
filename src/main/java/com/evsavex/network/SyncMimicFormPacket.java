/*
 * Tells the client that a player's mimic form changed and starts a MorphTransition from the form
 * it last knew to the new one. The form is optional on the wire. The handler reads the old form
 * from MimicHud.selectedMob for the local player and from MimicHud.playerForms for any other
 * player, and it skips updates that change nothing.
 */
package com.evsavex.network;

import com.evsavex.MimicHelper;
import com.evsavex.client.MimicHud;
import com.evsavex.client.MorphTransition;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public class SyncMimicFormPacket {
    private final UUID playerUUID;
    private final ResourceLocation form; // null = no form

    public SyncMimicFormPacket(UUID playerUUID, ResourceLocation form) {
        this.playerUUID = playerUUID;
        this.form = form;
    }

    public static void encode(SyncMimicFormPacket p, FriendlyByteBuf b) {
        b.m_130077_(p.playerUUID);
        // A boolean presence flag comes before the form so that null can be sent; decode reads the
        // flag first and reads a resource location only when it is true, giving null otherwise.
        b.writeBoolean(p.form != null);
        if (p.form != null) b.m_130085_(p.form);
    }

    public static SyncMimicFormPacket decode(FriendlyByteBuf b) {
        UUID uuid = b.m_130259_();
        boolean has = b.readBoolean();
        return new SyncMimicFormPacket(uuid, has ? b.m_130281_() : null);
    }

    public static void handle(SyncMimicFormPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    Minecraft mc = Minecraft.m_91087_();
                    boolean isLocal = (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(p.playerUUID));

                    // Determine the current form; null = no form
                    ResourceLocation fromForm = isLocal
                            ? MimicHud.selectedMob
                            : MimicHud.playerForms.get(p.playerUUID);

                    // Skip if no-op
                    if (fromForm == null && p.form == null) return;
                    // With the check above, this skips the transition when both forms are null or
                    // the new form equals the old one; a change from a form to null still goes
                    // ahead.
                    if (fromForm != null && fromForm.equals(p.form)) return;

                    // Compute eye-heights only for the local player
                    float startEye = 1.62f;
                    float targetEye = 1.62f;
                    if (isLocal && mc.f_91074_ != null) {
                        startEye  = mc.f_91074_.m_20192_();
                        targetEye = p.form != null
                                ? MimicHelper.getMorphEyeHeight(p.form.toString())
                                : 1.62f;
                    }

                    MorphTransition.begin(
                            p.playerUUID, fromForm, p.form, startEye, targetEye, isLocal);
                }
        ));
        ctx.get().setPacketHandled(true);
    }
}
