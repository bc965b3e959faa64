/*
 * A held item that takes 30 ticks to finish using and then, on the server, removes every serum
 * from the player. It resets or deletes each serum's keys in the player's persistent data and
 * undoes side effects those serums left behind: potion effects, flight abilities, spectral
 * phasing, the speed modifier, elytra flight and Waybig sizing. It then plays two sounds, sends a
 * packet telling that player's client to clear the serum HUDs, and uses up one item unless the
 * player's abilities flag is set. The client side only runs the bow-style use animation.
 */
package com.evsavex.item;

import com.evsavex.MimicHelper;
import com.evsavex.network.ClearSerumHudPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.SpectralPhasePacket;
import com.evsavex.network.WaybigTogglePacket;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraftforge.network.PacketDistributor;

public class ClearAsDayItem extends Item {

    /**
     * This is the number of ticks the item must be held before use completes. At 20 ticks per
     * second that is 1.5 seconds.
     */
    private static final int USE_DURATION = 30;

    public ClearAsDayItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // This only starts the hold. The clearing happens in the finish override once the item has
        // been held for the full duration.
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    @Override
    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.BOW;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return USE_DURATION;
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // If the user is not a player, the stack comes back unchanged and nothing is cleared.
        if (entity instanceof Player player) {
            // The cleanup casts the player to ServerPlayer in several places and sends a packet to
            // the client, so it must stay on the server-side branch.
            if (!level.m_5776_()) {
                clearSerumEffects(player);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundType.f_56744_.m_56775_(), SoundSource.PLAYERS, 1.2F, 0.85F);
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_271283_, SoundSource.PLAYERS, 0.9F, 1.1F);
                // Tell client to instantly clear all serum HUDs
                ModPackets.CHANNEL.send(
                        PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                        new ClearSerumHudPacket()
                );
                // The stack shrinks only on the server and only when the abilities flag is false.
                if (!player.m_150110_().f_35937_) stack.m_41774_(1);
            }
            return stack;
        }
        return stack;
    }

    /**
     * In each section, any stored value that a cleanup helper needs is read before its key is
     * deleted. The phasing flag, the selected mob and the Waybig mode are all read first. If those
     * reads came after the deletions, the helpers would see no stored state and phasing, mob
     * abilities or sizing would stay active.
     */
    private void clearSerumEffects(Player player) {

        // ── ICARUS ────────────────────────────────────────────────────────────
        player.getPersistentData().m_128379_("evsavex:has_icarus_serum", false);
        // The remaining Icarus keys are deleted rather than overwritten, so nothing stays behind
        // for a later serum to pick up.
        player.getPersistentData().m_128473_("evsavex:icarus_active");
        player.getPersistentData().m_128473_("evsavex:stamina");
        player.getPersistentData().m_128473_("evsavex:boosting");
        player.getPersistentData().m_128473_("evsavex:sun_burning");
        player.m_20095_();

        // ── ENDER ─────────────────────────────────────────────────────────────
        player.getPersistentData().m_128379_("evsavex:has_ender_serum", false);
        // Ender energy is written as 0 instead of being deleted like the other keys.
        player.getPersistentData().m_128405_("evsavex:ender_energy", 0);

        // ── SUPER ─────────────────────────────────────────────────────────────
        player.getPersistentData().m_128379_("evsavex:has_super_serum", false);
        // Strip any lingering super serum potion effects
        player.m_21195_(MobEffects.f_19605_);
        player.m_21195_(MobEffects.f_19617_);
        player.m_21195_(MobEffects.f_19606_);
        player.m_21195_(MobEffects.f_19607_);

        // ── SPECTRAL ──────────────────────────────────────────────────────────
        // Stop phasing if currently active
        if (player.getPersistentData().m_128471_("evsavex:spectral_phasing")) {
            SpectralPhasePacket.stopPhase(
                (ServerPlayer) player,
                player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L);
        }
        // This field is reset every time, whether or not a phase was active when the item was
        // used.
        player.f_19794_ = false;
        player.getPersistentData().m_128379_("evsavex:has_spectral_serum", false);
        player.getPersistentData().m_128473_("evsavex:spectral_phasing");
        player.getPersistentData().m_128473_("evsavex:spectral_saved_gamemode");
        player.getPersistentData().m_128473_("evsavex:spectral_phase_y");
        player.getPersistentData().m_128473_("evsavex:spectral_phase_end");
        player.getPersistentData().m_128473_("evsavex:spectral_cooldown_end");
        player.getPersistentData().m_128473_("evsavex:spectral_duration_unlocks");
        player.getPersistentData().m_128473_("evsavex:spectral_cooldown_unlocks");
        player.getPersistentData().m_128473_("evsavex:spectral_strength_unlocks");

        // ── MIMIC ─────────────────────────────────────────────────────────────
        // Undo abilities granted by the selected mob
        String selMob = player.getPersistentData()
                .m_128461_("evsavex:mimic_selected");
        // The mimic abilities are removed according to the stored selected mob, which is read
        // above before the mimic_selected key is deleted.
        if (MimicHelper.isSmallMob(selMob)) {
            MimicHelper.removeSmallMobReach((ServerPlayer) player);
        }
        if (MimicHelper.isFlyingMob(selMob)) {
            // Flight is only taken away when both player-mode checks are false. Players for whom
            // either check is true keep their flight abilities.
            if (!player.m_7500_() && !player.m_5833_()) {
                player.m_150110_().f_35936_ = false;
                player.m_150110_().f_35935_ = false;
                ((ServerPlayer) player).m_6885_();
            }
        }
        if (MimicHelper.isSlowFallMob(selMob)) {
            player.m_21195_(MobEffects.f_19591_);
        }
        if (MimicHelper.isWaterBreathingMob(selMob)) {
            player.m_21195_(MobEffects.f_19608_);
        }
        player.getPersistentData().m_128379_("evsavex:has_mimic_serum", false);
        player.getPersistentData().m_128473_("evsavex:mimic_kills");
        player.getPersistentData().m_128473_("evsavex:mimic_selected");
        player.getPersistentData().m_128473_("evsavex:mimic_morph_active");
        player.getPersistentData().m_128473_("evsavex:mimic_endurance");
        player.getPersistentData().m_128473_("evsavex:mimic_cooldown_end");
        player.getPersistentData().m_128473_("evsavex:mimic_endurance_unlocks");
        player.getPersistentData().m_128473_("evsavex:mimic_cooldown_unlocks");
        player.getPersistentData().m_128473_("evsavex:mimic_slot_unlocks");
        player.getPersistentData().m_128473_("evsavex:mimic_ability_unlocks");
        player.getPersistentData().m_128473_("evsavex:mimic_total_kills");
        player.getPersistentData().m_128473_("evsavex:mimic_kill_pts_earned");
        player.m_6210_();

        // ── INFERNAL ──────────────────────────────────────────────────────────
        player.getPersistentData().m_128379_("evsavex:has_infernal_serum", false);
        player.getPersistentData().m_128473_("evsavex:infernal_flight_active");
        player.getPersistentData().m_128473_("evsavex:infernal_boosting");
        player.getPersistentData().m_128473_("evsavex:infernal_momentum");
        player.getPersistentData().m_128473_("evsavex:infernal_ability_active");
        player.getPersistentData().m_128473_("evsavex:heat_blast_cd");
        player.getPersistentData().m_128473_("evsavex:heat_wave_cd");
        player.getPersistentData().m_128473_("evsavex:heat_wave_timer");
        player.getPersistentData().m_128473_("evsavex:infernal_ticks");
        // Remove the infernal speed attribute modifier
        UUID INFERNAL_SPEED_UUID = UUID.fromString("a3f5c7d2-1e4b-4a9f-b8c6-2d3e4f5a6b7c");
        AttributeInstance speedAttr =
                player.m_21051_(Attributes.f_22279_);
        // The attribute instance can be null. Removal happens only when both the attribute and a
        // modifier with this UUID are present.
        if (speedAttr != null && speedAttr.m_22111_(INFERNAL_SPEED_UUID) != null) {
            speedAttr.m_22120_(INFERNAL_SPEED_UUID);
        }
        // Stop elytra
        if (player.m_21255_()) player.m_36321_();

        // ── WAYBIG ────────────────────────────────────────────────────────────
        int wbMode = player.getPersistentData().m_128451_("evsavex:waybig_mode");
        // A non-zero mode means a size change is in effect, and stopSize is called to undo it. As
        // with phasing, the mode is read before the waybig_mode key is deleted further down.
        if (wbMode != 0) {
            long now = player.m_20194_() != null
                    ? player.m_20194_().m_129921_() : 0L;
            WaybigTogglePacket.stopSize((ServerPlayer) player, now);
        }
        player.getPersistentData().m_128379_("evsavex:has_waybig_serum", false);
        player.getPersistentData().m_128473_("evsavex:waybig_active");
        player.getPersistentData().m_128473_("evsavex:waybig_mode");
        player.getPersistentData().m_128473_("evsavex:waybig_end_tick");
        player.getPersistentData().m_128473_("evsavex:waybig_cooldown_end");
        player.getPersistentData().m_128473_("evsavex:waybig_enlarge_unlocks");
        player.getPersistentData().m_128473_("evsavex:waybig_shrink_unlocks");
        player.getPersistentData().m_128473_("evsavex:waybig_endurance_unlocks");
        player.getPersistentData().m_128473_("evsavex:waybig_cooldown_unlocks");
        player.getPersistentData().m_128473_("evsavex:waybig_size_ticks");
        player.getPersistentData().m_128473_("evsavex:waybig_pts_earned");
        player.getPersistentData().m_128473_("evsavex:waybig_endurance");
    }
}
