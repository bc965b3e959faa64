/*
 * Applies a client's Mimic form choice on the server. decode reads an optional form id behind a
 * presence flag, and handle updates the sender's persistent data on the server thread. Sending no
 * form, or the form already selected, deselects: the old form's side effects are stripped and a
 * cooldown starts. A new form is gated by that cooldown and by its index in the recorded kill list
 * against the skill-tree slot count. Side effects are then swapped by comparing the old and new
 * forms. Both paths end with a sound and a SyncMimicFormPacket sent to the player and everyone
 * tracking them.
 */
package com.evsavex.network;

import com.evsavex.AdvancementHelper;
import com.evsavex.MimicHelper;
import com.evsavex.MimicSkillHelper;
import com.evsavex.ModSounds;

import java.util.function.Supplier;

import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/**
 * Client → Server: selects a mob form for the Mimic morph.
 * Also enforces the slot-count limit from the skill tree.
 *
 * form == null → clear the selection.
 */
public class SelectMimicFormPacket {

    /**
     * Key for the selected form, stored as its id text. An empty string read back here is treated
     * as no selection.
     */
    private static final String NBT_SELECTED = "evsavex:mimic_selected";

    private final ResourceLocation form;

    public SelectMimicFormPacket(ResourceLocation form) { this.form = form; }

    public static void encode(SelectMimicFormPacket pkt, FriendlyByteBuf buf) {
        // A boolean presence flag precedes the id, so null can travel as "clear the selection".
        buf.writeBoolean(pkt.form != null);
        if (pkt.form != null) buf.m_130085_(pkt.form);
    }

    public static SelectMimicFormPacket decode(FriendlyByteBuf buf) {
        boolean has = buf.readBoolean();
        return new SelectMimicFormPacket(has ? buf.m_130281_() : null);
    }

    public static void handle(SelectMimicFormPacket pkt, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_mimic_serum")) return;

            // - Deselect on same form → remove morph entirely
            String prevStr = player.getPersistentData().m_128461_(NBT_SELECTED);
            // prev is null when nothing was selected, so the later checks on the previous form
            // skip all removals.
            ResourceLocation prev = prevStr.isEmpty() ? null : new ResourceLocation(prevStr);
            ResourceLocation newForm = pkt.form;
            // Sending the active form again toggles it off. With minecraft:zombie stored and
            // minecraft:zombie requested, newForm becomes null and the deselect branch runs,
            // including its cooldown.
            if (newForm != null && newForm.equals(prev)) newForm = null;

            // - Cooldown check + slot limit (only when trying to SET a form) -
            if (newForm != null) {
                // With no server reference the time counts as 0. That is below any positive stored
                // cooldown end, so the selection is refused.
                long serverNow = player.m_20194_() != null
                    ? player.m_20194_().m_129921_() : 0L;
                long cd = player.getPersistentData().m_128454_("evsavex:mimic_cooldown_end");
                if (serverNow < cd) {
                    // Remaining ticks are shown as whole seconds at 20 ticks each, using integer
                    // division. For example, 59 ticks left shows as 2s.
                    long rem = (cd - serverNow) / 20L;
                    player.m_213846_(Component.m_237113_("Mimic cooldown: " + rem + "s remaining"));
                    return;
                }
                // The slot level is the count of set bits in the unlock mask, so which nodes were
                // unlocked does not matter. For example, mask 0b101 gives level 2.
                int slotLevel  = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:mimic_slot_unlocks"));
                int maxSlots   = MimicSkillHelper.getSlotCount(slotLevel);
                // 8 = string tag type
                ListTag listTag = player.getPersistentData().m_128437_("evsavex:mimic_kills", 8);

                // Find the mob's position in the kill list
                int idx = -1;
                // Linear search comparing the requested id text with each stored entry. The first
                // match wins, so a duplicate later in the list never decides the slot.
                for (int i = 0; i < listTag.size(); i++) if (listTag.m_128778_(i).equals(newForm.toString())) { idx = i; break; }
                // Mobs that are not in the kill list cannot be mimicked
                if (idx < 0) return;
                // Mobs at an index of maxSlots or beyond are not usable yet
                if (idx >= maxSlots) {
                    player.m_213846_(Component.m_237113_("Not enough mob slots! Unlock more in the skill tree."));
                    return;
                }

                // Apply flags
                int abilMask   = player.getPersistentData().m_128451_("evsavex:mimic_ability_unlocks");
                // Bit 0 of the ability mask enables flight for flying forms and bit 1 enables
                // water breathing for aquatic forms. No other bits are read here.
                boolean flyActive   = (abilMask & 0x01) != 0;
                boolean waterActive = (abilMask & 0x02) != 0;
                boolean newFlying   = MimicHelper.isFlyingMob(newForm);
                boolean newAquatic  = MimicHelper.isWaterBreathingMob(newForm);

                // First-time: set default endurance
                if (prev == null) player.getPersistentData().m_128350_("evsavex:mimic_endurance", 100.0F);

                // These writes happen only after every refusal check has passed, so a refused
                // request leaves the stored selection and morph flag untouched.
                player.getPersistentData().m_128379_("evsavex:mimic_morph_active", true);
                player.getPersistentData().m_128359_(NBT_SELECTED, newForm.toString());
                if (newForm != null) AdvancementHelper.grant(player, "mimic_morph");

                // Small-mob reach
                boolean prevSmall = prev  != null && MimicHelper.isSmallMob(prev);
                // Each side effect is applied only when entering a qualifying form and removed
                // only when leaving one. Switching between two small forms therefore neither
                // re-applies nor removes the reach change.
                boolean newSmall  = MimicHelper.isSmallMob(newForm);
                if (newSmall && !prevSmall) MimicHelper.applySmallMobReach(player);
                else if (!newSmall && prevSmall) MimicHelper.removeSmallMobReach(player);

                // Flying — only if unlocked AND flying mob
                boolean prevFlying = prev  != null && MimicHelper.isFlyingMob(prev);
                boolean newFlyF    = MimicHelper.isFlyingMob(newForm);
                // Flight is granted only if the new form flies, bit 0 is set and the old form did
                // not fly. Leaving a flying form withdraws it unless m_7500_ or m_5833_ is true.
                // The abilities are resent to the client after either change.
                if (newFlyF && flyActive && !prevFlying) {
                    player.m_150110_().f_35936_ = true; player.m_6885_();
                } else if (!newFlyF && prevFlying && !player.m_7500_() && !player.m_5833_()) {
                    player.m_150110_().f_35935_ = false; player.m_150110_().f_35936_ = false;
                    player.m_6885_();
                }

                // Slow Falling
                boolean prevSlow = prev    != null && MimicHelper.isSlowFallMob(prev);
                boolean newSlow  = MimicHelper.isSlowFallMob(newForm);
                // The effect lasts Integer.MAX_VALUE ticks, so it stays until a later form change
                // or deselect removes it.
                if (newSlow && !prevSlow) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, Integer.MAX_VALUE, 0, false, false, true));
                } else if (!newSlow && prevSlow) player.m_21195_(MobEffects.f_19591_);

                // Water Breathing — only if unlocked AND aquatic mob
                boolean prevWater = prev  != null && MimicHelper.isWaterBreathingMob(prev);
                boolean newWater  = MimicHelper.isWaterBreathingMob(newForm);
                // Water breathing needs an aquatic form and bit 1. Leaving an aquatic form removes
                // the effect whether or not the bit is set.
                if (newWater && waterActive && !prevWater) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, Integer.MAX_VALUE, 0, false, false, true));
                } else if (!newWater && prevWater) player.m_21195_(MobEffects.f_19608_);

            } else {
                // Deselect — clean up and apply cooldown
                if (prev != null) {
                    // Every side effect the previous form could carry is removed. With no previous
                    // form, only the stored keys are cleared, and the cooldown below still starts.
                    if (MimicHelper.isSmallMob(prev))             MimicHelper.removeSmallMobReach(player);
                    if (MimicHelper.isFlyingMob(prev) && !player.m_7500_() && !player.m_5833_()) {
                        player.m_150110_().f_35935_ = false; player.m_150110_().f_35936_ = false; player.m_6885_();
                    }
                    if (MimicHelper.isSlowFallMob(prev))          player.m_21195_(MobEffects.f_19591_);
                    if (MimicHelper.isWaterBreathingMob(prev))    player.m_21195_(MobEffects.f_19608_);
                }
                player.getPersistentData().m_128473_(NBT_SELECTED);
                player.getPersistentData().m_128473_("evsavex:mimic_morph_active");
                // Cooldown end is stored as a server tick count; the cooldown is over once the tick count passes it.
                long serverNow    = player.m_20194_() != null
                    ? player.m_20194_().m_129921_() : 0L;
                // The cooldown length comes from MimicSkillHelper, based on the set-bit count of
                // the cooldown unlock mask.
                int cooldownLevel = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:mimic_cooldown_unlocks"));
                long cooldownTicks = MimicSkillHelper.getCooldownTicks(cooldownLevel);
                // The end is an absolute tick. At server tick 12000 with a 600-tick cooldown the
                // stored end is 12600, and new selections are refused while the tick count is
                // below it.
                player.getPersistentData().m_128356_("evsavex:mimic_cooldown_end", serverNow + cooldownTicks);
            }

            // Force model update then broadcast
            player.m_6210_();
            // Both the set and deselect paths reach this point. Refused requests return earlier
            // and play no sound.
            player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.MIMIC_DRINK.get(), SoundSource.PLAYERS, 1.0F, 1.0F);

            // A null newForm in the sync tells receivers to drop the morph.
            // TRACKING_ENTITY_AND_SELF delivers it to the sender and to every player tracking
            // them.
            SyncMimicFormPacket sync = new SyncMimicFormPacket(player.m_20148_(), newForm);
            ModPackets.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), sync);
        });
        ctx.get().setPacketHandled(true);
    }
}
