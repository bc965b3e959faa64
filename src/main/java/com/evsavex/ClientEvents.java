/*
 * Client-side Forge event handlers for the mod's abilities. Each client tick, onClientTick samples
 * the keys and mouse once and turns them into press edges through the was...Down fields. It
 * answers each edge by sending a packet, opening a screen or changing wand spell state, then
 * advances HUD timers and spawns morph and wing particles. The render hooks work as Pre/Post
 * pairs: onRenderPlayerPre applies the Thor flight tilt and Waybig or morph scaling, or it cancels
 * vanilla drawing and draws a cached mob entity posed as the player. onRenderPlayerPost or
 * endThorFlightRender then undoes exactly what Pre applied. The remaining handlers resize the
 * local player's hitbox, shake the camera, cap FOV and mute the fire overlay and fire sounds, all
 * reading the shared static state of the HUD classes.
 */
package com.evsavex;

import com.evsavex.client.EnderHud;
import com.evsavex.client.MimicHud;
import com.evsavex.client.MimicWheelScreen;
import com.evsavex.client.ModKeybinds;
import com.evsavex.client.MorphTransition;
import com.evsavex.client.SpectralHud;
import com.evsavex.client.SpellGestureTracker;
import com.evsavex.client.StaminaHud;
import com.evsavex.client.WaybigHud;
import com.evsavex.item.MjolnirItem;
import com.evsavex.item.StormBreakerItem;
import com.evsavex.network.IcarusBoostPacket;
import com.evsavex.network.InfernalBoostPacket;
import com.evsavex.network.InfernalClientState;
import com.evsavex.network.ModPackets;
import com.evsavex.network.StartIcarusFlightPacket;
import com.evsavex.network.StartInfernalFlightPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.LightLayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.RenderBlockScreenEffectEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.lwjgl.glfw.GLFW;

/**
 * Registered on the Forge event bus for the client distribution only, so every handler here is
 * static and works through the static fields below.
 */
@Mod.EventBusSubscriber(modid = "evsavex", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class ClientEvents {
    /**
     * Cache of ModelPart fields per model class for resetModelPartVisibility; computeIfAbsent
     * builds each class's array once, and every later frame reuses it.
     */
    private static final java.util.Map<Class<?>, java.lang.reflect.Field[]> MODEL_PART_FIELDS = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Declared fields of the walk-animation object's class, filled on the first syncWalkAnimation
     * call and reused afterwards; volatile so an array filled by one thread is visible to others.
     */
    private static volatile java.lang.reflect.Field[] walkAnimFields = null;
    /**
     * Jump key state from the previous tick; together with lastSpacePressTime it turns the held
     * key into press edges for the double-tap flight checks.
     */
    private static boolean wasJumpingLastTick = false;
    /**
     * Time in milliseconds of the last unpaired airborne Space press. Both the Icarus and the
     * Infernal double-tap checks read and write it, and a completed double-tap resets it to 0 so
     * the next press starts a new pair.
     */
    private static long lastSpacePressTime = 0L;
    /**
     * Presses at 1000 ms and 1350 ms are 350 apart, inside the inclusive 400 limit, so they count
     * as a double-tap; presses at 1000 and 1450 do not.
     */
    private static final long DOUBLE_TAP_MS = 400L;

    /**
     * Each was...Down field holds its key's state from the previous tick. A key counts as just
     * pressed only when it is down now and was up then, so holding a key fires its action once.
     */
    private static boolean wasAltDown = false;
    private static boolean wasCapsDown = false;
    private static boolean wasTabDown = false;
    private static boolean wasRecallDown = false;
    private static boolean wasWandSpellDown = false;
    private static boolean wasFreezeDown = false;
    /**
     * Consecutive ticks the ward shutdown key has been held with the wand in hand and no screen
     * open; any other tick resets it to 0.
     */
    private static int wardShutdownHoldTicks = 0;

    /**
     * Left mouse button state from the previous tick, read straight from GLFW rather than through
     * a key mapping.
     */
    private static boolean wasLeftClickDown = false;

    // Wand drawing spell state
    private static boolean wasUsingWand = false;

    // Ward entity deletion double-tap tracking
    private static boolean wasWardDeleteDown = false;
    /**
     * Time of the first ward-delete press that is waiting for its pair; reset to 0 after a
     * double-tap is handled.
     */
    private static long lastWardDeletePressTime = 0L;
    /**
     * Pairs must be strictly less than 400 ms apart, unlike the Space check, which also accepts
     * exactly 400.
     */
    private static final long WARD_DELETE_DOUBLE_TAP_MS = 400L;

    // Thor flight client state
    public static boolean isThorFlying = false;
    /**
     * Ticks Space has been held on the ground with Mjolnir or Storm Breaker in the main hand; a
     * count of 60 or more when the hold ends sends the jump boost.
     */
    private static int thorFlightChargeTicks = 0;
    public static int thorFlightTicks = 0; // for third-person render tilt

    /**
     * Walk distance seen at the end of the previous tick, used to cap how fast it changes while
     * WaybigHud.mode is 1.
     */
    private static float prevWalkDist = 0.0f;
    // Infernal flight sound
    private static com.evsavex.client.InfernalFlightSound infernalFlightSound = null;

    // Screen shake
    public static int shakeTicksRemaining = 0;
    /**
     * Peak camera offset in degrees passed to startScreenShake; onComputeCameraAngles scales it
     * down as the remaining ticks run out.
     */
    public static float shakeIntensity = 0.0f;
    /**
     * Length of the current shake, kept so the fade can be computed as remaining ticks divided by
     * total ticks; a value of 0 turns the shake math off.
     */
    private static int shakeMaxTicks = 0;
    /**
     * Shared unseeded random source for the shake jitter, so no two shakes follow the same
     * pattern.
     */
    private static final java.util.Random shakeRandom = new java.util.Random();

    /**
     * Runs once per client tick in the END phase and drives all input handling. It samples every
     * key once, derives press edges, sends packets or opens screens in a fixed order, stores the
     * key states for the next tick, then advances client-side timers and spawns effect particles.
     * The order matters wherever one step changes state that a later step reads, such as the
     * current screen or the primed spell.
     */
    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Forge fires the tick event in both the START and END phases; returning on START keeps
        // every counter here advancing once per tick instead of twice.
        if (event.phase != TickEvent.Phase.END) return;

        Minecraft mc = Minecraft.m_91087_();
        net.minecraft.client.player.LocalPlayer player = mc.f_91074_;
        // With no local player the edge state is cleared, so a key still held when a player
        // appears is treated as a fresh press.
        if (player == null) {
            wasJumpingLastTick = false;
            wasAltDown = false;
            wasCapsDown = false;
            wasTabDown = false;
            wasRecallDown = false;
            wasLeftClickDown = false;
            wasUsingWand = false;
            wardShutdownHoldTicks = 0;
            wasWardDeleteDown = false;
            return;
        }

        // Window handle for the raw GLFW queries below, which read the keyboard and mouse directly
        // instead of through key mappings.
        long win = mc.m_91268_().m_85439_();
        boolean altDown = ModKeybinds.ABILITY_KEY.m_90857_();
        boolean capsDown = ModKeybinds.SECONDARY_ABILITY_KEY.m_90857_();
        boolean tabDown = InputConstants.m_84830_(win, 258); // Direct Tab key check
        boolean recallDown = ModKeybinds.RECALL_WEAPON_KEY.m_90857_();
        boolean wandSpellDown = ModKeybinds.WAND_SPELLS_KEY.m_90857_();
        boolean leftClickDown = GLFW.glfwGetMouseButton(mc.m_91268_().m_85439_(), GLFW.GLFW_MOUSE_BUTTON_LEFT)
                == GLFW.GLFW_PRESS;

        // Each ...Just flag is true only on the first tick of a press: Alt held for five ticks
        // gives altJust true on the first tick and false on the other four.
        boolean altJust = altDown && !wasAltDown;
        boolean capsJust = capsDown && !wasCapsDown;
        boolean tabJust = tabDown && !wasTabDown;
        boolean recallJust = recallDown && !wasRecallDown;
        boolean wandSpellJust = wandSpellDown && !wasWandSpellDown;
        // Only the main hand is checked for the novice wand, so a wand in the offhand enables none
        // of the wand controls below.
        boolean holdingWand = player.m_21205_().m_150930_(com.evsavex.ModItems.NOVICE_WAND.get());
        boolean leftClickJust = leftClickDown && !wasLeftClickDown;

        // Cast a primed spell via left click
        if (holdingWand && mc.f_91080_ == null && leftClickJust && SpellGestureTracker.isSpellPrimed()) {
            // A primed fireball is cast and consumed on a single click. A primed ward is not
            // consumed here: each click adds a corner point, and the ward itself is cast later by
            // the right-click branch below.
            SpellGestureTracker.DetectedPattern primed = SpellGestureTracker.primedSpell;
            if (primed == SpellGestureTracker.DetectedPattern.FIREBALL) {
                com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                        new com.evsavex.network.CastFireballPacket());
                SpellGestureTracker.consumePrimed();
            } else if (primed == SpellGestureTracker.DetectedPattern.WARD) {
                // Corner points already stored on the held wand item. Clicks after the fourth
                // point are dropped on the client: with three points stored, one more click is
                // sent and the next one is ignored.
                int count = com.evsavex.item.NoviceWandItem.getWardPointCount(player.m_21205_());
                if (count < 4) {
                    // Use the targeted block if there is one
                    if (mc.f_91077_ != null
                            && mc.f_91077_.m_6662_() == net.minecraft.world.phys.HitResult.Type.BLOCK) {
                        // When the crosshair is on a block, the packet carries that block's
                        // position; otherwise the packet is sent without a position.
                        net.minecraft.world.phys.BlockHitResult bhr = (net.minecraft.world.phys.BlockHitResult) mc.f_91077_;
                        BlockPos target = bhr.m_82425_();
                        com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.WardPlacePointPacket(target));
                    } else {
                        com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.WardPlacePointPacket());
                    }
                }
            }
        }

        // Right-click while wand is in hand AND ward was primed → cast ward immediately
        boolean isUsingWand = holdingWand && player.m_6117_() &&
                player.m_21211_().m_150930_(com.evsavex.ModItems.NOVICE_WAND.get()) &&
                mc.f_91080_ == null;

        // isUsingWand is true while the main-hand wand is being used and no screen is open, and
        // comparing it with wasUsingWand gives the start, continue and stop edges. The branches
        // exclude each other, so a right-click while a ward is primed casts the ward and does not
        // also start a new stroke.
        if (isUsingWand && !wasUsingWand && SpellGestureTracker.primedSpell == SpellGestureTracker.DetectedPattern.WARD) {
            // Right-click while ward is primed → cast immediately
            com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                    new com.evsavex.network.CastWardByRunePacket());
            SpellGestureTracker.consumePrimed();
            player.m_5810_();
        } else if (isUsingWand && !wasUsingWand) {
            // Just started using wand → start normal drawing stroke
            SpellGestureTracker.startStroke(player);
        } else if (isUsingWand && SpellGestureTracker.drawing) {
            // Still drawing → sample point
            SpellGestureTracker.samplePoint(player);
        } else if (!isUsingWand && wasUsingWand && SpellGestureTracker.drawing) {
            // Just stopped using wand → finalize stroke (pattern detection + prime)
            SpellGestureTracker.DetectedPattern pattern = SpellGestureTracker.finalizeStroke(player.f_19797_);
            // Only FIREBALL and WARD are stored as primed, with the tick they were primed at for
            // tickPrimed to check, and each shows a status message. INVISIBILITY is sent to the
            // server at once. Any other result of finalizeStroke matches no case and does nothing.
            switch (pattern) {
                case FIREBALL -> {
                    SpellGestureTracker.primedSpell = pattern;
                    SpellGestureTracker.primedTick = player.f_19797_;
                    player.m_5661_(
                            net.minecraft.network.chat.Component.m_237113_("Fireball primed - left click to cast"), true);
                }
                case WARD -> {
                    SpellGestureTracker.primedSpell = pattern;
                    SpellGestureTracker.primedTick = player.f_19797_;
                    player.m_5661_(net.minecraft.network.chat.Component
                            .m_237113_("Ward primed - left click corners, right click to cast"), true);
                }
                case INVISIBILITY -> {
                    com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                            new com.evsavex.network.CastInvisibilityPacket());
                }
            }
        }

        // Cancel incomplete drawing when wand is no longer held
        if (!holdingWand && SpellGestureTracker.drawing) {
            // A stroke in progress is dropped as soon as the wand leaves the main hand, before its
            // release edge could finalize it.
            SpellGestureTracker.cancelStroke();
        }

        // Wand no longer held — clear all lines and primed state
        if (!holdingWand && (!SpellGestureTracker.strokes.isEmpty() || SpellGestureTracker.isSpellPrimed())) {
            // Runs after the cancel above, so finished strokes and any primed spell are both wiped
            // when the wand is put away.
            SpellGestureTracker.clearAll();
        }

        // Stored here rather than with the other key states at the end, because only the wand
        // branches above read it.
        wasUsingWand = isUsingWand;

        // Tick stroke expiry, flash and primed state
        SpellGestureTracker.tickStrokes(player.f_19797_);
        SpellGestureTracker.tickFlash();
        // These timers take the player's tick count, so they advance only while a player exists.
        SpellGestureTracker.tickPrimed(player.f_19797_);

        // Double-tap detection for ward entity deletion
        boolean wardShutdownDown = ModKeybinds.WARD_SHUTDOWN_KEY.m_90857_();
        // One key drives two actions: a press edge feeds the double-tap delete check, and holding
        // the key feeds the shutdown counter below, so the first tap of a double-tap also starts a
        // hold count.
        boolean wardDeleteJust = wardShutdownDown && !wasWardDeleteDown;

        if (wardDeleteJust && holdingWand && mc.f_91080_ == null) {
            long now = System.currentTimeMillis();
            // The first tap stores its time. A second tap less than 400 ms later triggers deletion
            // and clears the time, so a third quick tap starts a new pair instead of deleting
            // again.
            if (now - lastWardDeletePressTime < WARD_DELETE_DOUBLE_TAP_MS) {
                // Double-tap detected: delete the targeted ward or the closest own ward in view
                if (mc.f_91077_ != null && mc.f_91077_.m_6662_() == net.minecraft.world.phys.HitResult.Type.ENTITY) {
                    // Targeting a ward entity specifically
                    net.minecraft.world.phys.EntityHitResult entityHit = (net.minecraft.world.phys.EntityHitResult) mc.f_91077_;
                    // Only a WardEntity under the crosshair is sent; aiming at any other entity
                    // sends nothing and does not fall back to the search below.
                    net.minecraft.world.entity.Entity target = entityHit.m_82443_();
                    if (target instanceof com.evsavex.entity.WardEntity) {
                        com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.WardDeleteTargetPacket(target.m_19879_()));
                    }
                } else {
                    // NOT targeting a ward — find nearest ward within range and send its entity ID
                    net.minecraft.world.phys.Vec3 eye = player.m_20299_(1.0f);
                    net.minecraft.world.phys.Vec3 look = player.m_20252_(1.0f);
                    net.minecraft.world.phys.Vec3 rayEnd = eye.m_82549_(look.m_82490_(64.0));

                    // Search for own wards in a box around the player
                    net.minecraft.world.phys.AABB searchBox = player.m_20191_().m_82377_(64.0, 64.0, 64.0);
                    // Candidates are wards inside the player's box grown by 64 blocks each way
                    // whose owner UUID equals the player's, so other players' wards are never
                    // chosen.
                    java.util.List<com.evsavex.entity.WardEntity> wards = player.m_9236_()
                            .m_6443_(
                                    com.evsavex.entity.WardEntity.class,
                                    searchBox,
                                    w -> player.m_20148_().equals(w.getOwnerUUID()));

                    com.evsavex.entity.WardEntity closest = null;
                    double closestDist = Double.MAX_VALUE;
                    for (com.evsavex.entity.WardEntity w : wards) {
                        // The limit is written as 64 squared, so this distance is compared as a
                        // squared value, which avoids a square root for each ward.
                        double dist = w.m_20280_(player);
                        if (dist < closestDist && dist < 64.0 * 64.0) {
                            // Check if ward is roughly in look direction
                            net.minecraft.world.phys.Vec3 toWard = w.m_20182_().m_82546_(eye).m_82541_();
                            if (look.m_82526_(toWard) > 0.8) { // ~36 degree cone
                                // Among the wards inside the cone the nearest one wins, and a
                                // closer ward outside the cone is passed over. For example, a ward
                                // 10 blocks away at 50 degrees off the look vector (dot product
                                // about 0.64) loses to one 30 blocks away straight ahead.
                                closest = w;
                                closestDist = dist;
                            }
                        }
                    }
                    if (closest != null) {
                        com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.WardDeleteTargetPacket(closest.m_19879_()));
                    }
                }
                lastWardDeletePressTime = 0L;
            } else {
                lastWardDeletePressTime = now;
            }
        }
        // Updated after the double-tap check and before the hold counter, which reads the live key
        // state rather than this edge.
        wasWardDeleteDown = wardShutdownDown;

        // Ward shutdown: hold the key for 20 ticks to shut down wards
        if (wardShutdownDown && holdingWand && mc.f_91080_ == null) {
            wardShutdownHoldTicks++;
            // Equality rather than >= sends the shutdown packet exactly once per hold: the counter
            // keeps rising past 20 while the key stays down and returns to 0 on release. At 20
            // client ticks per second, this takes one second of holding.
            if (wardShutdownHoldTicks == 20) {
                com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                        new com.evsavex.network.WardShutdownPacket());
            }
        } else {
            wardShutdownHoldTicks = 0;
        }

        // Mjolnir-specific controls: if either hand holds Mjolnir or Storm Breaker,
        // disable form transform and Waybig toggle to avoid conflicts.
        boolean holdingMjolnir = player.m_21205_().m_41720_() instanceof MjolnirItem ||
                player.m_21206_().m_41720_() instanceof MjolnirItem ||
                player.m_21205_().m_41720_() instanceof StormBreakerItem ||
                player.m_21206_().m_41720_() instanceof StormBreakerItem;

        // Recall key → recall thrown weapon
        if (recallJust && mc.f_91080_ == null) {
            // Recall needs no weapon in hand; any press with no screen open sends the packet.
            com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                    new com.evsavex.network.RecallMjolnirPacket());
        }
        if (wandSpellJust && holdingWand && mc.f_91080_ == null) {
            // Opens the spell scroll screen; on the following ticks the controls that require no
            // open screen then do nothing.
            mc.m_91152_(new com.evsavex.client.SpellScrollScreen());
        }

        // Thor jump boost charging - hold Space on ground for 3 seconds when holding
        // Mjolnir or Storm Breaker
        boolean holdingWeaponMainHand = player.m_21205_().m_41720_() instanceof MjolnirItem ||
                player.m_21205_().m_41720_() instanceof StormBreakerItem;
        // Reads the same jump key mapping that the double-tap checks use further down.
        boolean spaceHeld = mc.f_91066_.f_92089_.m_90857_();
        // Charging continues only while all four conditions hold. The first tick on which any of
        // them fails, such as releasing Space, leaving the ground, switching items or opening a
        // screen, ends the charge.
        if (holdingWeaponMainHand && spaceHeld && player.m_20096_() && mc.f_91080_ == null) {
            thorFlightChargeTicks++;
        } else {
            // The boost fires when the hold ends, not when the threshold is reached: an 80-tick
            // hold sends one packet on release, and a 59-tick hold sends none. The weapon is
            // checked again, so switching items ends the charge without a boost.
            if (thorFlightChargeTicks >= 60 && holdingWeaponMainHand) {
                com.evsavex.network.ModPackets.CHANNEL
                        .sendToServer(new com.evsavex.network.ThorJumpBoostPacket());
            }
            thorFlightChargeTicks = 0;
        }
        // Secondary ability key with Mjolnir or Storm Breaker in the main hand → Thor flight on or off
        if (capsJust && holdingWeaponMainHand && mc.f_91080_ == null) {
            // The packet carries the requested new state and the current look direction. The local
            // flag is flipped right after without waiting for a reply, and the render tilt reads
            // that flag.
            net.minecraft.world.phys.Vec3 look = player.m_20154_();
            ModPackets.CHANNEL.sendToServer(new com.evsavex.network.ThorFlightPacket(!isThorFlying,
                    (float) look.f_82479_, (float) look.f_82480_, (float) look.f_82481_));
            isThorFlying = !isThorFlying;
        }
        // Counts flight ticks for the render tilt: after 5 ticks of flight it is 5, which gives a
        // tilt progress of 0.25 in onRenderPlayerPre.
        thorFlightTicks = isThorFlying ? thorFlightTicks + 1 : 0;

        // Alt press (main ability key) → toggle Mimic Wheel (only if not holding
        // Mjolnir)
        if (!holdingMjolnir) {
            // The wheel toggles run before the ability block. Opening a wheel sets the current
            // screen, so the block's no-screen check then skips the ability for that same press.
            if (altJust && MimicHud.hasMimicSerum) {
                if (mc.f_91080_ instanceof MimicWheelScreen) {
                    mc.m_91152_(null);
                } else if (mc.f_91080_ == null) {
                    // The wheel gets its own copy of the unlocked mob list, taken at the moment it
                    // opens.
                    mc.m_91152_(new MimicWheelScreen(new ArrayList<>(MimicHud.unlockedMobs)));
                }
            }
            // Alt press → toggle Icarus Wing Wheel (only if Mimic Serum not active AND
            // Icarus Serum taken)
            if (altJust && !MimicHud.hasMimicSerum && StaminaHud.hasIcarusSerum) {
                if (mc.f_91080_ instanceof com.evsavex.client.IcarusWingWheelScreen) {
                    mc.m_91152_(null);
                } else if (mc.f_91080_ == null) {
                    mc.m_91152_(new com.evsavex.client.IcarusWingWheelScreen());
                }
            }
            // Alt or Caps → serum abilities when no screen is open
            if (mc.f_91080_ == null) {
                // Alt → heat blast, Waybig toggle, spectral phase or ender teleport
                if (altJust && !MimicHud.hasMimicSerum) {
                    // Alt picks one ability by priority: Infernal when flight is allowed, then
                    // Waybig, then Spectral. The ender teleport packet is sent whenever none of
                    // those three conditions holds.
                    if (InfernalClientState.hasInfernalSerum && InfernalClientState.canFly) {
                        ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.HeatBlastPacket());
                    } else if (WaybigHud.hasWaybigSerum) {
                        com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.WaybigTogglePacket(2));
                    } else if (SpectralHud.hasSpectralSerum) {
                        ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.SpectralPhasePacket());
                    } else {
                        ModPackets.CHANNEL.sendToServer(new com.evsavex.network.EnderTeleportPacket());
                    }
                }
                // Caps → heat wave, Waybig toggle, or Mind screen if ender serum taken and
                // at least one mind perk unlocked
                if (capsJust) {
                    // Caps follows the same Infernal-then-Waybig priority. The Ender mind screen
                    // needs at least one bit set in mindBits, and when none of the conditions
                    // holds, nothing happens.
                    if (InfernalClientState.hasInfernalSerum && InfernalClientState.canFly) {
                        ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.HeatWavePacket());
                    } else if (WaybigHud.hasWaybigSerum) {
                        com.evsavex.network.ModPackets.CHANNEL.sendToServer(
                                new com.evsavex.network.WaybigTogglePacket(1));
                    } else if (EnderHud.hasEnderSerum
                            && Integer.bitCount(
                                    com.evsavex.client.EnderSkillTreeScreen.mindBits) >= 1) {
                        mc.m_91152_(new com.evsavex.client.EnderMindScreen());
                    }
                }

            }
        }

        // Previous-tick key states are saved only after every press check above has read them.
        wasAltDown = altDown;
        wasCapsDown = capsDown;
        wasTabDown = tabDown;
        wasRecallDown = recallDown;
        wasWandSpellDown = wandSpellDown;
        wasLeftClickDown = leftClickDown;

        // Waybig: prevent crawling so hitbox doesn't collapse to a pancake
        if (WaybigHud.mode == 2 &&
                player.m_20089_() == net.minecraft.world.entity.Pose.SWIMMING &&
                !player.m_20069_() && !player.m_20077_()) {
            // Applied every tick, so the pose is forced back to standing each time it becomes
            // SWIMMING under these conditions.
            player.m_20124_(net.minecraft.world.entity.Pose.STANDING);
        }

        // Stop vanilla crawling for small mob forms
        if (MimicHud.hasMimicSerum && MimicHelper.isSmallMob(MimicHud.selectedMob) &&
                player.m_20089_() == net.minecraft.world.entity.Pose.SWIMMING &&
                !player.m_20069_() && !player.m_20077_()) {
            player.m_20124_(net.minecraft.world.entity.Pose.STANDING);
        }
        // Limit walk distance change per tick in small form
        if (WaybigHud.mode == 1) {
            // Example: with prevWalkDist at 10.0 and a new walk distance of 10.6, delta is 0.6,
            // above the 0.25 cap, so the value is set to 10.25. A negative jump is capped the same
            // way through signum.
            float delta = player.f_19787_ - prevWalkDist;
            float maxDelta = 0.25f;
            if (Math.abs(delta) > maxDelta) {
                player.f_19787_ = prevWalkDist + Math.signum(delta) * maxDelta;
            }
        }
        // Recorded every tick in any mode, so the cap starts from a current value when mode 1
        // begins.
        prevWalkDist = player.f_19787_;

        // Disable Vanilla Flying if Icarus or Infernal serum is taken
        if (player.m_150110_().f_35935_ && !player.m_7500_() && !player.m_5833_()
                && (StaminaHud.hasIcarusSerum || InfernalClientState.hasInfernalSerum)) {
            // Clears the vanilla flying flag on each tick it is set while either serum is held,
            // unless one of the two player checks before it exempts the player.
            player.m_150110_().f_35935_ = false;
        }

        // Detection logic for double-tap Space
        boolean isJumping = mc.f_91066_.f_92089_.m_90857_();
        // The same edge feeds both the Icarus and the Infernal checks below.
        boolean justPressed = isJumping && !wasJumpingLastTick;
        wasJumpingLastTick = isJumping;

        // Counts only presses made in the air, out of water and while m_21255_ is false; a press
        // on the ground neither triggers nor arms the double-tap.
        if (justPressed && StaminaHud.hasIcarusSerum && !player.m_21255_() && !player.m_20096_()
                && !player.m_20069_()) {
            long now = System.currentTimeMillis();
            if (now - lastSpacePressTime <= DOUBLE_TAP_MS) {
                // Double-tap detected
                ModPackets.CHANNEL.sendToServer(new StartIcarusFlightPacket());
                if (!player.m_7500_())
                    player.m_150110_().f_35935_ = false;
                lastSpacePressTime = 0;
            } else {
                lastSpacePressTime = now;
            }
        }

        // Infernal double-tap fly (not already gliding, airborne, not in water)
        if (justPressed && InfernalClientState.hasInfernalSerum && InfernalClientState.canFly
                && !player.m_21255_() && !player.m_20096_() && !player.m_20069_()) {
            long now = System.currentTimeMillis();
            // Reads and writes the same lastSpacePressTime as the Icarus check above, so with both
            // serums a single press is timed by both blocks in the same tick.
            if (now - lastSpacePressTime <= DOUBLE_TAP_MS) {
                ModPackets.CHANNEL.sendToServer(new StartInfernalFlightPacket());
                if (!player.m_7500_())
                    player.m_150110_().f_35935_ = false;
                lastSpacePressTime = 0;
            } else {
                lastSpacePressTime = now;
            }
        }

        // Icarus Nitro boost
        boolean boosting = player.m_21255_() && mc.f_91066_.f_92085_.m_90857_() && StaminaHud.stamina > 0;
        // The boost flag is written every tick, so StaminaHud sees it drop on the first tick any
        // of the three conditions fails, including stamina reaching 0.
        StaminaHud.isBoosting = boosting;
        if (boosting) {
            // Sent once per tick for as long as the boost lasts, so a two-second boost sends about
            // 40 packets.
            ModPackets.CHANNEL.sendToServer(new IcarusBoostPacket());
        }

        // Infernal Nitro boost (Infernal fly, no stamina needed)
        if (player.m_21255_() && mc.f_91066_.f_92085_.m_90857_() && InfernalClientState.hasInfernalSerum
                && InfernalClientState.canFly) {
            // Also sent every tick, with no stamina check; with both serums this packet and the
            // Icarus boost can go out in the same tick.
            ModPackets.CHANNEL.sendToServer(new InfernalBoostPacket());
        }

        // Spectral Phase timer tick (client-side)
        if (SpectralHud.phasing && SpectralHud.phaseTicksRemaining > 0) {
            // Client-side countdowns: each one decrements by one per tick and stops at 0.
            SpectralHud.phaseTicksRemaining--;
        }
        if (WaybigHud.cooldownTicksRemaining > 0) {
            WaybigHud.cooldownTicksRemaining--;
        }

        // Infernal flame intensity tick
        if (InfernalClientState.hasInfernalSerum) {
            InfernalClientState.tickFlameIntensity(player.m_21255_());
        } else {
            // Without the serum the flame intensity is set straight to 0 instead of being passed
            // through tickFlameIntensity.
            InfernalClientState.flameIntensity = 0f;
        }

        // Infernal looping flight sound — start when gliding and no sound is playing
        if (InfernalClientState.hasInfernalSerum && player.m_21255_()
                && (infernalFlightSound == null || infernalFlightSound.m_7801_())) {
            // A new looping sound is created only when none exists or the previous one reports
            // finished through m_7801_, so one sound at most is started per gap in playback.
            infernalFlightSound = new com.evsavex.client.InfernalFlightSound(player);
            mc.m_91106_().m_120367_(infernalFlightSound);
        }

        // Morph transition tick & visuals
        MorphTransition.tickAll();
        // Refresh hitbox and eye height every tick during morph
        if (com.evsavex.client.MorphTransition.isActive(player.m_20148_())) {
            player.m_6210_();
        }
        // Effects are spawned for every active transition, the local player's and other players'.
        // A transition whose intensity at partial tick 1.0 is 0.01 or less spawns nothing.
        for (java.util.Map.Entry<java.util.UUID, MorphTransition> entry : MorphTransition.active.entrySet()) {
            MorphTransition t = entry.getValue();
            float intensity = t.getIntensity(1.0f);
            if (intensity <= 0.01f)
                continue;

            Entity target = null;
            // Other players are found by a linear search through the client world's entities for a
            // matching UUID; a transition whose entity is not found is skipped.
            if (player.m_20148_().equals(entry.getKey())) {
                target = player;
            } else if (mc.f_91073_ != null) {
                for (Entity e : mc.f_91073_.m_104735_()) {
                    if (e.m_20148_().equals(entry.getKey())) {
                        target = e;
                        break;
                    }
                }
            }
            if (target == null)
                continue;

            double px = target.m_20185_();
            double py = target.m_20186_();
            double pz = target.m_20189_();

            // Swarming portal particles
            int portalCount = (int) (intensity * 10);
            // Particle counts scale with intensity and are truncated: at 0.75 this spawns 7 portal
            // and 3 witch particles per tick, and at 0.09 it spawns none of either.
            for (int i = 0; i < portalCount; i++) {
                double ox = (Math.random() - 0.5) * 1.6;
                double oy = Math.random() * 1.8;
                double oz = (Math.random() - 0.5) * 1.6;
                // The horizontal velocity is -0.4 times the offset, so the particles drift back
                // toward the centre while rising slightly.
                mc.f_91073_.m_7106_(ParticleTypes.f_123760_, px + ox, py + oy, pz + oz, -ox * 0.4, 0.05, -oz * 0.4);
            }

            // Secondary swirls for more volume
            int witchCount = (int) (intensity * 4);
            for (int i = 0; i < witchCount; i++) {
                double ox = (Math.random() - 0.5) * 1.2;
                double oy = Math.random() * 1.6;
                double oz = (Math.random() - 0.5) * 1.2;
                mc.f_91073_.m_7106_(ParticleTypes.f_123771_, px + ox, py + oy, pz + oz, 0, 0.02, 0);
            }

            // An extra burst of 14 particles on each tick while the reform phase's tick count is 2
            // or less.
            if (t.phase == MorphTransition.Phase.REFORM && t.ticksInPhase <= 2) {
                for (int i = 0; i < 14; i++) {
                    double ox = (Math.random() - 0.5) * 1.0;
                    double oy = Math.random() * 1.5;
                    double oz = (Math.random() - 0.5) * 1.0;
                    mc.f_91073_.m_7106_(ParticleTypes.f_123745_, px + ox, py + oy, pz + oz, ox * 0.15, 0.08,
                            oz * 0.15);
                }
            }
        }

        // Icarus wing style 1: particles trailing from the wing tips
        if (StaminaHud.hasIcarusSerum && StaminaHud.wingStyle == 1 && player.m_21255_()
                && mc.f_91073_ != null) {
            // Wing tips are placed in body space and rotated by body yaw: local x maps along (cos,
            // sin) and local z along (-sin, cos). At yaw 0 the tips sit 1.2 blocks to either side,
            // 0.5 out along z and 0.2 above the feet (1.0 - 0.8).
            float bodyYaw = (float) Math.toRadians(player.f_20883_);
            double sinY = Math.sin(bodyYaw);
            double cosY = Math.cos(bodyYaw);
            double[][] offsets = { { 1.2, -0.8, 0.5 }, { -1.2, -0.8, 0.5 } };
            for (double[] off : offsets) {
                double wx = player.m_20185_() + off[0] * cosY - off[2] * sinY;
                double wy = player.m_20186_() + 1.0 + off[1];
                double wz = player.m_20189_() + off[0] * sinY + off[2] * cosY;
                // Three jittered pairs per tip per tick, which makes six particles on each side,
                // all drifting along the body direction (sinY, cosY).
                for (int i = 0; i < 3; i++) {
                    double spread = 0.15;
                    double ox = (Math.random() - 0.5) * spread;
                    double oy = (Math.random() - 0.5) * spread;
                    double oz = (Math.random() - 0.5) * spread;
                    mc.f_91073_.m_7106_(ParticleTypes.f_123744_, wx + ox, wy + oy, wz + oz,
                            sinY * 0.08, -0.02, cosY * 0.08);
                    mc.f_91073_.m_7106_(ParticleTypes.f_175834_, wx + ox * 2, wy + oy, wz + oz * 2,
                            sinY * 0.12, -0.01, cosY * 0.12);
                }
            }
        }
    }

    private static final java.util.Random tendrilRng = new java.util.Random(42L);

    // Third-person Thor flight tilt: save/restore walkAnimation state.
    // Horizontal tilt is applied via PoseStack (translate up 0.9 + rotate X
    // + translate back)
    // so the model pivots around the torso, NOT feet/legs.
    private static float savedWalkAnimSpeed = 0;
    /**
     * Walk speed and attack animation values taken in onRenderPlayerPre before they are zeroed,
     * and restored by endThorFlightRender. Only one set exists, so it holds the values of
     * whichever player is being rendered right now.
     */
    private static float savedAttackAnim = 0;
    /**
     * Whether the current Pre pushed a pose and zeroed the animation. It is set on every Pre and
     * read by endThorFlightRender, so a pop happens only when a push did.
     */
    private static boolean thorFlightRenderActive = false;

    /**
     * Runs before each player is drawn. It first applies the Thor flight tilt inside a pushed
     * pose, then takes one of three paths. It either scales the pose for Waybig or for a human
     * phase of a morph and lets vanilla draw the player, or it cancels vanilla drawing and draws a
     * cached mob entity posed as the player. Pre and Post must stay paired: whatever Pre pushes or
     * scales, Post or endThorFlightRender undoes.
     */
    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre event) {
        if (event.getEntity() instanceof AbstractClientPlayer player) {
            // ── Thor flight tilt (renderer version — no bone access) ────
            boolean playerThorFlying = isPlayerThorFlying(player);
            thorFlightRenderActive = playerThorFlying;
            if (playerThorFlying) {
                var ps = event.getPoseStack();
                ps.m_85836_();

                float partialTick = event.getPartialTick();
                // Only the local player's flight is timed here, so other flying players lean fully.
                float flyTicks = (player == Minecraft.m_91087_().f_91074_ ? thorFlightTicks : 10) + partialTick;
                // A squared ease-in clamped to 1: progress is 0.09 at 3 ticks and 0.49 at 7 ticks,
                // and from 10 ticks on the lean is full.
                float tiltProgress = Mth.m_14036_((flyTicks * flyTicks) / 100.0f, 0.0f, 1.0f);

                double dx = player.m_20185_() - player.f_19790_;
                double dy = player.m_20186_() - player.f_19791_;
                double dz = player.m_20189_() - player.f_19792_;
                double speed = Math.sqrt(dx * dx + dy * dy + dz * dz);

                // With pitch interpolated for this frame, a player looking level leans -90 degrees
                // at full progress, and one looking 30 degrees up (pitch -30) leans -60.
                float pitch = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
                // Lean the body toward horizontal as the flight tilt progresses
                float bodyAngle = tiltProgress * (-90.0f - pitch);

                // Translate to the pivot → rotate → translate back
                ps.m_85837_(0, 0.9, 0);
                ps.m_252781_(com.mojang.math.Axis.f_252529_.m_252977_(bodyAngle));
                ps.m_85837_(0, -0.9, 0);

                // Skip walk animation + attack swing — flat pose during flight
                // Zeroing the speed leaves the walk position as it was, so only the speed is saved.
                savedWalkAnimSpeed = player.f_267362_.m_267731_();
                savedAttackAnim = player.f_20921_;
                player.f_267362_.m_267771_(0);
                player.f_267362_.m_267566_(0, 0);
                player.f_20921_ = 0f;
            }

            net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
            java.util.UUID uuid = player.m_20148_();

            // The local player's form comes from the HUD selection, and other players' forms come
            // from playerForms by UUID; null means human.
            net.minecraft.resources.ResourceLocation form = (player == mc.f_91074_) ? MimicHud.selectedMob
                    : MimicHud.playerForms.get(uuid);
            MorphTransition trans = MorphTransition.get(uuid);

            // No form and no transition: only the Waybig scale may apply, and any Thor pose pushed
            // above stays on the stack until Post pops it.
            if (form == null && trans == null) {
                // Mode 0 means no Waybig scaling. Any other mode scales the local player's pose here,
                // and onRenderPlayerPost applies the inverse.
                if (WaybigHud.mode == 0 || player != mc.f_91074_)
                    return;
                // Pure Waybig: apply scale directly to render
                event.getPoseStack().m_85841_(WaybigHud.activeScale, WaybigHud.activeScale, WaybigHud.activeScale);
                return;
            }

            // During dissolve-as-human or reform-as-human, the player should look normal.
            // Use default rendering (no cancel, no mob entity).
            boolean inDissolveAsHuman = trans != null && trans.phase == MorphTransition.Phase.DISSOLVE
                    && !trans.hasSwapped() && trans.fromForm == null;
            // The human halves of a morph are dissolving before the swap when starting as human,
            // and reforming after the swap when ending as human.
            boolean inReformAsHuman = trans != null && trans.phase == MorphTransition.Phase.REFORM
                    && trans.hasSwapped() && trans.toForm == null;
            if (inDissolveAsHuman || inReformAsHuman) {
                // Fall through to default player rendering — no cancel, no mob
                // Still apply scale transition to player rendering
                float partialTick = event.getPartialTick();
                // Only the pose is scaled here; onRenderPlayerPost divides by the same model scale
                // after vanilla draws, provided that scale is above 0.01.
                float modelScale = trans.getModelScale(partialTick);
                PoseStack ps = event.getPoseStack();
                ps.m_85841_(modelScale, modelScale, modelScale);
                return;
            }

            // From here the player model is never drawn. Even the early returns below leave
            // nothing rendered for this player this frame. A cancelled Pre gets no Post, so each
            // return below ends the Thor flight pose itself.
            event.setCanceled(true);
            // Without a client world no entity can be built or lit.
            if (mc.f_91073_ == null) {
                endThorFlightRender(player, event.getPoseStack());
                return;
            }

            // Determine which form to render
            net.minecraft.resources.ResourceLocation renderForm = form;
            // When the form lookup already gives null but the dissolve is still showing the old
            // mob, the transition's fromForm is drawn instead.
            if (renderForm == null && trans != null && trans.phase == MorphTransition.Phase.DISSOLVE
                    && trans.fromForm != null) {
                // During dissolve after swap, use fromForm (not yet swapped in map)
                renderForm = trans.fromForm;
            }
            if (renderForm == null) {
                endThorFlightRender(player, event.getPoseStack());
                return;
            }

            net.minecraft.resources.ResourceLocation finalForm = renderForm;
            // The display mob is cached per player UUID, not per form, and this method only adds
            // entries. If the builder returns null or throws, the Map contract stores nothing, so
            // the build is tried again on the next frame.
            LivingEntity morphEntity = MimicHud.formEntityCache.computeIfAbsent(uuid, (k) -> {
                try {
                    EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(finalForm);
                    if (type == null)
                        return null;
                    Entity ent = type.m_20615_(mc.f_91073_);
                    if (!(ent instanceof LivingEntity le))
                        return null;
                    // Baby forms render as baby
                    if (MimicHelper.isBabyMob(finalForm) && le instanceof net.minecraft.world.entity.Mob mob) {
                        mob.m_6863_(true);
                    }
                    // Set Slime/Magma size to small for mini morph
                    String formStr = finalForm.toString();
                    // Slime and magma cube are matched by exact id string and set to size 1; other
                    // forms keep the size their entity type gives them.
                    if (formStr.equals("minecraft:slime") && le instanceof net.minecraft.world.entity.monster.Slime slime) {
                        slime.m_7839_(1, false);
                    } else if (formStr.equals("minecraft:magma_cube") && le instanceof net.minecraft.world.entity.monster.MagmaCube magma) {
                        magma.m_7839_(1, false);
                    }
                    // Sync animation type AND walk amplitude from player
                    float initSpeed = player.f_267362_.m_267711_(1.0f);
                    float initPos = player.f_267362_.m_267590_(1.0f);
                    le.f_267362_.m_267566_(initSpeed, initPos);
                    le.f_267362_.m_267566_(initSpeed, 0f);
                    return le;
                } catch (Exception e) {
                    return null;
                }
            });
            if (morphEntity == null) {
                endThorFlightRender(player, event.getPoseStack());
                return;
            }

            float partialTick = event.getPartialTick();

            // Sync the single cached entity to the player's interpolated state
            morphEntity.f_19797_ = player.f_19797_;
            float bodyRot = Mth.m_14189_(partialTick, player.f_20884_, player.f_20883_);
            float headRot = Mth.m_14189_(partialTick, player.f_20886_, player.f_20885_);
            float yRot = Mth.m_14189_(partialTick, player.f_19859_, player.m_146908_());
            float xRot = Mth.m_14179_(partialTick, player.f_19860_, player.m_146909_());
            double posX = Mth.m_14139_(partialTick, player.f_19790_, player.m_20185_());
            double posY = Mth.m_14139_(partialTick, player.f_19791_, player.m_20186_());
            double posZ = Mth.m_14139_(partialTick, player.f_19792_, player.m_20189_());

            // The previous and current position and rotation fields get the same interpolated
            // value, so the renderer's own interpolation at any partial tick lands exactly on the
            // player's pose for this frame.
            morphEntity.f_19790_ = posX;
            morphEntity.f_19791_ = posY;
            morphEntity.f_19792_ = posZ;
            morphEntity.m_6034_(posX, posY, posZ);

            morphEntity.f_19860_ = xRot;
            morphEntity.m_146926_(xRot);
            morphEntity.f_19859_ = yRot;
            morphEntity.m_146922_(yRot);
            morphEntity.f_20883_ = bodyRot;
            morphEntity.f_20884_ = bodyRot;
            morphEntity.f_20885_ = headRot;
            morphEntity.f_20886_ = headRot;
            morphEntity.m_20256_(player.m_20184_());
            morphEntity.m_6853_(player.m_20096_());
            // Sync vanilla walkAnimation (preserves animation type/amplitude)
            syncWalkAnimation(player, morphEntity);

            // Light is sampled at the player's block position. A transition darkens both channels
            // by (1 - darkness) with truncation: block 12 and sky 15 at darkness 0.5 become 6 and
            // 7.
            int blockLight = mc.f_91073_.m_45517_(LightLayer.BLOCK, player.m_20183_());
            int skyLight = mc.f_91073_.m_45517_(LightLayer.SKY, player.m_20183_());
            int packedLight = LightTexture.m_109885_(blockLight, skyLight);

            if (trans != null) {
                float darkness = trans.getDarkness(partialTick);
                int darkBlock = (int) (blockLight * (1.0f - darkness));
                int darkSky = (int) (skyLight * (1.0f - darkness));
                packedLight = LightTexture.m_109885_(darkBlock, darkSky);
            }

            // Reset model part visibility every frame so no part is left hidden
            // from an earlier frame.
            net.minecraft.client.renderer.entity.EntityRenderer<? super LivingEntity> rawRenderer = mc.m_91290_()
                    .m_114382_(morphEntity);
            // Only a LivingEntityRenderer exposes a model to reset; any other renderer draws
            // without the reset.
            if (rawRenderer instanceof net.minecraft.client.renderer.entity.LivingEntityRenderer<?, ?>lr) {
                resetModelPartVisibility(lr.m_7200_());
            }

            // Render model at player's pose (same transforms as vanilla rendering)
            com.mojang.blaze3d.vertex.PoseStack poseStack = event.getPoseStack();

            // Apply transient morph scale
            if (trans != null) {
                float modelScale = trans.getModelScale(partialTick);
                poseStack.m_85841_(modelScale, modelScale, modelScale);
            }

            // Drawn at offset 0,0,0 because the event's pose stack is already placed at the
            // player, with the player's current yaw and this frame's light.
            mc.m_91290_().m_114384_(
                    morphEntity,
                    0, 0, 0,
                    player.m_146908_(),
                    partialTick,
                    poseStack,
                    event.getMultiBufferSource(),
                    packedLight);

            if (trans != null) {
                // Tendrils are drawn here because a cancelled Pre gets no Post. When Pre lets
                // vanilla draw, Post draws them instead, so either way they appear once per frame.
                renderTendrils(poseStack, player.f_19797_, partialTick, trans);
            }
            endThorFlightRender(player, poseStack);
        }
    }

    /** Undoes onRenderPlayerPre's Thor flight changes, if it made them, and pops the pose it pushed. */
    private static void endThorFlightRender(AbstractClientPlayer player, PoseStack ps) {
        // Without a push from this frame's Pre there is nothing to pop or restore, and a pop here
        // would remove a pose the caller pushed.
        if (!thorFlightRenderActive) return;
        player.f_267362_.m_267771_(savedWalkAnimSpeed);
        player.f_20921_ = savedAttackAnim;
        ps.m_85849_();
    }

    /**
     * Runs only when Pre did not cancel and undoes Pre's changes: first the Thor pose, then the
     * morph scale, or else the Waybig scale.
     */
    @SubscribeEvent
    public static void onRenderPlayerPost(RenderPlayerEvent.Post event) {
        if (event.getEntity() instanceof AbstractClientPlayer player) {
            // Restore Thor flight animation state and pop the pose onRenderPlayerPre pushed, if it
            // did for this player.
            endThorFlightRender(player, event.getPoseStack());

            java.util.UUID uuid = player.m_20148_();
            MorphTransition trans = MorphTransition.get(uuid);
            if (trans != null) {
                float partialTick = event.getPartialTick();
                renderTendrils(event.getPoseStack(), player.f_19797_, partialTick, trans);
                float modelScale = trans.getModelScale(partialTick);
                // The inverse is skipped at 0.01 or less, which avoids dividing by a near-zero
                // scale; at a scale of 0.5 the pose is multiplied by 2.
                if (modelScale > 0.01f) {
                    float inv = 1.0f / modelScale;
                    event.getPoseStack().m_85841_(inv, inv, inv);
                }
                return;
            }

            net.minecraft.resources.ResourceLocation form = (player == net.minecraft.client.Minecraft.m_91087_().f_91074_)
                    ? MimicHud.selectedMob
                    : MimicHud.playerForms.get(uuid);

            if (form != null) {
                // onRenderPlayerPre already canceled default rendering.
                return;
            }

            // Counteract Waybig scale for pure Waybig players
            if (WaybigHud.mode == 0 || player != net.minecraft.client.Minecraft.m_91087_().f_91074_)
                return;
            // Example: an active scale of 2.5 is undone by 0.4. The same mode and local-player
            // test as in Pre keeps the scale and its inverse paired.
            float inv = 1.0f / WaybigHud.activeScale;
            event.getPoseStack().m_85841_(inv, inv, inv);
        }
    }

    /** Copy vanilla walkAnimation state from one entity to another. */
    private static void syncWalkAnimation(LivingEntity from, LivingEntity to) {
        try {
            // The field list comes from the source object's class and is reused for every later
            // pair, so both entities' walk-animation objects must share that class. Only fields
            // declared on that class are copied, not inherited ones.
            if (walkAnimFields == null) {
                walkAnimFields = from.f_267362_.getClass().getDeclaredFields();
                for (java.lang.reflect.Field f : walkAnimFields)
                    f.setAccessible(true);
            }
            for (java.lang.reflect.Field f : walkAnimFields) {
                // A failing field ends the loop and the exception is dropped, so the fields after
                // it keep their old values on the target.
                f.set(to.f_267362_, f.get(from.f_267362_));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Force-reset every ModelPart visibility flag on a cached entity model so no
     * part stays hidden between frames.
     * Uses reflection to find ModelPart fields, caches field arrays per model
     * class.
     */
    private static void resetModelPartVisibility(net.minecraft.client.model.EntityModel<?> model) {
        // Try HierarchicalModel.root() path first — covers most modern models
        if (model instanceof net.minecraft.client.model.HierarchicalModel<?> hm) {
            // HierarchicalModel exposes a single root, and setting the flag on each part that
            // m_171331_ returns from it covers the model without reflection.
            hm.m_142109_().m_171331_().forEach(p -> p.f_104207_ = true);
            return;
        }
        // Fall back to reflection for older/custom models (cached per class)
        java.lang.reflect.Field[] fields = MODEL_PART_FIELDS.computeIfAbsent(model.getClass(), clz -> {
            java.util.List<java.lang.reflect.Field> list = new java.util.ArrayList<>();
            // Walks up from the model class to just below Object, collecting every field whose
            // type is ModelPart or a subclass, private ones included.
            for (Class<?> c = clz; c != null && c != Object.class; c = c.getSuperclass()) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (net.minecraft.client.model.geom.ModelPart.class.isAssignableFrom(f.getType())) {
                        f.setAccessible(true);
                        list.add(f);
                    }
                }
            }
            return list.toArray(new java.lang.reflect.Field[0]);
        });
        // A null part is skipped, and an error reading one field is dropped so the remaining
        // fields are still reset.
        for (java.lang.reflect.Field f : fields) {
            try {
                net.minecraft.client.model.geom.ModelPart part = (net.minecraft.client.model.geom.ModelPart) f
                        .get(model);
                if (part != null)
                    part.m_171331_().forEach(p -> p.f_104207_ = true);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Overrides the local player's hitbox and eye height whenever its size is recalculated. Three
     * cases are checked in order, and the first that applies wins: Waybig scaling, then an active
     * morph transition, then a settled Mimic form.
     */
    @SubscribeEvent
    public static void onEntitySize(net.minecraftforge.event.entity.EntityEvent.Size event) {
        if (event.getEntity() instanceof net.minecraft.client.player.LocalPlayer player) {
            // Waybig manual scaling
            if (com.evsavex.client.WaybigHud.hasWaybigSerum
                    && com.evsavex.client.WaybigHud.mode != 0) {
                // Scales the default player box of 0.6 by 1.8 and the eye height of 1.62: a scale
                // of 3 gives 1.8 by 5.4 with the eyes at 4.86.
                float scale = com.evsavex.client.WaybigHud.activeScale;
                event.setNewSize(net.minecraft.world.entity.EntityDimensions.m_20395_(0.6f * scale, 1.8f * scale));
                event.setNewEyeHeight(1.62f * scale);
                return;
            }

            MorphTransition trans = MorphTransition.get(player.m_20148_());
            if (trans != null && trans.isLocalPlayer) {
                // During a local transition the eye height follows the transition at partial tick
                // 0. The box is set only for small forms, and other forms keep the size the event
                // already holds.
                float lerpedEye = trans.getLerpedEyeHeight(0);
                net.minecraft.resources.ResourceLocation activeForm = com.evsavex.client.MimicHud.selectedMob;
                if (activeForm != null && com.evsavex.MimicHelper.isSmallMob(activeForm)) {
                    // Small forms use a half-size hitbox
                    float scale = 0.5f;
                    event.setNewSize(net.minecraft.world.entity.EntityDimensions.m_20395_(0.6f * scale, 1.8f * scale));
                }
                event.setNewEyeHeight(lerpedEye);
                return;
            }

            // Without the serum or a selected form the event is left unchanged.
            if (!com.evsavex.client.MimicHud.hasMimicSerum || com.evsavex.client.MimicHud.selectedMob == null)
                return;

            String mobId = com.evsavex.client.MimicHud.selectedMob.toString();
            // Eye height is looked up from the form's id string; small forms also get a 0.3 by 0.9
            // box, half the default player size.
            float eyeH = MimicHelper.getMorphEyeHeight(mobId);

            // Small forms use a half-size hitbox
            if (MimicHelper.isSmallMob(com.evsavex.client.MimicHud.selectedMob)) {
                float scale = 0.5f;
                event.setNewSize(net.minecraft.world.entity.EntityDimensions
                        .m_20395_(0.6f * scale, 1.8f * scale));
            }
            event.setNewEyeHeight(eyeH);
        }
    }

    /**
     * Draws six translucent ribbons spiralling out from the entity during a morph, writing
     * triangles straight into the shared Tesselator buffer and drawing them at once with blending
     * on and culling off. Each tendril has 10 points, which makes 9 segments of two triangles: 54
     * quads and 324 vertices per call.
     */
    private static void renderTendrils(com.mojang.blaze3d.vertex.PoseStack poseStack, int tickCount, float partialTick,
            MorphTransition trans) {
        float intensity = trans.getIntensity(partialTick);
        if (intensity <= 0.02f)
            return;

        int numTendrils = 6;
        int segments = 10;
        // Reach grows with intensity, so at 0.5 the tips end 0.6 blocks out. The tendrils start at
        // height 1.4 and descend to half that height at the tip.
        float maxReach = 1.2f * intensity;
        float entityH = 1.4f;

        poseStack.m_85836_();
        org.joml.Matrix4f mat = poseStack.m_85850_().m_252922_();

        // Enable blending for transparency
        com.mojang.blaze3d.systems.RenderSystem.enableBlend();
        com.mojang.blaze3d.systems.RenderSystem.defaultBlendFunc();
        com.mojang.blaze3d.systems.RenderSystem.setShader(net.minecraft.client.renderer.GameRenderer::m_172811_);
        com.mojang.blaze3d.systems.RenderSystem.disableCull();

        com.mojang.blaze3d.vertex.Tesselator tess = com.mojang.blaze3d.vertex.Tesselator.m_85913_();
        com.mojang.blaze3d.vertex.BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(com.mojang.blaze3d.vertex.VertexFormat.Mode.TRIANGLES,
                com.mojang.blaze3d.vertex.DefaultVertexFormat.f_85815_);

        float time = tickCount + partialTick;

        for (int t = 0; t < numTendrils; t++) {
            // Tendrils are spaced 60 degrees apart, and the 1.37 offset per tendril keeps their
            // sway out of step.
            float baseAngle = (float) (Math.PI * 2.0 * t / numTendrils);
            float phaseOff = t * 1.37f;

            for (int s = 0; s < segments - 1; s++) {
                float frac1 = (float) s / (segments - 1);
                float frac2 = (float) (s + 1) / (segments - 1);

                float r1 = frac1 * maxReach;
                float r2 = frac2 * maxReach;

                // Along its length a tendril turns through 2 radians, and the whole tendril sways
                // by up to 0.8 radians with sin(time * 0.15).
                float a1 = baseAngle + frac1 * 2.0f + (float) Math.sin(time * 0.15 + phaseOff) * 0.8f;
                float a2 = baseAngle + frac2 * 2.0f + (float) Math.sin(time * 0.15 + phaseOff) * 0.8f;

                float x1 = r1 * (float) Math.cos(a1);
                float z1 = r1 * (float) Math.sin(a1);
                float y1 = entityH * (1.0f - frac1 * 0.5f) + (float) Math.sin(time * 0.2 + phaseOff + frac1 * 3.0f) * 0.3f
                        * intensity;

                float x2 = r2 * (float) Math.cos(a2);
                float z2 = r2 * (float) Math.sin(a2);
                float y2 = entityH * (1.0f - frac2 * 0.5f) + (float) Math.sin(time * 0.2 + phaseOff + frac2 * 3.0f) * 0.3f
                        * intensity;

                // Width and alpha taper toward the tip: at intensity 1 the last segment (frac1 =
                // 8/9) is about 0.023 thick against 0.06 at the root, with alpha about 0.36
                // against 0.65.
                float thick = 0.06f * (1.0f - frac1 * 0.7f) * intensity;

                float cr = 0.25f * intensity;
                float cg = 0.0f;
                float cb = 0.35f * intensity;
                float ca = 0.65f * intensity * (1.0f - frac1 * 0.5f);

                // Two-triangle quad to form a tube-like ribbon segment
                // Perpendicular direction for width
                float dx = x2 - x1, dy = y2 - y1, dz = z2 - z1;
                float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                // Segments shorter than 0.001 are skipped, which avoids dividing by a near-zero
                // length.
                if (len < 0.001f)
                    continue;

                // Cross product with Y-up for horizontal width
                float px = -dz / len * thick;
                // The width vector is (-dz, 0, dx) divided by the full 3D length and multiplied by
                // thick, so it is horizontal and perpendicular to the segment's horizontal
                // direction.
                float pz = dx / len * thick;

                // Triangle 1
                buf.m_252986_(mat, x1 + px, y1, z1 + pz).m_85950_(cr, cg, cb, ca).m_5752_();
                // Both triangles use the x1 - px and x2 + px corners so that together they cover
                // the quad; the far edge gets 80% of the near edge's alpha.
                buf.m_252986_(mat, x1 - px, y1, z1 - pz).m_85950_(cr, cg, cb, ca).m_5752_();
                buf.m_252986_(mat, x2 + px, y2, z2 + pz).m_85950_(cr, cg, cb, ca * 0.8f).m_5752_();

                // Triangle 2
                buf.m_252986_(mat, x1 - px, y1, z1 - pz).m_85950_(cr, cg, cb, ca).m_5752_();
                buf.m_252986_(mat, x2 - px, y2, z2 - pz).m_85950_(cr, cg, cb, ca * 0.8f).m_5752_();
                buf.m_252986_(mat, x2 + px, y2, z2 + pz).m_85950_(cr, cg, cb, ca * 0.8f).m_5752_();
            }
        }

        // Ends the buffer and draws it immediately, then switches culling back on and blending off
        // again.
        tess.m_85914_();
        com.mojang.blaze3d.systems.RenderSystem.enableCull();
        com.mojang.blaze3d.systems.RenderSystem.disableBlend();

        poseStack.m_85849_();
    }

    /** Trigger a screen shake that fades out over the given ticks. */
    public static void startScreenShake(float intensity, int ticks) {
        // A new shake replaces any shake still running rather than adding to it.
        shakeIntensity = intensity;
        shakeTicksRemaining = ticks;
        shakeMaxTicks = ticks;
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        // Strength fades linearly with the remaining ticks: intensity 4 over 10 ticks gives 2 with
        // 5 ticks left, and pitch and yaw each get their own offset in [-2, 2) degrees. The check
        // that shakeMaxTicks is above 0 guards the division.
        if (shakeTicksRemaining > 0 && shakeMaxTicks > 0) {
            float progress = (float) shakeTicksRemaining / shakeMaxTicks;
            float strength = shakeIntensity * progress;
            event.setPitch(event.getPitch() + (shakeRandom.nextFloat() - 0.5f) * 2.0f * strength);
            event.setYaw(event.getYaw() + (shakeRandom.nextFloat() - 0.5f) * 2.0f * strength);
        }
    }

    // Count down the screen shake timer
    @SubscribeEvent
    public static void onClientTickShake(TickEvent.ClientTickEvent event) {
        // A separate END-phase handler, so the countdown runs on every tick, even when
        // onClientTick returns early because there is no player.
        if (event.phase != TickEvent.Phase.END) return;
        if (shakeTicksRemaining > 0) {
            shakeTicksRemaining--;
        }
    }

    /** Cap FOV widening while Infernal flight is available */
    @SubscribeEvent
    public static void onComputeFov(ComputeFovModifierEvent event) {
        if (InfernalClientState.hasInfernalSerum && InfernalClientState.canFly) {
            // Applies only while Infernal flight is allowed. Only widening above 1.0 is capped, so
            // a modifier of 1.15 becomes 1.0, and narrowing below 1.0 passes through.
            float fov = event.getNewFovModifier();
            if (fov > 1.0f) event.setNewFovModifier(1.0f);
        }
    }

    /** Suppress fire screen overlay when Infernal serum taken */
    @SubscribeEvent
    public static void onFireOverlay(RenderBlockScreenEffectEvent event) {
        if (event.getOverlayType() == RenderBlockScreenEffectEvent.OverlayType.FIRE
                && InfernalClientState.hasInfernalSerum) {
            event.setCanceled(true);
        }
    }

    /** Suppress fire sounds when Infernal serum taken */
    @SubscribeEvent
    public static void onPlaySound(PlaySoundEvent event) {
        if (InfernalClientState.hasInfernalSerum) {
            // Matches by substring of the sound location's path: any path containing fire.fire or
            // fire.ambient is silenced by setting the sound to null.
            String soundPath = event.getOriginalSound().m_7904_().m_135815_();
            if (soundPath.contains("fire.fire") || soundPath.contains("fire.ambient")) {
                event.setSound(null);
            }
        }
    }

    /**
     * Check if a player is in Thor flight.
     * Local player reads isThorFlying directly;
     * remote players check the SyncThorFlightPacket state map.
     */
    public static boolean isPlayerThorFlying(AbstractClientPlayer player) {
        if (player == net.minecraft.client.Minecraft.m_91087_().f_91074_) {
            // The local flag is flipped as soon as the key is pressed, so the local player's tilt
            // reacts without waiting for any sync.
            return isThorFlying;
        }
        // A missing entry counts as not flying, just as an explicit false does.
        Boolean flying = com.evsavex.network.SyncThorFlightPacket.thorFlyingPlayers.get(player.m_20148_());
        return flying != null && flying;
    }
}
