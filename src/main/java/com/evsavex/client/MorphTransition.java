package com.evsavex.client;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

/**
 * Tracks morph animation state for a player.
 * Two-phase system: dissolve the old form, then reform into the new one.
 */
public class MorphTransition {

    public enum Phase {
        DISSOLVE,   // old form (progress 0.0 → 0.5)
        REFORM      // new form (progress 0.5 → 1.0)
    }

    /**
     * Keyed by player UUID, with at most one transition per player. Plain HashMap, so use it only
     * from the thread that calls tickAll.
     */
    public static final Map<UUID, MorphTransition> active = new HashMap<>();

    public Phase phase = Phase.DISSOLVE;
    public int ticksInPhase = 0;
    /**
     * Two phases, so a full morph takes twenty ticks.
     */
    private static final int PHASE_TICKS = 10; // ~0.5 seconds each

    public final ResourceLocation fromForm;
    public final ResourceLocation toForm;
    public final float startEyeHeight;
    public final float targetEyeHeight;
    public final boolean isLocalPlayer;

    private boolean swapped = false;

    private MorphTransition(ResourceLocation from, ResourceLocation to,
                            float startEye, float targetEye, boolean local) {
        this.fromForm = from;
        this.toForm = to;
        this.startEyeHeight = startEye;
        this.targetEyeHeight = targetEye;
        this.isLocalPlayer = local;
    }

    public static void begin(UUID uuid, ResourceLocation fromForm, ResourceLocation toForm,
                             float currentEyeH, float targetEyeH, boolean isLocal) {
        // A morph already running is cut short. Its swap is forced so the form maps hold its
        // target before the new entry replaces it.
        MorphTransition existing = active.get(uuid);
        if (existing != null) {
            existing.completeInstantly(uuid);
        }
        active.put(uuid, new MorphTransition(fromForm, toForm, currentEyeH, targetEyeH, isLocal));
    }

    public static void tickAll() {
        Iterator<Map.Entry<UUID, MorphTransition>> it = active.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, MorphTransition> entry = it.next();
            UUID uuid = entry.getKey();
            MorphTransition t = entry.getValue();

            // Incremented before the checks, so the swap runs on the 10th call and the entry is
            // removed on the 20th.
            t.ticksInPhase++;

            if (t.phase == Phase.DISSOLVE && t.ticksInPhase >= PHASE_TICKS) {
                // At the midpoint, swap to the new form
                t.performSwap(uuid);
                t.phase = Phase.REFORM;
                t.ticksInPhase = 0;
            } else if (t.phase == Phase.REFORM && t.ticksInPhase >= PHASE_TICKS) {
                // Removed through the iterator, since removing via active inside the loop would
                // break iteration.
                it.remove();
            }
        }
    }

    public static boolean isActive(UUID uuid) {
        return active.containsKey(uuid);
    }

    public static MorphTransition get(UUID uuid) {
        return active.get(uuid);
    }

    /**
     * Returns progress from 0.0 to 1.0 across both phases (combined).
     * 0.0-0.5 = dissolve phase, 0.5-1.0 = reform phase.
     */
    public float getOverallProgress(float partialTick) {
        // Clamped so a late partialTick never passes 1. Example: DISSOLVE, ticksInPhase 5,
        // partialTick 0.5 gives 0.55, so overall is 0.275.
        float phaseProg = (ticksInPhase + partialTick) / (float) PHASE_TICKS;
        phaseProg = Math.max(0, Math.min(1, phaseProg));

        if (phase == Phase.DISSOLVE) {
            return phaseProg * 0.5f;
        } else {
            return 0.5f + phaseProg * 0.5f;
        }
    }

    /**
     * Returns progress 0.0→1.0 within the current phase.
     */
    public float getPhaseProgress(float partialTick) {
        float p = (ticksInPhase + partialTick) / (float) PHASE_TICKS;
        return Math.max(0, Math.min(1, p));
    }

    /**
     * Intensity: peaks at 0.5 overall progress, 0 at ends.
     */
    public float getIntensity(float partialTick) {
        float overall = getOverallProgress(partialTick);
        // Example: overall 0.275 gives 1 − 0.225 × 2 = 0.55.
        return 1.0f - Math.abs(overall - 0.5f) * 2.0f;
    }

    /**
     * Eye height smoothly transitions from start to target based on overall progress.
     */
    public float getLerpedEyeHeight(float partialTick) {
        // At t = 0.25 this covers 0.15625 of the height change; at t = 0.5, exactly half.
        float t = getOverallProgress(partialTick);
        // Smooth ease in-out
        float smooth = t * t * (3 - 2 * t);
        return startEyeHeight + (targetEyeHeight - startEyeHeight) * smooth;
    }

    /**
     * Darkening amount (0 = no darken, 1 = fully dark).
     * Reaches max darkening at overall progress 0.5 (midpoint of animation).
     */
    public float getDarkness(float partialTick) {
        float intensity = getIntensity(partialTick);
        // Darken up to 85%
        return intensity * 0.85f;
    }

    /**
     * Scale factor for the model (1.0 = normal, lower = shrunk).
     * Shrinks up to 15% at peak intensity.
     */
    public float getModelScale(float partialTick) {
        float intensity = getIntensity(partialTick);
        return 1.0f - intensity * 0.15f;
    }

    public boolean hasSwapped() {
        return swapped;
    }

    private void performSwap(UUID uuid) {
        // Runs at most once per transition, whether reached from tickAll or completeInstantly.
        if (swapped) return;
        swapped = true;

        // A null target means no form, so the entry is dropped rather than stored as null.
        if (toForm != null) {
            MimicHud.playerForms.put(uuid, toForm);
        } else {
            MimicHud.playerForms.remove(uuid);
        }

        MimicHud.formEntityCache.remove(uuid);

        Minecraft mc = Minecraft.m_91087_();
        // Only the local player's own UUID changes selectedMob and calls m_6210_.
        if (isLocalPlayer && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(uuid)) {
            MimicHud.selectedMob = toForm;
            mc.f_91074_.m_6210_();
        }
    }

    private void completeInstantly(UUID uuid) {
        if (!swapped) {
            performSwap(uuid);
        }
    }
}
