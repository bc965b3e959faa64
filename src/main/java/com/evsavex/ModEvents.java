/*
 * Runs several serum powers and the Thor-weapon abilities on the server by reacting to Forge game
 * events. Each player's flags, counters, cooldowns and skill unlocks live in that player's
 * persistent data tag under evsavex: and HeroesReborn_ keys. The per-tick handler is the hub: it
 * advances flight, phasing, resizing, morph endurance, energy and skill-point thresholds, then
 * pushes the new values to the client through ModPackets.CHANNEL. Death, hurt, fall, pickup, click
 * and explosion handlers change the same keys between ticks, and some timers are written by one
 * handler and used by another, such as the slam timer and heat-wave ring set on landing and run
 * down in tickInfernalFlight. Login re-sends HUD and skill-tree state and rebuilds the mimic
 * cooldown, logout stores that cooldown as remaining ticks, and clone copies flags plus
 * PERSISTENT_INT_KEYS to the respawned player.
 */
package com.evsavex;

import com.evsavex.entity.WardEntity;
import com.evsavex.item.MjolnirItem;
import com.evsavex.item.NoviceWandItem;
import com.evsavex.item.StormBreakerItem;
import com.evsavex.item.SuperSerumItem;
import com.evsavex.network.ClearSerumHudPacket;
import com.evsavex.network.LightningArcPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RequestEnderSkillTreePacket;
import com.evsavex.network.RequestInfernalSkillTreePacket;
import com.evsavex.network.RequestMimicSkillTreePacket;
import com.evsavex.network.RequestSkillTreePacket;
import com.evsavex.network.RequestSpectralSkillTreePacket;
import com.evsavex.network.RequestWaybigSkillTreePacket;
import com.evsavex.network.ScreenShakePacket;
import com.evsavex.network.SpectralPhasePacket;
import com.evsavex.network.SyncEnderEnergyPacket;
import com.evsavex.network.SyncInfernalPacket;
import com.evsavex.network.SyncMimicEndurancePacket;
import com.evsavex.network.SyncMimicFormPacket;
import com.evsavex.network.SyncMimicKillsPacket;
import com.evsavex.network.SyncSpectralHudPacket;
import com.evsavex.network.SyncStaminaPacket;
import com.evsavex.network.SyncWaybigEndurancePacket;
import com.evsavex.network.SyncWaybigHudPacket;
import com.evsavex.network.WaybigTogglePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Explosion;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "evsavex", bus = Mod.EventBusSubscriber.Bus.FORGE)
public class ModEvents {

    // Base stamina drain per tick while boosting
    private static final float DRAIN_PER_TICK = 0.5F;

    // Stamina regained per tick while not flying
    private static final float REGEN_PER_TICK = 0.25F;

    /**
     * Cumulative Icarus flight ticks needed for each skill point, indexed by
     * evsavex:flight_points_earned. The first point comes at 600 ticks and the second at 3000.
     * Steps are 2400 ticks up to 10200 and 6000 ticks after that. After 20 points the length check
     * in onPlayerTick stops further awards.
     */
    private static final int[] FLIGHT_POINT_THRESHOLDS = {
            600, 3000, 5400, 7800, 10200, 16200, 22200, 28200, 34200, 40200,
            46200, 52200, 58200, 64200, 70200, 76200, 82200, 88200, 94200, 100200
    };

    private static final int[] ENDER_POINT_THRESHOLDS = {
            600, 3000, 5400, 7800, 10200, 16200, 22200, 28200, 34200, 40200,
            46200, 52200, 58200, 64200, 70200, 76200, 82200, 88200, 94200, 100200
    };

    // All evsavex int keys that should survive player death and transfer to respawned player
    private static final String[] PERSISTENT_INT_KEYS = {
            "evsavex:skill_points", "evsavex:stamina_unlocks",
            "evsavex:speed_unlocks", "evsavex:flight_ticks",
            "evsavex:flight_points_earned", "evsavex:ender_range_unlocks",
            "evsavex:ender_cooldown_unlocks", "evsavex:ender_mind_unlocks",
            "evsavex:ender_time_ticks", "evsavex:ender_points_earned",
            "evsavex:spectral_duration_unlocks", "evsavex:spectral_cooldown_unlocks",
            "evsavex:spectral_strength_unlocks", "evsavex:spectral_suffoc_ticks",
            "evsavex:spectral_suffoc_pts_earned", "evsavex:waybig_enlarge_unlocks",
            "evsavex:waybig_shrink_unlocks", "evsavex:waybig_endurance_unlocks",
            "evsavex:waybig_cooldown_unlocks", "evsavex:waybig_size_ticks",
            "evsavex:waybig_pts_earned", "evsavex:mimic_endurance_unlocks",
            "evsavex:mimic_cooldown_unlocks", "evsavex:mimic_slot_unlocks",
            "evsavex:mimic_ability_unlocks", "evsavex:mimic_total_kills",
            "evsavex:mimic_kill_pts_earned", "evsavex:infernal_skill_points",
            "evsavex:infernal_blast_unlocks", "evsavex:infernal_wave_unlocks",
            "evsavex:infernal_cooldown_unlocks", "evsavex:infernal_xp",
            "evsavex:infernal_points_earned",
    };

    // Cooldown key for ground slam (stores the game time at which the slam is ready again)
    private static final String GROUND_SLAM_COOLDOWN_KEY = "HeroesReborn_GroundSlamCooldown";

    // Resize hitbox and eye height for waybig and mimic morphs
    @SubscribeEvent
    public static void onEntitySize(EntityEvent.Size event) {
        // Other entity types keep whatever size the event already carries.
        if (!(event.getEntity() instanceof Player player)) return;
        // The size is worked out only when m_5776_ on the player's level is false; otherwise the
        // event passes through unchanged.
        if (player.m_9236_().m_5776_()) return;

        // Only affect players with active size changes
        if (player.getPersistentData().m_128471_("evsavex:has_waybig_serum")) {
            // Mode 1 uses the enlarge scale and any other nonzero mode uses the shrink scale. The
            // level passed in is the number of set bits in the unlock mask, so a mask of 0b1011
            // counts as 3 levels.
            int mode = player.getPersistentData().m_128451_("evsavex:waybig_mode");
            if (mode != 0) {
                float scale;
                if (mode == 1) {
                    int unlocked = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_enlarge_unlocks"));
                    scale = WaybigSkillHelper.getEnlargeScale(unlocked);
                } else {
                    int unlocked = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_shrink_unlocks"));
                    scale = WaybigSkillHelper.getShrinkScale(unlocked);
                }
                // Vanilla player proportions are scaled evenly. A scale of 2.0 gives a 1.2 by 3.6
                // box with eye height 3.24, and 0.5 gives 0.3 by 0.9 with 0.81.
                event.setNewSize(EntityDimensions.m_20395_(0.6f * scale, 1.8f * scale));
                event.setNewEyeHeight(1.62f * scale);
                // Returning here lets an active waybig size win over a mimic morph held at the
                // same time.
                return;
            }
        }

        // Mimic sizing is reached only when waybig mode is 0 or the player lacks that serum. An
        // empty evsavex:mimic_selected string means no form, so the proposed size stays.
        if (player.getPersistentData().m_128471_("evsavex:has_mimic_serum")) {
            String selStr = player.getPersistentData().m_128461_("evsavex:mimic_selected");
            if (!selStr.isEmpty()) {
                float eyeH = MimicHelper.getMorphEyeHeight(selStr);
                // Small-mob forms halve the box to 0.3 by 0.9. Other forms keep the proposed box
                // and change only the eye height, which always comes from MimicHelper.
                if (MimicHelper.isSmallMob(selStr)) {
                    float scale = 0.5f;
                    event.setNewSize(EntityDimensions.m_20395_(0.6f * scale, 1.8f * scale));
                }
                event.setNewEyeHeight(eyeH);
            }
        }
    }

    // Mimic kill tracking
    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        // Only kills credited to a server player with the mimic serum count, and player victims
        // are skipped, so killing players adds neither forms nor points.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        if (!killer.getPersistentData().m_128471_("evsavex:has_mimic_serum")) return;
        LivingEntity victim = event.getEntity();
        if (victim instanceof Player) return;

        // The registry id string is what the kill list stores. A type with no key is ignored
        // entirely, including the total-kill counter below.
        ResourceLocation typeKey = ForgeRegistries.ENTITY_TYPES.getKey(victim.m_6095_());
        if (typeKey == null) return;

        // Always track skill-tree kills
        int totalKills = killer.getPersistentData().m_128451_("evsavex:mimic_total_kills") + 1;
        // The total grows on every counted kill, even for types already in the list. At most one
        // point is granted per kill: earned rises by one and the next threshold applies from the
        // following kill.
        killer.getPersistentData().m_128405_("evsavex:mimic_total_kills", totalKills);
        int ptsEarned = killer.getPersistentData().m_128451_("evsavex:mimic_kill_pts_earned");
        int threshold = MimicSkillHelper.getKillThreshold(ptsEarned);
        if (totalKills >= threshold) {
            int pts = killer.getPersistentData().m_128451_("evsavex:skill_points");
            killer.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
            killer.getPersistentData().m_128405_("evsavex:mimic_kill_pts_earned", ptsEarned + 1);
        }

        // The list holds unique type ids up to the slot count from evsavex:mimic_slot_unlocks.
        // Once it is full, new types are not stored and no feedback plays, though the total above
        // still rose.
        String typeStr = typeKey.toString();
        // 8 = string tag type
        ListTag killList = killer.getPersistentData().m_128437_("evsavex:mimic_kills", 8);
        boolean alreadyTracked = false;
        for (int i = 0; i < killList.size(); i++) {
            if (killList.m_128778_(i).equals(typeStr)) { alreadyTracked = true; break; }
        }
        if (!alreadyTracked) {
            int slotLevels = Integer.bitCount(killer.getPersistentData().m_128451_("evsavex:mimic_slot_unlocks"));
            int maxSlots   = MimicSkillHelper.getSlotCount(slotLevels);
            if (killList.size() < maxSlots) {
                killList.add(StringTag.m_129297_(typeStr));
                // The list is written back under its key before syncMimicKills, which reads that
                // same key, so the client gets the new entry.
                killer.getPersistentData().m_128365_("evsavex:mimic_kills", killList);
                syncMimicKills(killer);
                // Visual + audio feedback
                ServerLevel sl = killer.m_284548_();
                double vx = victim.m_20185_(), vy = victim.m_20186_() + 0.5, vz = victim.m_20189_();
                sl.m_6263_(null, vx, vy, vz, SoundEvents.f_11934_, SoundSource.PLAYERS, 1.2f, 1.0f);
                sl.m_8767_(ParticleTypes.f_123748_, vx, vy, vz, 20, 0.5, 0.5, 0.5, 0.1);
                sl.m_8767_(ParticleTypes.f_123815_, vx, vy, vz, 15, 0.4, 0.4, 0.4, 0.15);
            }
        }

        // Skill-tree state is re-sent after every counted kill, whether or not a new form was
        // stored.
        RequestMimicSkillTreePacket.sendSync(killer);
    }

    /**
     * Sends the whole stored list rather than a change, so it can be called at any time to bring
     * the client back in step. Each stored string is turned back into a ResourceLocation in list
     * order.
     */
    public static void syncMimicKills(ServerPlayer player) {
        ListTag killList = player.getPersistentData().m_128437_("evsavex:mimic_kills", 8);
        List<ResourceLocation> mobs = new ArrayList<>(killList.size());
        for (int i = 0; i < killList.size(); i++) {
            mobs.add(new ResourceLocation(killList.m_128778_(i)));
        }
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncMimicKillsPacket(mobs));
    }

    // ── "Worthy" advancement tracking (3 hidden criteria) ──
    @SubscribeEvent
    public static void onWorthyKill(LivingDeathEvent event) {
        // Handles the same death event as onLivingDeath but needs no serum, so any server player
        // builds Worthy progress.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer killer)) return;
        LivingEntity victim = event.getEntity();
        CompoundTag data = killer.getPersistentData();

        // Track Warden kill
        if (victim.m_6095_() == EntityType.f_217015_ && !data.m_128471_("HeroesReborn_KilledWarden")) {
            // Guarded by the flag, so only the first Warden kill shows the message and runs the
            // Worthy check; later ones do nothing.
            data.m_128379_("HeroesReborn_KilledWarden", true);
            killer.m_5661_(Component.m_237113_("The Warden has fallen..."), true);
            checkAndGrantWorthy(killer);
        }

        // Track Wither kill
        if (victim.m_6095_() == EntityType.f_20496_ && !data.m_128471_("HeroesReborn_KilledWither")) {
            // Same one-time pattern as the Warden branch, with its own flag.
            data.m_128379_("HeroesReborn_KilledWither", true);
            killer.m_5661_(Component.m_237113_("The Wither has been vanquished..."), true);
            checkAndGrantWorthy(killer);
        }

        // Track pillager kills (several raid mob types count)
        if (victim.m_6095_() == EntityType.f_20513_ || victim.m_6095_() == EntityType.f_20493_
                || victim.m_6095_() == EntityType.f_20568_ || victim.m_6095_() == EntityType.f_20518_
                || victim.m_6095_() == EntityType.f_20491_ || victim.m_6095_() == EntityType.f_20495_
                || victim.m_6095_() == EntityType.f_20459_) {
            // Each raid-type kill adds one and the counter is never capped. From 250 on every such
            // kill shows the 250 message, and below that progress shows at 50, 100, 150 and 200.
            int kills = data.m_128451_("HeroesReborn_PillagerKills") + 1;
            data.m_128405_("HeroesReborn_PillagerKills", kills);
            if (kills >= 250) {
                killer.m_5661_(Component.m_237113_("250 pillagers slain..."), true);
            } else if (kills % 50 == 0) {
                killer.m_5661_(Component.m_237113_(kills + "/250 pillagers slain..."), true);
            }
            // Called after every such kill; checkAndGrantWorthy returns at once when the Worthy
            // flag is already set.
            checkAndGrantWorthy(killer);
        }
    }

    /**
     * Sets the Worthy flag once all three criteria hold, in any order. Every kill handler that
     * advances a criterion calls it, so whichever one finishes last triggers the message and
     * sound.
     */
    private static void checkAndGrantWorthy(ServerPlayer player) {
        CompoundTag data = player.getPersistentData();
        if (data.m_128471_("HeroesReborn_Worthy")) return;

        boolean killedWarden = data.m_128471_("HeroesReborn_KilledWarden");
        boolean killedWither = data.m_128471_("HeroesReborn_KilledWither");
        // The pillager criterion is a count check, not a stored flag, so a count carried over by
        // onPlayerClone still satisfies it.
        boolean slainPillagers = data.m_128451_("HeroesReborn_PillagerKills") >= 250;

        if (killedWarden && killedWither && slainPillagers) {
            data.m_128379_("HeroesReborn_Worthy", true);
            player.m_5661_(Component.m_237113_("You have proven yourself worthy."), true);
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12090_, SoundSource.PLAYERS, 1.0f, 1.0f);
        }
    }

    // Handle logout: stash remaining cooldown as ticks (normalize to a fixed base)
    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Turns the absolute mimic cooldown end into remaining ticks, so the value no longer
        // depends on the server tick at logout; onPlayerLogin turns it back into an end tick.
        // Example: an end of 12600 at tick 12000 stores 600.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Without a server, now is 0 and any positive end is stored as if it were all remaining
        // time.
        long now = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L;
        long cooldownEnd = player.getPersistentData().m_128454_("evsavex:mimic_cooldown_end");
        if (cooldownEnd > now) {
            long remaining = cooldownEnd - now;
            player.getPersistentData().m_128356_("evsavex:mimic_cooldown_end", remaining);
        } else {
            // An expired or missing cooldown is stored as 0, which onPlayerLogin treats as no
            // cooldown.
            player.getPersistentData().m_128356_("evsavex:mimic_cooldown_end", 0L);
        }
    }

    // Re-sync power HUDs and kill data when a player logs in
    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // First login warning about block destruction being off by default
        if (!player.getPersistentData().m_128471_("HeroesReborn_ShownDestructionWarning")) {
            // The flag is set before the message is built and sent, so each stored player data
            // shows the warning once.
            player.getPersistentData().m_128379_("HeroesReborn_ShownDestructionWarning", true);
            player.m_213846_(
                Component.m_237113_("[Heroes Reborn] ")
                    .m_130940_(ChatFormatting.GOLD)
                    .m_7220_(Component.m_237113_(
                        "Block destruction from Mjolnir, Stormbreaker, and Waybig is currently ")
                        .m_130940_(ChatFormatting.YELLOW))
                    .m_7220_(Component.m_237113_("DISABLED")
                        .m_130944_(ChatFormatting.RED, ChatFormatting.BOLD))
                    .m_7220_(Component.m_237113_(
                        ". Use /gamerule HeroesReborn_Destruction true to enable it.")
                        .m_130940_(ChatFormatting.YELLOW))
            );
        }

        // Always clear stale serum HUD from the previous session
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new ClearSerumHudPacket());

        // Each serum block below sends its HUD and skill-tree packets only when the matching
        // has_*_serum flag is set, after the clear packet above has reset the client.
        if (player.getPersistentData().m_128471_("evsavex:has_spectral_serum")) {
            ModPackets.CHANNEL.send(
                PacketDistributor.PLAYER.with(() -> player),
                new SyncSpectralHudPacket());
            RequestSpectralSkillTreePacket.sendSync(player);
        }
        if (player.getPersistentData().m_128471_("evsavex:has_mimic_serum")) {
            syncMimicKills(player);
            RequestMimicSkillTreePacket.sendSync(player);
            // Cap any stored remaining cooldown to the current max and rebase it on the current server tick
            {
                // The stored value here is remaining ticks from onPlayerLogout. It is capped at
                // the maximum for the current cooldown unlocks and added to the current tick.
                // Example: 600 stored, max 400, tick 500 gives an end of 900.
                long now = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L;
                long storedCd = player.getPersistentData().m_128454_("evsavex:mimic_cooldown_end");
                if (storedCd > 0L) {
                    int cdLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:mimic_cooldown_unlocks"));
                    long maxCd = MimicSkillHelper.getCooldownTicks(cdLevels);
                    long remaining = Math.min(storedCd, maxCd);
                    player.getPersistentData().m_128356_("evsavex:mimic_cooldown_end", now + remaining);
                }
            }
            // Re-apply mob form if the player was morphed when they logged out
            String selStr = player.getPersistentData().m_128461_("evsavex:mimic_selected");
            // A stored form means the player logged out while morphed, so the form's side effects
            // are rebuilt here. Endurance is left alone, so the tick handler keeps draining from
            // the saved value.
            if (!selStr.isEmpty()) {
                ResourceLocation form = new ResourceLocation(selStr);
                // Send the form ID to the player and everyone tracking them
                ModPackets.CHANNEL.send(
                    PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                    new SyncMimicFormPacket(player.m_20148_(), form));
                // Re-apply small mob reach if needed
                if (MimicHelper.isSmallMob(selStr)) {
                    MimicHelper.applySmallMobReach(player);
                    player.m_6210_(); // small mob changes player size
                }
                // Re-apply flying mob flight if unlocked
                int abilBits = player.getPersistentData().m_128451_("evsavex:mimic_ability_unlocks");
                // Bit 0 of evsavex:mimic_ability_unlocks gates flight and bit 1 gates water
                // breathing, the same bits onPlayerTick tests.
                if (MimicHelper.isFlyingMob(selStr) && (abilBits & 1) != 0) {
                    player.m_150110_().f_35936_ = true;
                    player.m_6885_();
                }
                // Re-apply slow falling (no level-gate)
                if (MimicHelper.isSlowFallMob(selStr)) {
                    // Integer.MAX_VALUE as duration keeps the effect on until demorphPlayer
                    // removes it.
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, Integer.MAX_VALUE, 0, false, false, true));
                }
                // Re-apply water breathing if unlocked
                if (MimicHelper.isWaterBreathingMob(selStr) && (abilBits & 2) != 0) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19608_, Integer.MAX_VALUE, 0, false, false, true));
                }
            }
        }
        if (player.getPersistentData().m_128471_("evsavex:has_waybig_serum")) {
            ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SyncWaybigHudPacket());
            // The current server tick is handed to startGiant or startShrunk so a saved mode 1 or
            // 2 starts again; mode 0 leaves the player at normal size.
            long now = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L;
            int wbMode = player.getPersistentData().m_128451_("evsavex:waybig_mode");
            if (wbMode == 1) {
                WaybigTogglePacket.startGiant(player, now);
            } else if (wbMode == 2) {
                WaybigTogglePacket.startShrunk(player, now);
            }
            RequestWaybigSkillTreePacket.sendSync(player);
        }
        if (player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) {
            // Daytime: before 13000 or from 23000 on
            long dayTime = player.m_9236_().m_46468_() % 24000L;
            // Example: a day time of 30000 wraps to 6000, which is day; 18000 is night; 23500
            // counts as day again.
            boolean isDaytime = dayTime < 13000L || dayTime >= 23000L;
            ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncInfernalPacket(true, isDaytime));
            RequestInfernalSkillTreePacket.sendSync(player);
        } else {
            // Player doesn't have infernal serum — tell the client infernal is inactive
            ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                    new SyncInfernalPacket(false, false));
        }
    }

    // Transfer all persistent data to the respawned player on death
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        // Only a death clone revives the original; other clones read it as it is. All copying
        // below reads the original's persistent data and writes the new player's.
        if (event.isWasDeath()) event.getOriginal().revive();
        Player original = event.getOriginal();
        Player player = event.getEntity();

        // Super Serum
        if (original.getPersistentData().m_128471_("evsavex:has_super_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_super_serum", true);
            SuperSerumItem.applyEffects(player);
        }

        // Ender Serum
        if (original.getPersistentData().m_128471_("evsavex:has_ender_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_ender_serum", true);
            // Ender energy starts full at 200, the same ceiling the tick handler refills to.
            player.getPersistentData().m_128405_("evsavex:ender_energy", 200);
        }

        // Spectral Serum
        if (original.getPersistentData().m_128471_("evsavex:has_spectral_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_spectral_serum", true);
            // Respawn with normal block collision
            player.f_19794_ = false;
        }

        // Mimic Serum
        if (original.getPersistentData().m_128471_("evsavex:has_mimic_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_mimic_serum", true);
            // Carry kill list but NOT active morph (respawn starts without morph)
            ListTag killList = original.getPersistentData().m_128437_("evsavex:mimic_kills", 8);
            // The list stored on the new player comes from m_6426_ on the original's list, and an
            // empty list is not written. Form, morph flag, endurance and cooldown are then reset,
            // so the respawned player starts unmorphed with no cooldown.
            if (!killList.isEmpty()) player.getPersistentData().m_128365_("evsavex:mimic_kills", killList.m_6426_());
            player.getPersistentData().m_128473_("evsavex:mimic_selected");
            player.getPersistentData().m_128473_("evsavex:mimic_morph_active");
            player.getPersistentData().m_128350_("evsavex:mimic_endurance", 0f);
            player.getPersistentData().m_128356_("evsavex:mimic_cooldown_end", 0L);
        }

        // Waybig Serum
        if (original.getPersistentData().m_128471_("evsavex:has_waybig_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_waybig_serum", true);
            // Mode 0 with waybig_active false puts the respawned player at normal size, while
            // unlocks and size progress arrive through the generic loop below.
            player.getPersistentData().m_128405_("evsavex:waybig_mode", 0);
            player.getPersistentData().m_128379_("evsavex:waybig_active", false);
            // stats (unlocks, size ticks, points) are covered by PERSISTENT_INT_KEYS
        }

        // Infernal Serum
        if (original.getPersistentData().m_128471_("evsavex:has_infernal_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_infernal_serum", true);
            // All progress (xp, unlocks, points) carried via PERSISTENT_INT_KEYS
        }

        // Icarus Serum
        if (original.getPersistentData().m_128471_("evsavex:has_icarus_serum")) {
            player.getPersistentData().m_128379_("evsavex:has_icarus_serum", true);
            // Stamina carries over, falling back to 100 when the original never stored it, the
            // same default onPlayerTick uses.
            float stamina = original.getPersistentData().m_128441_("evsavex:stamina")
                    ? original.getPersistentData().m_128457_("evsavex:stamina") : 100f;
            player.getPersistentData().m_128350_("evsavex:stamina", stamina);
            if (original.getPersistentData().m_128471_("evsavex:burnt_wings_unlocked")) {
                player.getPersistentData().m_128379_("evsavex:burnt_wings_unlocked", true);
            }
            // Wing style is copied even when it is 0.
            player.getPersistentData().m_128405_("evsavex:wing_style",
                    original.getPersistentData().m_128451_("evsavex:wing_style"));
            // All skill progress (points, unlocks, flight_ticks) carried via PERSISTENT_INT_KEYS
        }

        // "Worthy" advancement progress
        if (original.getPersistentData().m_128471_("HeroesReborn_Worthy")) {
            player.getPersistentData().m_128379_("HeroesReborn_Worthy", true);
        }
        if (original.getPersistentData().m_128471_("HeroesReborn_KilledWarden")) {
            player.getPersistentData().m_128379_("HeroesReborn_KilledWarden", true);
        }
        if (original.getPersistentData().m_128471_("HeroesReborn_KilledWither")) {
            player.getPersistentData().m_128379_("HeroesReborn_KilledWither", true);
        }
        // A zero count is not written, so the key stays absent on the new player.
        int pillagerKills = original.getPersistentData().m_128451_("HeroesReborn_PillagerKills");
        if (pillagerKills > 0) {
            player.getPersistentData().m_128405_("HeroesReborn_PillagerKills", pillagerKills);
        }

        // Transfer all skill/level int keys generically so they survive any death
        for (String key : PERSISTENT_INT_KEYS) {
            // Keys missing on the original are skipped rather than written as 0. An int stat that
            // must survive death has to be listed in PERSISTENT_INT_KEYS, since the serum blocks
            // above copy only flags and a few other values.
            if (original.getPersistentData().m_128441_(key)) {
                player.getPersistentData().m_128405_(key, original.getPersistentData().m_128451_(key));
            }
        }

        // Enderman mind saved teleport positions
        CompoundTag positions = original.getPersistentData().m_128469_("evsavex:endermind_positions");
        // An empty position compound is not copied.
        if (!positions.m_128456_()) {
            player.getPersistentData().m_128365_("evsavex:endermind_positions", positions.m_6426_());
        }
    }

    // ── Ender serum: cancel projectile hits and teleport 5–8 blocks away ──
    @SubscribeEvent
    public static void onProjectileDodge(LivingHurtEvent event) {
        // Applies only to ender-serum server players, and only when the direct source of the
        // damage is a projectile; such damage is cancelled outright.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_("evsavex:has_ender_serum")) return;
        if (!(event.getSource().m_7640_() instanceof Projectile)) return;
        event.setCanceled(true);

        ServerLevel level = player.m_284548_();
        // Only X and Z get the random offset; the target keeps the player's current Y.
        double angle = level.m_213780_().m_188500_() * 2 * Math.PI;
        double dist  = 5.0 + level.m_213780_().m_188500_() * 3.0;
        double tx = player.m_20185_() + Math.cos(angle) * dist;
        double tz = player.m_20189_() + Math.sin(angle) * dist;
        double ty = player.m_20186_();

        // Departure portal at old position
        level.m_8767_(ParticleTypes.f_123760_,
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                30, 0.4, 1.0, 0.4, 0.25);
        // Departure particles use the position before the move, and arrival particles and sound
        // use the target coordinates.
        player.m_6021_(tx, ty, tz);
        // Arrival portal
        level.m_8767_(ParticleTypes.f_123760_,
                tx, ty + 1.0, tz,
                30, 0.4, 1.0, 0.4, 0.25);
        level.m_6263_(null, tx, ty, tz,
                SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0f, 1.0f);
    }

    // Infernal: fire immunity — cancel any damage in the fire damage tag
    @SubscribeEvent
    public static void onInfernalFireImmunity(LivingHurtEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) return;
        // The damage tag alone decides; sources outside it pass through unchanged, and m_20095_ is
        // called only when a hit is cancelled.
        if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            event.setCanceled(true);
            player.m_20095_();
        }
    }

    // Cancel fall damage for Icarus Serum, daytime Infernal, lightning weapons, or an active fall grace window
    @SubscribeEvent
    public static void onFallDamage(LivingFallEvent event) {
        // Checks run in priority order and the first match cancels the fall: Icarus, daytime
        // Infernal without Drenched, a held Mjolnir or Stormbreaker, then the grace window.
        if (!(event.getEntity() instanceof Player player)) return;
        if (player.getPersistentData().m_128471_("evsavex:has_icarus_serum")) {
            event.setCanceled(true);
            return;
        }
        // Infernal: during solar hours grants fall immunity and ground slam instead of fall damage
        if (player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) {
            long dayTime = player.m_9236_().m_46468_() % 24000L;
            boolean isDaytime = dayTime < 13000L || dayTime >= 23000L;
            // Drenched or night skips this block, so the fall continues on to the weapon and grace
            // checks below.
            if (isDaytime && !player.m_21023_(ModEffects.DRENCHED.get())) {
                event.setCanceled(true);
                // Ground slam on landing after 3+ block fall
                if (event.getDistance() >= 3.0f && player instanceof ServerPlayer serverPlayer
                        && serverPlayer.m_9236_() instanceof ServerLevel slvl) {
                    // The 20 ticks are counted down in tickInfernalFlight, which treats the player
                    // as active while the value is positive; that also earns Infernal XP.
                    serverPlayer.getPersistentData().m_128405_("evsavex:infernal_ability_active", 20); // 1 s
                    slvl.m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                            SoundEvents.f_11913_, SoundSource.PLAYERS, 1.0f, 1.2f);
                    slvl.m_6263_(null, serverPlayer.m_20185_(), serverPlayer.m_20186_(), serverPlayer.m_20189_(),
                            SoundEvents.f_11874_, SoundSource.PLAYERS, 2.0f, 0.5f);
                    // The box reaches 2 blocks to each horizontal side and runs from 1 below to 3
                    // above the feet.
                    double radius = 2.0;
                    AABB aoe = new AABB(
                            serverPlayer.m_20185_() - radius, serverPlayer.m_20186_() - 1.0, serverPlayer.m_20189_() - radius,
                            serverPlayer.m_20185_() + radius, serverPlayer.m_20186_() + 3.0, serverPlayer.m_20189_() + radius);
                    for (Entity e : slvl.m_6249_(serverPlayer, aoe, ent -> ent instanceof LivingEntity && ent.m_6084_())) {
                        // Each living target takes 15 damage and is set on fire, then is pushed
                        // outward by 0.8 horizontally and 0.3 upward. Example: a mob 1 block due
                        // east gets a direction of (1, 0), so 0.8 is added to its X velocity.
                        e.m_6469_(serverPlayer.m_269291_().m_269549_(), 15.0f); e.m_20254_(5);
                        double dx = e.m_20185_() - serverPlayer.m_20185_();
                        double dz = e.m_20189_() - serverPlayer.m_20189_();
                        double dist = Math.sqrt(dx * dx + dz * dz);
                        // Targets within 0.01 of the player's horizontal position have no usable
                        // direction, so they get damage and fire but no push.
                        if (dist > 0.01) {
                            e.m_20256_(e.m_20184_().m_82520_(dx / dist * 0.8, 0.3, dz / dist * 0.8));
                            if (e instanceof ServerPlayer sp) sp.f_19864_ = true;
                        }
                    }
                    // Seed heat wave persistent tick counter (12 ticks = 0.6 s expansion)
                    serverPlayer.getPersistentData().m_128405_("evsavex:heat_wave_timer", 12);
                    // The slam point is saved so the ring drawn in tickInfernalFlight stays
                    // centred where the player landed even after they move.
                    serverPlayer.getPersistentData().m_128347_("evsavex:heat_wave_x", serverPlayer.m_20185_());
                    serverPlayer.getPersistentData().m_128347_("evsavex:heat_wave_y", serverPlayer.m_20186_());
                    serverPlayer.getPersistentData().m_128347_("evsavex:heat_wave_z", serverPlayer.m_20189_());
                    slvl.m_8767_(ParticleTypes.f_123744_,
                            serverPlayer.m_20185_(), serverPlayer.m_20186_() + 0.2, serverPlayer.m_20189_(), 40, 0.3, 0.1, 0.3, 0.05);
                }
                // Daytime Infernal returns here whether or not a slam fired, so the weapon and
                // grace checks never run for it.
                return;
            }
        }
        // Holding Mjolnir or Stormbreaker: cancel fall damage
        boolean holdingWeapon = player.m_21205_().m_41720_() instanceof MjolnirItem
                || player.m_21206_().m_41720_() instanceof MjolnirItem
                || player.m_21205_().m_41720_() instanceof StormBreakerItem
                || player.m_21206_().m_41720_() instanceof StormBreakerItem;
        if (holdingWeapon) {
            event.setCanceled(true);
            return;
        }
        // Fall grace window left over from recently holding a lightning weapon
        long graceExpiry = player.getPersistentData().m_128454_("HeroesReborn_FallGrace");
        // Grace expiry is rewritten each tick a weapon is held as game time plus 400, so falls
        // within 20 s of letting go are still cancelled. A value of 0 means it was never set.
        if (graceExpiry > 0L && player.m_9236_().m_46467_() < graceExpiry) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase on the logical server is handled, once per player per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (event.side != LogicalSide.SERVER) return;
        Player player = event.player;

        // Also check for ground slam here
        checkGroundSlamInTick(player);

        // Keep a short fall grace window while holding any lightning rod weapon
        {
            // Both hands count here. The expiry is rewritten every tick held, so the window always
            // ends 400 ticks after the last tick the weapon was held.
            boolean holdingThorWeapon = player.m_21205_().m_41720_() instanceof MjolnirItem
                    || player.m_21206_().m_41720_() instanceof MjolnirItem
                    || player.m_21205_().m_41720_() instanceof StormBreakerItem
                    || player.m_21206_().m_41720_() instanceof StormBreakerItem;
            if (holdingThorWeapon) {
                player.getPersistentData().m_128356_("HeroesReborn_FallGrace",
                        player.m_9236_().m_46467_() + 400L);
            }
        }

        // ── Spectral phasing: locked height + material-strength-gated block collision ──
        if (player.getPersistentData().m_128471_("evsavex:has_spectral_serum")) {
            // Phasing ends once the server tick reaches evsavex:spectral_phase_end. Until then
            // vertical velocity is zeroed each tick and the player is moved back to the stored Y
            // when more than 0.01 away.
            if (player.getPersistentData().m_128471_("evsavex:spectral_phasing")) {
                long now2 = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L;
                long phaseEnd2 = player.getPersistentData().m_128454_("evsavex:spectral_phase_end");
                if (now2 >= phaseEnd2) {
                    SpectralPhasePacket.stopPhase((ServerPlayer) player, now2);
                } else {
                    // Lock Y — ignore vanilla gravity
                    double lockedY = player.getPersistentData().m_128459_("evsavex:spectral_phase_y");
                    player.m_20334_(player.m_20184_().f_82479_, 0.0, player.m_20184_().f_82481_);
                    if (Math.abs(player.m_20186_() - lockedY) > 0.01) {
                        player.m_6021_(player.m_20185_(), lockedY, player.m_20189_());
                    }
                    // Check body AND head for impassable blocks
                    int strengthBits = player.getPersistentData().m_128451_("evsavex:spectral_strength_unlocks");
                    // The hardness limit and bedrock permission both come from the same strength
                    // unlock mask.
                    float maxHardness = SpectralSkillHelper.getHardnessThreshold(strengthBits);
                    boolean bedrockOk = SpectralSkillHelper.canBedrockPhase(strengthBits);
                    // The feet block is checked first, then the block one above it. The first
                    // block that is too hard ends phasing, and the loop breaks so stopPhase runs
                    // once.
                    BlockPos headPos = new BlockPos(
                            (int) Math.floor(player.m_20185_()), (int) Math.floor(player.m_20186_() + 1.0), (int) Math.floor(player.m_20189_()));
                    BlockPos feetPos = new BlockPos(
                            (int) Math.floor(player.m_20185_()), (int) Math.floor(player.m_20186_()), (int) Math.floor(player.m_20189_()));
                    for (BlockPos checkPos : new BlockPos[]{feetPos, headPos}) {
                        BlockState bs = player.m_9236_().m_8055_(checkPos);
                        if (!bs.m_60795_()) {
                            float hardness = bs.m_60800_(player.m_9236_(), checkPos);
                            // Negative hardness ends the phase unless bedrock phasing is unlocked;
                            // non-negative hardness above the limit always ends it.
                            if (hardness < 0.0F) {
                                if (!bedrockOk) { SpectralPhasePacket.stopPhase((ServerPlayer) player, now2); break; }
                            } else if (hardness > maxHardness) {
                                SpectralPhasePacket.stopPhase((ServerPlayer) player, now2);
                                break;
                            }
                        }
                    }
                }
            }
        }

        // ── Spectral suffocation points: award points at thresholds while inside a block ──
        if (player.getPersistentData().m_128471_("evsavex:has_spectral_serum")
                && player.m_5830_()) {
            // Counts one tick for each tick spent in a block and grants at most one point per
            // tick. The next threshold depends on how many points are already earned.
            int suffocTicks = player.getPersistentData().m_128451_("evsavex:spectral_suffoc_ticks") + 1;
            player.getPersistentData().m_128405_("evsavex:spectral_suffoc_ticks", suffocTicks);
            int earned  = player.getPersistentData().m_128451_("evsavex:spectral_suffoc_pts_earned");
            long threshold = SpectralSkillHelper.getNextSuffocThreshold(earned);
            if (suffocTicks >= threshold) {
                int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
                player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
                player.getPersistentData().m_128405_("evsavex:spectral_suffoc_pts_earned", earned + 1);
                RequestSpectralSkillTreePacket.sendSync((ServerPlayer) player);
            }
        }

        // ── Waybig: drain endurance while resized, pts threshold, shrunk movement limits ──
        if (player.getPersistentData().m_128471_("evsavex:has_waybig_serum")
                && player instanceof ServerPlayer wbSp) {
            // Without a server wbNow is 0, which makes both modulo syncs below fire.
            int wbMode = player.getPersistentData().m_128451_("evsavex:waybig_mode");
            long wbNow = player.m_20194_() != null ? player.m_20194_().m_129783_().m_46467_() : 0L;
            if (wbMode != 0) {
                // Drain endurance over the skill-dependent duration
                int enduranceLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_endurance_unlocks"));
                long durationTicks = WaybigSkillHelper.getDurationTicks(enduranceLevels);
                float endurance = player.getPersistentData().m_128457_("evsavex:waybig_endurance");
                // Endurance uses a 0 to 100 scale, and each resized tick removes 100 divided by
                // durationTicks, so a full bar lasts about durationTicks. Example: 1200 ticks
                // drains about 0.083 per tick.
                endurance -= 100f / durationTicks;
                if (endurance <= 0.0F) {
                    // Reaching zero calls stopSize and skips both storing endurance and counting a
                    // size tick for this tick.
                    WaybigTogglePacket.stopSize(wbSp, wbNow);
                } else {
                    player.getPersistentData().m_128350_("evsavex:waybig_endurance", endurance);
                    // Pts threshold counts ticks spent resized
                    int sTicks = player.getPersistentData().m_128451_("evsavex:waybig_size_ticks") + 1;
                    int sEarned = player.getPersistentData().m_128451_("evsavex:waybig_pts_earned");
                    player.getPersistentData().m_128405_("evsavex:waybig_size_ticks", sTicks);
                    long threshold = WaybigSkillHelper.getNextSizeThreshold(sEarned);
                    // One point per threshold, after which the next threshold applies; the skill
                    // tree is re-sent only when a point is granted.
                    if (sTicks >= threshold) {
                        int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
                        player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
                        player.getPersistentData().m_128405_("evsavex:waybig_pts_earned", sEarned + 1);
                        RequestWaybigSkillTreePacket.sendSync(wbSp);
                    }
                }
                // Shrunk: cap upward velocity (lower jumps)
                if (wbMode == 2) {
                    // Shrunk mode caps upward speed at 0.20 every tick, and the mode is still
                    // checked after the drain, so the cap also runs on the tick stopSize is
                    // called.
                    Vec3 mv = player.m_20184_();
                    if (mv.f_82480_ > 0.20) {
                        player.m_20334_(mv.f_82479_, 0.20, mv.f_82481_);
                        player.f_19864_ = true;
                    }
                    // Suppress swimming pose out of water and lava
                    if (player.m_20089_() == Pose.SWIMMING
                            && !player.m_20069_() && !player.m_20077_()) {
                        player.m_20124_(Pose.STANDING);
                    }
                }
                // Sync endurance every 5 ticks while resized
                if (wbNow % 5L == 0L) {
                    // Syncs on game ticks divisible by 5, not every 5 ticks since the resize
                    // began.
                    ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> wbSp),
                            new SyncWaybigEndurancePacket(player.getPersistentData().m_128457_("evsavex:waybig_endurance")));
                }
            }
            // Refresh waybig HUD stats every second
            if (wbNow % 20L == 0L) RequestWaybigSkillTreePacket.sendSync(wbSp);
        }

        // ── Waybig block destruction: an enlarged player breaks runs of 5+ breakable blocks in a 9×9 column area ──
        if (player.getPersistentData().m_128451_("evsavex:waybig_mode") == 1
                && player instanceof ServerPlayer sp) {
            // Reached only in mode 1 and only on even server ticks with the destruction gamerule
            // on; this check does not look at the waybig serum flag.
            ServerLevel sl = sp.m_284548_();
            if (sl.m_7654_().m_129921_() % 2 == 0 && sl.m_46469_().m_46207_(ModGamerules.RULE_IHA_DESTRUCTION)) {
                // The 9 by 9 area of columns is centred on the player's block column.
                int px = (int) Math.floor(player.m_20185_());
                int py = (int) Math.floor(player.m_20186_());
                int pz = (int) Math.floor(player.m_20189_());
                boolean brokeSomething = false;
                for (int dx = -4; dx <= 4; dx++) {
                    for (int dz = -4; dz <= 4; dz++) {
                        int cx = px + dx, cz = pz + dz;
                        // Collect consecutive breakable blocks from py-1 to py+14 (upward)
                        int consecutive = 0, colStart = 0;
                        // Each column is scanned from one block below the feet to 14 above, 16
                        // blocks in all, and only runs of 5 or more breakable blocks are broken.
                        // Example: breakable blocks at y 63 to 66, a gap, then 68 to 73 keep the
                        // 4-block run and break the 6-block run.
                        for (int y = py - 1; y <= py + 14; y++) {
                            BlockPos bp = new BlockPos(cx, y, cz);
                            BlockState bs = sl.m_8055_(bp);
                            // A block counts when it passes the first state check, is either
                            // m_280296_ or wood-like, and has hardness from 0 up to just under 50.
                            boolean breakable = !bs.m_60795_() && (bs.m_280296_() || isWoodLike(bs))
                                                && isBreakable(bs, sl, bp);
                            if (breakable) { if (consecutive == 0) colStart = y; consecutive++; }
                            else {
                                if (consecutive >= 5) {
                                    for (int by = colStart; by < colStart + consecutive; by++) {
                                        sl.m_46953_(new BlockPos(cx, by, cz), true, player);
                                        brokeSomething = true;
                                    }
                                }
                                consecutive = 0;
                            }
                        }
                        // A run that reaches the top of the scan has no following block to end it,
                        // so it is broken here after the loop.
                        if (consecutive >= 5) {
                            for (int by = colStart; by < colStart + consecutive; by++) {
                                sl.m_46953_(new BlockPos(cx, by, cz), true, player);
                                brokeSomething = true;
                            }
                        }
                    }
                }
                // Each pass that broke anything costs 5 endurance, however many blocks fell,
                // floored at 0. When the player has the waybig serum, the drain above then ends
                // the resize on the next tick once endurance is 0.
                if (brokeSomething) {
                    float endurance = player.getPersistentData().m_128457_("evsavex:waybig_endurance");
                    player.getPersistentData().m_128350_("evsavex:waybig_endurance", Math.max(0.0F, endurance - 5f));
                }
            }
        }

        // ── Mimic: morph endurance drain ──
        if (player.getPersistentData().m_128471_("evsavex:has_mimic_serum")
                && player instanceof ServerPlayer mimicSp) {
            // An empty selection means no morph and skips all mimic work for this tick.
            String mimicSel = player.getPersistentData().m_128461_("evsavex:mimic_selected");
            if (!mimicSel.isEmpty()) {
                // Small mob morph: cap upward velocity
                if (MimicHelper.isSmallMob(mimicSel)) {
                    Vec3 mv = player.m_20184_();
                    if (mv.f_82480_ > 0.20) { player.m_20334_(mv.f_82479_, 0.20, mv.f_82481_); player.f_19864_ = true; }
                    // Suppress swimming pose out of water and lava
                    if (player.m_20089_() == Pose.SWIMMING
                            && !player.m_20069_() && !player.m_20077_()) {
                        player.m_20124_(Pose.STANDING);
                    }
                }
                // Ability unlocks: flight and water breathing via mimic_ability_unlocks bitmask
                // Bit 0 (LSB): flight, Bit 1: water breathing
                int abilBits = player.getPersistentData().m_128451_("evsavex:mimic_ability_unlocks");
                // Flying mob morph + flight unlock: re-grant flight whenever it was lost
                if (MimicHelper.isFlyingMob(mimicSel) && (abilBits & 1) != 0
                        && !player.m_150110_().f_35936_ && !player.m_7500_() && !player.m_5833_()) {
                    // Flight is granted again only when the flag is off and the player is in
                    // neither creative nor spectator, so the cost of the ability update is paid
                    // only on the tick it changes.
                    player.m_150110_().f_35936_ = true;
                    mimicSp.m_6885_();
                }
                // Water breathing and slow falling are applied as effects on morph/login, not here
                if (player.getPersistentData().m_128471_("evsavex:mimic_morph_active")) {
                    // Endurance drains only while evsavex:mimic_morph_active is set; a selected
                    // form without that flag keeps its side effects and never runs out here.
                    int enduranceLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:mimic_endurance_unlocks"));
                    long durationTicks    = MimicSkillHelper.getDurationTicks(enduranceLevels);
                    float endurance = player.getPersistentData().m_128457_("evsavex:mimic_endurance");
                    endurance -= 100f / durationTicks;
                    if (endurance <= 0.0F) {
                        // demorphPlayer clears the form and starts the cooldown, so the next tick
                        // skips this block.
                        demorphPlayer(mimicSp, mimicSel);
                    } else {
                        player.getPersistentData().m_128350_("evsavex:mimic_endurance", endurance);
                    }
                    // Sync endurance every 5 ticks while morphed for smooth HUD bar
                    long now = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L;
                    // The endurance packet goes out on server ticks divisible by 5. A demorph on
                    // such a tick sends the 0 that demorphPlayer stored.
                    if (now % 5L == 0L)
                        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> mimicSp),
                            new SyncMimicEndurancePacket(player.getPersistentData().m_128457_("evsavex:mimic_endurance")));
                }
            }
        }

        // Ender Energy regeneration
        if (player.getPersistentData().m_128471_("evsavex:has_ender_serum")) {
            // One energy per tick up to 200, so an empty bar refills in 200 ticks, or 10 seconds.
            int energy = player.getPersistentData().m_128451_("evsavex:ender_energy");
            if (energy < 200) {
                player.getPersistentData().m_128405_("evsavex:ender_energy", energy + 1);
            }
            // Sync energy bar every second
            if (player.m_20194_() != null && player.m_20194_().m_129921_() % 20 == 0) {
                ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                    new SyncEnderEnergyPacket(player.getPersistentData().m_128451_("evsavex:ender_energy")));
                RequestEnderSkillTreePacket.sendSync((ServerPlayer) player);
            }
        }

        // Infernal serum: solar flight, solar speed, drenched mechanics, heat effects
        if (player.getPersistentData().m_128471_("evsavex:has_infernal_serum")) {
            tickInfernalFlight(player);
        }

        // Everything below applies only to Icarus players; others stop here.
        if (!player.getPersistentData().m_128471_("evsavex:has_icarus_serum")) return;

        // Unlock burnt wings at Y=400
        if (player.m_20186_() >= 400.0 && player.m_20194_() != null && player.m_20194_().m_129921_() % 20 == 0) {
            if (player instanceof ServerPlayer sp) {
                AdvancementHelper.grant(sp, "icarus_y400");
                if (!sp.getPersistentData().m_128471_("evsavex:burnt_wings_unlocked")) {
                    sp.getPersistentData().m_128379_("evsavex:burnt_wings_unlocked", true);
                    sp.getPersistentData().m_128405_("evsavex:wing_style", 1);
                }
            }
        }

        // Sun exposure mechanics at Y=450
        boolean aboveSun = player.m_20186_() >= 450.0;
        boolean wasBurning = player.getPersistentData().m_128471_("evsavex:sun_burning");

        // Fire is set again each tick at or above 450, and the flag makes the extinguish and sound
        // run only once on dropping below.
        if (aboveSun) {
            // Set player on fire (visual + damage over time)
            player.m_20254_(5);
            player.getPersistentData().m_128379_("evsavex:sun_burning", true);
        } else if (wasBurning) {
            // Extinguish when leaving Y=450 zone
            player.m_20095_();
            player.getPersistentData().m_128473_("evsavex:sun_burning");
            if (player.m_9236_() != null) {
                player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        SoundEvents.f_11937_, SoundSource.PLAYERS, 1.0f, 0.8f);
            }
        }

        // Survival/adventure Icarus players never keep creative-style flight
        if (!player.m_7500_() && !player.m_5833_()
                && (player.m_150110_().f_35936_ || player.m_150110_().f_35935_)) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            ((ServerPlayer) player).m_6885_();
        }

        // Clear the flight flag when player touches ground or water
        if (player.m_20096_() || player.m_20069_()) {
            // This method only clears evsavex:icarus_active and never sets it.
            player.getPersistentData().m_128473_("evsavex:icarus_active");
        }

        // Flight is active only while airborne and not in water
        boolean icarusActive = player.getPersistentData().m_128471_("evsavex:icarus_active")
                && !player.m_20096_()
                && !player.m_20069_();
        // While the flag holds and the player is airborne and dry, m_36320_ is called on any tick
        // where m_21255_ is false.
        if (icarusActive && !player.m_21255_()) {
            player.m_36320_();
        }

        // Track flight ticks and award points at thresholds
        if (icarusActive) {
            int ticks = player.getPersistentData().m_128451_("evsavex:flight_ticks") + 1;
            int earned = player.getPersistentData().m_128451_("evsavex:flight_points_earned");
            player.getPersistentData().m_128405_("evsavex:flight_ticks", ticks);
            // The bounds check stops awards after the last threshold, and at most one point is
            // granted per tick.
            if (earned < FLIGHT_POINT_THRESHOLDS.length && ticks >= FLIGHT_POINT_THRESHOLDS[earned]) {
                int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
                player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);
                player.getPersistentData().m_128405_("evsavex:flight_points_earned", earned + 1);
                RequestSkillTreePacket.sendSync((ServerPlayer) player);
            }
        }

        // Periodically refresh skill tree sync (every ~20 ticks = 1 second) for live HUD stats
        if (player.m_20194_() != null && player.m_20194_().m_129921_() % 20 == 0) {
            // Sent once per second in addition to the sync that follows a granted point.
            RequestSkillTreePacket.sendSync((ServerPlayer) player);
        }

        // Stamina defaults to 100 when never stored and stays between 0 and 100: boosting lowers
        // it, and it refills only outside Icarus flight.
        float stamina = player.getPersistentData().m_128441_("evsavex:stamina")
                ? player.getPersistentData().m_128457_("evsavex:stamina") : 100f;
        boolean boosting = player.getPersistentData().m_128471_("evsavex:boosting");
        float momentum = player.getPersistentData().m_128457_("evsavex:boost_momentum");

        if (boosting) {
            // Stamina unlocks reduce the drain while boosting
            int stamUnlocks = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:stamina_unlocks"));
            // Each stamina unlock bit cuts the drain by 0.05. Zero unlocks drain 0.5 per tick,
            // which empties a full bar in 200 ticks; 4 unlocks drain 0.3; 10 or more drain
            // nothing.
            float effectiveDrain = Math.max(0f, DRAIN_PER_TICK - stamUnlocks * 0.05f);
            stamina = Math.max(0f, stamina - effectiveDrain);
            // The boosting flag is cleared on every boosting tick, so boosting lasts only while it
            // is set again before each tick. Momentum is left unchanged on these ticks.
            player.getPersistentData().m_128473_("evsavex:boosting");
        } else if (momentum > 0.01f && icarusActive && player.m_21255_()) {
            // Boost deactivated but momentum fading — smoothly steer toward look direction
            // and gradually drain momentum.
            momentum *= 0.88f;
            // Momentum loses 12% per tick. From 1.0 it is about 0.28 after 10 ticks and falls
            // under the 0.01 cutoff after 37 ticks, after which the else branch sets it to 0.
            player.getPersistentData().m_128350_("evsavex:boost_momentum", momentum);

            Vec3 delta = player.m_20184_();
            Vec3 look  = player.m_20154_();
            Vec3 hLook = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();

            // Steer toward look direction
            double curX = delta.f_82479_, curZ = delta.f_82481_;
            double steerRate = 0.15;
            // Steering keeps horizontal speed but turns the velocity 15% of the way toward the
            // flat look direction each tick.
            double steeredX = curX + (hLook.f_82479_ * Math.sqrt(curX*curX + curZ*curZ) - curX) * steerRate;
            double steeredZ = curZ + (hLook.f_82481_ * Math.sqrt(curX*curX + curZ*curZ) - curZ) * steerRate;

            // Residual momentum boost: full boost value at momentum=1, fades to 0 as it drains
            double residual = 0.06 * momentum;
            double newX = steeredX + look.f_82479_ * residual;
            double newZ = steeredZ + look.f_82481_ * residual;
            double newY = delta.f_82480_;
            // While falling and not looking steeply down, the fall is slowed by up to half at full
            // momentum, shrinking as momentum fades.
            if (delta.f_82480_ < 0 && look.f_82480_ > -0.2) newY = delta.f_82480_ * (1.0 - momentum * 0.5);

            player.m_20334_(newX, newY, newZ);
            player.f_19864_ = true;
        } else {
            if (momentum > 0) player.getPersistentData().m_128350_("evsavex:boost_momentum", 0f);
            // Passive gliding — steer toward look direction, gentle forward drift
            if (icarusActive && player.m_21255_()) {
                Vec3 delta = player.m_20184_();
                Vec3 look  = player.m_20154_();
                Vec3 hLook = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
                double curX = delta.f_82479_, curZ = delta.f_82481_;
                double speed = Math.sqrt(curX*curX + curZ*curZ);
                double steerRate = 0.2;
                // Example: velocity (0.5, 0) while looking along +Z gives a target of (0, 0.5),
                // and 20% steering yields (0.4, 0.1) before the drift is added.
                double newX = curX + (hLook.f_82479_ * speed - curX) * steerRate;
                double newZ = curZ + (hLook.f_82481_ * speed - curZ) * steerRate;
                double newY = delta.f_82480_;
                // Falling slows to 40% of the previous speed each tick unless the look vector's Y
                // is -0.3 or lower, so a steep dive keeps full fall speed.
                if (delta.f_82480_ < 0 && look.f_82480_ > -0.3) newY = delta.f_82480_ * 0.4;
                // Gentle forward drift and speed cap
                double glideSpeed = 0.05;
                newX += look.f_82479_ * glideSpeed;
                newZ += look.f_82481_ * glideSpeed;
                double maxPassive = 0.6;
                double horiz = Math.sqrt(newX*newX + newZ*newZ);
                // Horizontal speed is capped at 0.6 by scaling both parts, which keeps the
                // direction.
                if (horiz > maxPassive) { double scale = maxPassive / horiz; newX *= scale; newZ *= scale; }
                player.m_20334_(newX, newY, newZ);
                player.f_19864_ = true;
            }
            if (!icarusActive) {
                // Refill happens only when not in Icarus flight; gliding without a boost neither
                // drains nor refills.
                stamina = Math.min(100f, stamina + REGEN_PER_TICK);
            }
        }

        // Stamina is stored and sent every tick for Icarus players, with wing style and
        // burnt-wings state in the same packet.
        player.getPersistentData().m_128350_("evsavex:stamina", stamina);
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> (ServerPlayer) player),
                new SyncStaminaPacket(stamina,
                player.getPersistentData().m_128451_("evsavex:wing_style"),
                player.getPersistentData().m_128471_("evsavex:burnt_wings_unlocked")));
    }

    /**
     * Per-tick Infernal logic called from onPlayerTick for players with the infernal serum. It
     * runs the slam timer, HUD sync, daytime speed, fall flight with its momentum, fire trail,
     * water and rain penalties, dash damage, XP and the heat-wave ring, in that order.
     */
    private static void tickInfernalFlight(Player player) {
        if (!(player instanceof ServerPlayer serverPlayer)) return; // server only
        // Extinguish any burning
        if (player.m_20094_() > 0) {
            player.m_7311_(-1);
        }

        // Same day-window rule as onPlayerLogin and onFallDamage: day time below 13000 or from
        // 23000 on.
        long dayTime  = player.m_9236_().m_46468_() % 24000L;
        boolean isDaytime = dayTime < 13000L || dayTime >= 23000L;

        // ── Ground-slam ability state ──────────────────────────
        // Decrement ability-active timer (set by onFallDamage for 1 second = 20 ticks)
        int abilityTimer = player.getPersistentData().m_128451_("evsavex:infernal_ability_active");
        if (abilityTimer > 0) {
            player.getPersistentData().m_128405_("evsavex:infernal_ability_active", abilityTimer - 1);
        }
        // Active status uses the value before it is lowered, so a timer of 20 gives 20 active
        // ticks, from 20 down to 1.
        boolean abilityActive = abilityTimer > 0;

        // Send InfernalPacket while the ability or a cooldown is active, otherwise every 20 ticks
        {
            // The server tick count here is an int and is compared against the stored long
            // last-use values.
            int tickCount = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0;
            // Compute remaining cooldown ticks for each ability so client can show cooldown overlay
            long blastLastUse = player.getPersistentData().m_128454_("evsavex:heat_blast_cd");
            long waveLastUse  = player.getPersistentData().m_128454_("evsavex:heat_wave_cd");
            int cdNodes = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:infernal_cooldown_unlocks"));
            // Both cooldowns are 30 s minus 2 s per cooldown unlock bit, in ticks, so 3 unlocks
            // gives 480.
            int blastCdMax = (30 - cdNodes * 2) * 20;
            int waveCdMax  = (30 - cdNodes * 2) * 20;
            // A last use later than the current tick reads as no cooldown. Otherwise remaining is
            // last use plus max minus now, clamped to 0..max. Example: used at 1000, max 600, now
            // 1200 gives 400.
            int blastCdRemaining = blastLastUse > tickCount ? 0
                    : Math.min(blastCdMax, Math.max(0, (int) (blastLastUse + blastCdMax - tickCount)));
            int waveCdRemaining  = waveLastUse  > tickCount ? 0
                    : Math.min(waveCdMax,  Math.max(0, (int) (waveLastUse  + waveCdMax  - tickCount)));
            boolean hasCooldowns = blastCdRemaining > 0 || waveCdRemaining > 0;
            // Sent every tick while the slam timer or any cooldown runs, so the overlay counts
            // down smoothly; otherwise once per second.
            boolean shouldSync = abilityActive || hasCooldowns || (player.m_20194_() != null && tickCount % 20 == 0);
            if (shouldSync && player.m_20194_() != null) {
                ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> serverPlayer),
                        new SyncInfernalPacket(
                                true, isDaytime, abilityActive, blastCdRemaining, waveCdRemaining));
            }
        }

        // Survival/adventure infernal players never keep creative-style flight
        if (!player.m_7500_() && !player.m_5833_()
                && (player.m_150110_().f_35936_ || player.m_150110_().f_35935_)) {
            player.m_150110_().f_35936_ = false;
            player.m_150110_().f_35935_ = false;
            serverPlayer.m_6885_();
        }
        // Double movement speed during the day unless drenched
        final UUID INFERNAL_SPEED_UUID = UUID.fromString("a3f5c7d2-1e4b-4a9f-b8c6-2d3e4f5a6b7c");
        // The fixed UUID lets the lookup find an existing modifier, so it is added only once.
        // MULTIPLY_TOTAL with 1.0 doubles the total speed.
        AttributeInstance speedAttr = player.m_21051_(Attributes.f_22279_);
        if (speedAttr != null) {
            AttributeModifier existing = speedAttr.m_22111_(INFERNAL_SPEED_UUID);
            if (isDaytime && !player.m_21023_(ModEffects.DRENCHED.get())) {
                if (existing == null) {
                    speedAttr.m_22118_(new AttributeModifier(
                            INFERNAL_SPEED_UUID, "Infernal solar speed", 1.0,
                            AttributeModifier.Operation.MULTIPLY_TOTAL));
                }
            } else {
                // Removed at night or while drenched, and only when present.
                if (existing != null) speedAttr.m_22120_(INFERNAL_SPEED_UUID);
            }
        }

        // ── Fall flight ──────────────────────────────────────────────────────────
        if (player.m_20096_() || player.m_20069_()) {
            player.getPersistentData().m_128473_("evsavex:infernal_flight_active");
        }
        // Flight needs the flag and being airborne and dry; this method only ever clears the flag.
        boolean flightActive = player.getPersistentData().m_128471_("evsavex:infernal_flight_active")
                && !player.m_20096_() && !player.m_20069_();
        // Stop fall flight when night falls
        if (flightActive && !isDaytime) {
            player.getPersistentData().m_128473_("evsavex:infernal_flight_active");
            // Each place that ends an active fall flight pairs clearing the flag with m_36321_.
            player.m_36321_();
            flightActive = false;
        }
        if (flightActive && !player.m_21255_()) {
            player.m_36320_();
        }

        // Infernal fall-flight boost momentum
        boolean ibBoosting  = player.getPersistentData().m_128471_("evsavex:infernal_boosting");
        float   ibMomentum  = player.getPersistentData().m_128457_("evsavex:infernal_momentum");
        // Clear the per-tick boost flag
        player.getPersistentData().m_128473_("evsavex:infernal_boosting");
        // A boosting tick leaves velocity and momentum unchanged here; only ticks without the flag
        // decay momentum or glide. Decay, steering and gliding mirror the Icarus branch of
        // onPlayerTick with the same constants.
        if (!ibBoosting) {
            if (ibMomentum > 0.01f && flightActive && player.m_21255_()) {
                ibMomentum *= 0.88f;
                player.getPersistentData().m_128350_("evsavex:infernal_momentum", ibMomentum);
                Vec3 delta = player.m_20184_();
                Vec3 look  = player.m_20154_();
                Vec3 hLook = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
                double curX2 = delta.f_82479_, curZ2 = delta.f_82481_;
                double steerRate2 = 0.15;
                double sx = curX2 + (hLook.f_82479_ * Math.sqrt(curX2*curX2 + curZ2*curZ2) - curX2) * steerRate2;
                double sz = curZ2 + (hLook.f_82481_ * Math.sqrt(curX2*curX2 + curZ2*curZ2) - curZ2) * steerRate2;
                double resid = 0.06 * ibMomentum;
                double nx = sx + look.f_82479_ * resid, nz = sz + look.f_82481_ * resid;
                double ny = delta.f_82480_;
                if (delta.f_82480_ < 0 && look.f_82480_ > -0.2) ny = delta.f_82480_ * (1.0 - ibMomentum * 0.5);
                player.m_20334_(nx, ny, nz);
                player.f_19864_ = true;
            } else {
                if (ibMomentum > 0) player.getPersistentData().m_128350_("evsavex:infernal_momentum", 0f);
                if (flightActive) {
                    Vec3 delta = player.m_20184_();
                    Vec3 look  = player.m_20154_();
                    Vec3 hLook = new Vec3(look.f_82479_, 0, look.f_82481_).m_82541_();
                    double curX2 = delta.f_82479_, curZ2 = delta.f_82481_;
                    double speed2 = Math.sqrt(curX2*curX2 + curZ2*curZ2);
                    double steerRate3 = 0.2;
                    double nx = curX2 + (hLook.f_82479_ * speed2 - curX2) * steerRate3;
                    double nz = curZ2 + (hLook.f_82481_ * speed2 - curZ2) * steerRate3;
                    double ny = delta.f_82480_;
                    if (delta.f_82480_ < 0 && look.f_82480_ > -0.3) ny = delta.f_82480_ * 0.4;
                    nx += look.f_82479_ * 0.05; nz += look.f_82481_ * 0.05;
                    double max3 = 0.6;
                    double h3 = Math.sqrt(nx*nx + nz*nz);
                    if (h3 > max3) { double sc = max3/h3; nx *= sc; nz *= sc; }
                    player.m_20334_(nx, ny, nz);
                    player.f_19864_ = true;
                }
            }
        }

        // Place fire under player during fall flight when the fire gamerule allows it
        if (flightActive && player.m_9236_() instanceof ServerLevel sl2) {
            // Checks the block under the feet and up to two more below it for the first block that
            // passes the state check. Fire goes above that block if the spot passes the check and
            // fire can stay there, and the loop stops at that block either way.
            if (sl2.m_46469_().m_46207_(ModGamerules.RULE_HEROESREBORN_FIRE)) {
                BlockPos belowPos = player.m_20183_().m_7495_();
                for (int dy = 0; dy < 3; dy++) {
                    BlockPos checkPos = belowPos.m_6625_(dy);
                    if (!sl2.m_8055_(checkPos).m_60795_()) {
                        BlockPos firePos = checkPos.m_7494_();
                        if (sl2.m_8055_(firePos).m_60795_()
                                && Blocks.f_50083_.m_7898_(Blocks.f_50083_.m_49966_(), sl2, firePos)) {
                            sl2.m_7731_(firePos, Blocks.f_50083_.m_49966_(), 3);
                        }
                        break;
                    }
                }
            }
        }
        // Water and rain: damage, drench and interrupt infernal flight
        if (player.m_20069_()) {
            // In water the player takes 2 damage and gets 100 ticks of Drenched every tick. The
            // rain check runs only when not in water and gives 1 damage and 60 ticks.
            player.m_6469_(player.m_269291_().m_269063_(), 2f);
            player.m_7292_(new MobEffectInstance(ModEffects.DRENCHED.get(),
                    100, 0, false, true, true));
            if (flightActive) {
                player.getPersistentData().m_128473_("evsavex:infernal_flight_active");
                player.m_36321_();
            }
        } else if (player.m_9236_() instanceof ServerLevel sl
                   && sl.m_46758_(player.m_20183_())) {
            // Raining under open sky
            player.m_6469_(player.m_269291_().m_269063_(), 1f);
            player.m_7292_(new MobEffectInstance(ModEffects.DRENCHED.get(),
                    60, 0, false, true, true));
            if (flightActive) {
                player.getPersistentData().m_128473_("evsavex:infernal_flight_active");
                player.m_36321_();
            }
        }

        // Drenched from any source also ends flight, which covers ticks after leaving water or
        // rain while the effect lasts.
        if (player.m_21023_(ModEffects.DRENCHED.get()) && flightActive) {
            player.getPersistentData().m_128473_("evsavex:infernal_flight_active");
            player.m_36321_();
        }

        // Sprint-dash fire damage during solar hours
        if (isDaytime && player.m_20142_()
                && !player.m_21023_(ModEffects.DRENCHED.get())) {
            int tick = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0;
            // On every third server tick, living entities within 3 blocks horizontally, from 1
            // below to 2 above, take 1 damage and are set on fire. The first particle kind shows
            // every dash tick and the second every other tick.
            if (tick % 3 == 0) {
                double dashRadius = 3.0;
                AABB dashBox = new AABB(
                        player.m_20185_() - dashRadius, player.m_20186_() - 1, player.m_20189_() - dashRadius,
                        player.m_20185_() + dashRadius, player.m_20186_() + 2, player.m_20189_() + dashRadius);
                for (Entity e : player.m_9236_().m_6249_(player, dashBox,
                        ent -> ent instanceof LivingEntity && ent.m_6084_())) {
                    e.m_20254_(1);
                    e.m_6469_(player.m_269291_().m_269549_(), 1.0f);
                }
            }
            if (player.m_9236_() instanceof ServerLevel sl) {
                sl.m_8767_(ParticleTypes.f_123744_,
                        player.m_20185_(), player.m_20186_() + 0.1, player.m_20189_(), 3, 0.2, 0.05, 0.2, 0.01);
                int tick2 = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0;
                if (tick2 % 2 == 0) {
                    sl.m_8767_(ParticleTypes.f_123762_,
                            player.m_20185_(), player.m_20186_() + 0.05, player.m_20189_(), 1, 0.15, 0.02, 0.15, 0.005);
                }
            }
        }

        // Infernal XP accumulation — only while infernal mode is active (fall flight or ground-slam AoE)
        boolean infernalActive = flightActive || abilityActive;
        // One XP per 20 active ticks, counted across separate flights because
        // evsavex:infernal_ticks is not reset here. Points go to evsavex:infernal_skill_points,
        // not the shared skill_points.
        if (infernalActive) {
            int infernalTicks = player.getPersistentData().m_128451_("evsavex:infernal_ticks") + 1;
            player.getPersistentData().m_128405_("evsavex:infernal_ticks", infernalTicks);
            if (infernalTicks % 20 == 0) { // every second
                int xp = player.getPersistentData().m_128451_("evsavex:infernal_xp") + 1;
                player.getPersistentData().m_128405_("evsavex:infernal_xp", xp);
                int earned = player.getPersistentData().m_128451_("evsavex:infernal_points_earned");
                // The threshold grows with points already earned: 10 XP for the first point, 30
                // for the second, 50 for the third.
                int threshold = getInfernalXpThreshold(earned);
                if (xp >= threshold) {
                    int pts = player.getPersistentData().m_128451_("evsavex:infernal_skill_points");
                    player.getPersistentData().m_128405_("evsavex:infernal_skill_points", pts + 1);
                    player.getPersistentData().m_128405_("evsavex:infernal_points_earned", earned + 1);
                    RequestInfernalSkillTreePacket.sendSync(serverPlayer);
                }
            }
        }

        // Heat Wave expanding ring — driven by a persistent tick counter
        int waveTimer = player.getPersistentData().m_128451_("evsavex:heat_wave_timer");
        // The timer value before it is lowered drives this tick's ring. At 12 the radius is 0. At
        // 6 the radius is 3, the wall about 1.18 high, with 58 points around and 3 layers. The
        // last tick drawn has timer 1 and radius 5.5.
        if (waveTimer > 0 && player.m_9236_() instanceof ServerLevel sl) {
            player.getPersistentData().m_128405_("evsavex:heat_wave_timer", waveTimer - 1);
            double wx = player.getPersistentData().m_128459_("evsavex:heat_wave_x");
            double wy = player.getPersistentData().m_128459_("evsavex:heat_wave_y");
            double wz = player.getPersistentData().m_128459_("evsavex:heat_wave_z");
            double maxRadius = 6.0;
            int maxTicks = 12;
            double progress = 1.0 - (double) waveTimer / maxTicks;
            double currentRadius = maxRadius * progress;
            double ringWidth = 0.5;
            double wallHeight = 0.3 + progress * progress * 3.5;
            int particlesPerRing = 28 + (int)(currentRadius * 10);
            for (int i = 0; i < particlesPerRing; i++) {
                double angle = (2 * Math.PI / particlesPerRing) * i;
                double r = currentRadius + (sl.f_46441_.m_188501_() - 0.5) * ringWidth;
                double px = wx + Math.cos(angle) * r;
                double pz = wz + Math.sin(angle) * r;
                int verticalLayers = Math.max(1, (int)(wallHeight * 3));
                for (int layer = 0; layer < verticalLayers; layer++) {
                    double layerY = wy + 0.1 + (wallHeight * layer / verticalLayers);
                    layerY += (sl.f_46441_.m_188501_() - 0.5) * 0.2;
                    // Higher layers move outward faster, from 0.03 at the bottom toward 0.09, and
                    // only the top layer gets upward speed.
                    double outSpeed = 0.03 + (layer / (double) verticalLayers) * 0.06;
                    double outVx = Math.cos(angle) * outSpeed;
                    double outVz = Math.sin(angle) * outSpeed;
                    double upV = (layer >= verticalLayers - 1) ? 0.04 : 0.0;
                    sl.m_8767_(ParticleTypes.f_123744_,
                            px + (sl.f_46441_.m_188501_() - 0.5) * 0.15,
                            layerY,
                            pz + (sl.f_46441_.m_188501_() - 0.5) * 0.15,
                            1, outVx, upV, outVz, 0.01);
                }
                // Every other point around the ring gets one more particle just above the wall.
                if (i % 2 == 0) {
                    sl.m_8767_(ParticleTypes.f_123762_,
                            px, wy + wallHeight + 0.2, pz,
                            1, 0.1, 0.15, 0.1, 0.02);
                }
            }
        }
    }

    /**
     * Returns the cumulative XP for the next Infernal point, where level is the number of points
     * already earned. The intervals are 10, then 20 twice, 50 for levels 3 to 7, 75 for 8 to 12,
     * 100 for 13 to 20 and 200 after that. Example: level 0 gives 10, level 2 gives 50, level 3
     * gives 100.
     */
    private static int getInfernalXpThreshold(int level) {
        int cumulative = 0;
        for (int i = 0; i <= level; i++) {
            int interval;
            if      (i == 0)     interval = 10;
            else if (i <= 2)     interval = 20;
            else if (i <= 7)     interval = 50;
            else if (i <= 12)    interval = 75;
            else if (i <= 20)    interval = 100;
            else                 interval = 200;
            cumulative += interval;
        }
        return cumulative;
    }

    /**
     * Undoes each side effect the login and tick code apply for the form, clears the morph keys,
     * and sets the cooldown end to now plus the cooldown for the unlock count. It then tells
     * clients the form is gone. Creative and spectator players keep their flight.
     */
    private static void demorphPlayer(ServerPlayer player, String mimicSel) {
        if (MimicHelper.isSmallMob(mimicSel)) MimicHelper.removeSmallMobReach(player);
        if (MimicHelper.isFlyingMob(mimicSel) && !player.m_7500_() && !player.m_5833_()) {
            player.m_150110_().f_35936_  = false;
            player.m_150110_().f_35935_  = false;
            player.m_6885_();
        }
        if (MimicHelper.isSlowFallMob(mimicSel)) player.m_21195_(MobEffects.f_19591_);
        if (MimicHelper.isWaterBreathingMob(mimicSel)) player.m_21195_(MobEffects.f_19608_);
        // The keys are cleared before m_6210_ so that onEntitySize, which reads
        // evsavex:mimic_selected, finds no form.
        player.getPersistentData().m_128473_("evsavex:mimic_selected");
        player.getPersistentData().m_128473_("evsavex:mimic_morph_active");
        player.getPersistentData().m_128350_("evsavex:mimic_endurance", 0f);
        long now = player.m_20194_() != null ? player.m_20194_().m_129921_() : 0L;
        int cooldownLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:mimic_cooldown_unlocks"));
        long cooldownTicks = MimicSkillHelper.getCooldownTicks(cooldownLevels);
        // Stored as an absolute server tick; onPlayerLogout later turns it into remaining ticks.
        player.getPersistentData().m_128356_("evsavex:mimic_cooldown_end", now + cooldownTicks);
        player.m_6210_();
        player.m_9236_().m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                ModSounds.MIMIC_DRINK.get(), SoundSource.PLAYERS, 1f, 0.7f);
        // Broadcast cleared form to tracking players so they see model revert immediately
        SyncMimicFormPacket sync = new SyncMimicFormPacket(player.m_20148_(), null);
        ModPackets.CHANNEL.send(
            PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), sync);
        // Sync endurance to 0 so the HUD bar clears immediately
        ModPackets.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> player),
            new SyncMimicEndurancePacket(0f));
    }

    /** True if the block can be destroyed by the waybig block-destruction pass. */
    private static boolean isBreakable(BlockState bs,
                                       ServerLevel level,
                                       BlockPos pos) {
        // Example: hardness 49.9 passes, while 50 or more and any negative value are rejected.
        float hardness = bs.m_60800_(level, pos);
        if (hardness < 0)   return false; // bedrock, barriers, etc.
        if (hardness >= 50f) return false; // obsidian and harder
        return true;
    }

    /** True for wood-family and similar tagged blocks that also count for the waybig destruction pass. */
    private static boolean isWoodLike(BlockState bs) {
        // Any one of these seven tags is enough.
        return bs.m_204336_(BlockTags.f_13106_)
            || bs.m_204336_(BlockTags.f_13090_)
            || bs.m_204336_(BlockTags.f_13096_)
            || bs.m_204336_(BlockTags.f_13097_)
            || bs.m_204336_(BlockTags.f_13098_)
            || bs.m_204336_(BlockTags.f_13095_)
            || bs.m_204336_(BlockTags.f_13102_);
    }

    // Grant advancements on picking up uru items or the super serum
    @SubscribeEvent
    public static void onItemPickup(EntityItemPickupEvent event) {
        Player player = event.getEntity();
        if (!(player instanceof ServerPlayer sp)) return;
        // Runs on every pickup event, so AdvancementHelper.grant is called again on repeat pickups
        // of the same items.
        Item picked = event.getItem().m_32055_().m_41720_();
        if (picked == ModItems.URU_ORE.get()
                || picked == ModItems.DEEPSLATE_URU_ORE.get()
                || picked == ModItems.RAW_URU.get()) {
            AdvancementHelper.grant(sp, "dwarven_secrets");
        }
        if (picked == ModItems.SUPER_SERUM.get()) {
            AdvancementHelper.grant(sp, "super_serum_obtain");
        }
    }

    // ── Ground Slam: swing while airborne and looking down with Mjolnir or Stormbreaker ──

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Any entity attack can start the slam; checkGroundSlam does all the filtering.
        checkGroundSlam(event.getEntity());
    }

    // Cancel left-click block for mage ward removal if wand is in ward mode with < 4 points
    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        // Ground slam check on left click
        if (event.getEntity() instanceof ServerPlayer) {
            // Only the slam check needs a server player; the wand check below runs for any player
            // this handler receives.
            checkGroundSlam(event.getEntity());
        }

        // Mage ward: cancel left-click on blocks if holding wand in ward mode without 4 points
        Player player = event.getEntity();
        ItemStack mainHand = player.m_21205_();
        if (mainHand.m_41720_() instanceof NoviceWandItem) {
            // Spell 0 with fewer than 4 stored points cancels the left-click; any other spell, or
            // 4 or more points, lets it through.
            int spell = NoviceWandItem.getSelectedSpell(mainHand);
            int count = NoviceWandItem.getWardPointCount(mainHand);
            // If in ward mode (spell 0) and don't have 4 points, cancel the action
            if (spell == 0 && count < 4) {
                event.setCanceled(true);
            }
        }
    }

    public static void checkGroundSlamInTick(Player player) {
        if (!(player instanceof ServerPlayer)) return; // Only server players
        // Trigger on the first tick of an arm swing
        if (player.f_20911_ && player.f_20913_ == 1) {
            // This tick path and the attack and left-click handlers can all reach checkGroundSlam
            // for one swing. The cooldown written on the first success makes the later calls
            // return.
            checkGroundSlam(player);
        }
    }

    /**
     * Fires the Ground Slam AoE: lightning damage, fire, lightning arcs, sounds and screen shake.
     * Returns early unless airborne, looking down, holding Mjolnir or Stormbreaker and off cooldown.
     */
    private static void checkGroundSlam(Player player) {
        if (!(player instanceof ServerPlayer sp)) return; // Only server players
        if (player.m_9236_().f_46443_) return;
        if (player.m_20096_()) return;
        // Player must be looking at the ground
        if (player.m_146909_() < 80f) return;

        // Must be holding Mjolnir or Stormbreaker
        Item mainItem = player.m_21205_().m_41720_();
        // Only the main hand counts here, unlike the fall-damage and grace checks, which also
        // accept the offhand.
        boolean holdingWeapon = mainItem instanceof MjolnirItem || mainItem instanceof StormBreakerItem;
        if (!holdingWeapon) return;

        // Cooldown tracked in level game time
        long now = player.m_9236_().m_46467_();
        long cooldownExpiry = player.getPersistentData().m_128454_(GROUND_SLAM_COOLDOWN_KEY);
        // The cooldown is written before any effect, so slams are at least 600 ticks apart in
        // level game time. The value lives in persistent data.
        if (now < cooldownExpiry) return;
        player.getPersistentData().m_128356_(GROUND_SLAM_COOLDOWN_KEY, now + 600L); // 30 s

        ServerLevel level = sp.m_284548_();

        // AoE lightning damage and fire
        AABB area = player.m_20191_().m_82400_(10.0);
        // Targets are all living entities other than the player, inside the player's box grown by
        // 10 blocks in every direction.
        List<LivingEntity> targets = level.m_6443_(
            LivingEntity.class, area,
            e -> e != player && e.m_6084_()
        );
        DamageSource lightningDmg = level.m_269111_().m_269548_();

        for (LivingEntity target : targets) {
            target.m_6469_(lightningDmg, 15f);
            // Adds 60 fire ticks to whatever burn time the target already has instead of replacing
            // it.
            target.m_7311_(target.m_20094_() + 60);

            // Each arc runs from just above the player's feet to the target's mid-height. One
            // packet per target goes to players within 64 blocks in this dimension.
            LightningArcPacket arcPacket =
                new LightningArcPacket(
                    player.m_20185_(), player.m_20186_() + 0.5, player.m_20189_(),
                    target.m_20185_(), target.m_20186_() + target.m_20206_() * 0.5, target.m_20189_()
                );
            ModPackets.CHANNEL.send(
                PacketDistributor.NEAR.with(() ->
                    new PacketDistributor.TargetPoint(
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), 64.0, level.m_46472_()
                    )
                ),
                arcPacket
            );
        }

        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_12090_, SoundSource.PLAYERS, 1.5f, 0.8f);
        level.m_5594_(null, player.m_20183_(),
            SoundEvents.f_12089_, SoundSource.PLAYERS, 2f, 0.6f);

        ScreenShakePacket shakePacket =
            new ScreenShakePacket(0.8f, 15);
        // Only the slamming player gets the screen shake.
        ModPackets.CHANNEL.send(
            PacketDistributor.PLAYER.with(() -> sp),
            shakePacket
        );
    }

    /**
     * Prevent explosion block/entity damage across ward boundaries.
     * Remove affected blocks and entities from the list if a ward wall blocks the explosion.
     */
    @SubscribeEvent
    public static void onExplosion(ExplosionEvent.Detonate event) {
        // Runs only when m_5776_ is false. Wards are searched in a cube reaching 100 blocks from
        // the blast, and only those with valid data and blockExplosions set count.
        if (event.getLevel().m_5776_()) return; // only server

        Explosion explosion = event.getExplosion();
        double expX = explosion.getPosition().f_82479_;
        double expY = explosion.getPosition().f_82480_;
        double expZ = explosion.getPosition().f_82481_;

        // Find nearby wards that block explosions (search a large area)
        double searchRadius = 100.0; // search for wards up to 100 blocks away
        AABB searchBox = new AABB(
            expX - searchRadius, expY - searchRadius, expZ - searchRadius,
            expX + searchRadius, expY + searchRadius, expZ + searchRadius
        );
        List<WardEntity> wards =
            event.getLevel().m_6443_(
                WardEntity.class,
                searchBox,
                w -> w.hasValidData() && w.getProperties().blockExplosions
            );

        if (wards.isEmpty()) return; // no explosion-blocking wards nearby

        // Remove affected entities that are on the far side of a ward
        event.getAffectedEntities().removeIf(entity -> {
            double entX = entity.m_20185_();
            double entZ = entity.m_20189_();
            double entY = entity.m_20186_();
            for (WardEntity ward : wards) {
                // A ward shields only positions within its vertical span. wallBetween then decides
                // in the XZ plane between the blast and the entity's position, and one matching
                // ward is enough to remove the entity.
                if (entY < ward.getBottomY() || entY > ward.getTopY()) continue;
                if (ward.wallBetween(expX, expZ, entX, entZ)) return true;
            }
            return false;
        });

        // Remove affected blocks that are on the far side of a ward
        event.getAffectedBlocks().removeIf(pos -> {
            // Blocks are tested at their centre, with the same span and wall test as entities; any
            // one ward between blast and block keeps the block from being affected.
            double bx = pos.m_123341_() + 0.5;
            double bz = pos.m_123343_() + 0.5;
            double by = pos.m_123342_() + 0.5;
            for (WardEntity ward : wards) {
                if (by < ward.getBottomY() || by > ward.getTopY()) continue;
                if (ward.wallBetween(expX, expZ, bx, bz)) return true;
            }
            return false;
        });
    }

}
