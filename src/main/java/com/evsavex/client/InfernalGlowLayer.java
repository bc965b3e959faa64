package com.evsavex.client;

import com.evsavex.network.InfernalClientState;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;

/**
 * Class Name: InfernalGlowLayer
 * Purpose: Renders the player model with an orange/red glow overlay
 *          using the infernal_glow.png texture. The glow is progressive —
 *          lower body ignites first (at low intensity), then working up to
 *          the torso, then arms, then head.
 *          Also spawns fire particles around the player and a flame trail at the feet.
 * Dependencies: InfernalClientState, PlayerModel, RenderLayer, RenderType
 * Side: Client
 */
public class InfernalGlowLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation GLOW_TEXTURE = new ResourceLocation(
        "evsavex", "textures/entity/infernal_glow.png");

    // Fire streak particle emission timer
    private int particleCooldown = 0;

    public InfernalGlowLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource bufferSource, int packedLight,
                       AbstractClientPlayer player, float limbSwing, float limbSwingAmount,
                       float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {

        // Nothing is drawn and no particles spawn unless this is the local player, whose serum flag
        // is set and whose flame intensity is above zero.
        if (!(player instanceof LocalPlayer) || !InfernalClientState.hasInfernalSerum) return;

        float intensity = InfernalClientState.flameIntensity;
        if (intensity <= 0.0f) return;

        PlayerModel<AbstractClientPlayer> model = this.m_117386_();

        // Save original visibility
        boolean origHead = model.f_102808_.f_104207_;
        // These flags are changed by the region passes below and written back at the end, so later
        // drawing with this same model sees them unchanged.
        boolean origHat = model.f_102809_.f_104207_;
        boolean origBody = model.f_102810_.f_104207_;
        boolean origRightArm = model.f_102811_.f_104207_;
        boolean origLeftArm = model.f_102812_.f_104207_;
        boolean origRightLeg = model.f_102813_.f_104207_;
        boolean origLeftLeg = model.f_102814_.f_104207_;

        // Progressive ignition: each region activates at a different intensity threshold
        // Lower body first (feet at 0.0, legs by 0.15)
        // Torso by 0.3
        // Arms by 0.5
        // Head by 0.7
        float feetAlpha = smoothStep(intensity, 0.0f, 0.15f);
        // Each region fades in over its own band. At intensity 0.4: feet and legs are 1, body t =
        // (0.4 - 0.3) / 0.2 = 0.5 gives 0.5, and arms and head are 0.
        float legAlpha = smoothStep(intensity, 0.15f, 0.3f);
        float bodyAlpha = smoothStep(intensity, 0.3f, 0.5f);
        float armAlpha = smoothStep(intensity, 0.5f, 0.7f);
        float headAlpha = smoothStep(intensity, 0.7f, 0.85f);

        // Glow texture buffer shared by all body regions
        VertexConsumer glowVertex = bufferSource.m_6299_(RenderType.m_110488_(GLOW_TEXTURE));

        // Legs only
        if (feetAlpha > 0.0f || legAlpha > 0.0f) {
            // Legs use the larger of the two. Legs only start at 0.15, where feet are already 1,
            // so feet alone decide the glow below 0.15.
            float legGlow = Math.max(feetAlpha, legAlpha);
            // Repeated before every pass so parts switched on by an earlier pass are not drawn
            // again with this pass's alpha.
            model.m_8009_(false);
            model.f_102813_.f_104207_ = true;
            model.f_102814_.f_104207_ = true;
            // All passes share one orange tint and cap alpha at 0.75, reached once a region's band
            // is complete.
            model.m_7695_(poseStack, glowVertex, packedLight, OverlayTexture.f_118083_,
                0.95f, 0.40f, 0.05f, legGlow * 0.75f);
        }

        // Torso only (not head, not arms)
        if (bodyAlpha > 0.0f) {
            model.m_8009_(false);
            model.f_102810_.f_104207_ = true;

            model.m_7695_(poseStack, glowVertex, packedLight, OverlayTexture.f_118083_,
                0.95f, 0.40f, 0.05f, bodyAlpha * 0.75f);
        }

        // Arms only
        if (armAlpha > 0.0f) {
            model.m_8009_(false);
            model.f_102811_.f_104207_ = true;
            model.f_102812_.f_104207_ = true;

            model.m_7695_(poseStack, glowVertex, packedLight, OverlayTexture.f_118083_,
                0.95f, 0.40f, 0.05f, armAlpha * 0.75f);
        }

        // Head only
        if (headAlpha > 0.0f) {
            model.m_8009_(false);
            model.f_102808_.f_104207_ = true;
            model.f_102809_.f_104207_ = true;

            model.m_7695_(poseStack, glowVertex, packedLight, OverlayTexture.f_118083_,
                0.95f, 0.40f, 0.05f, headAlpha * 0.75f);
        }

        // Restore visibility
        model.f_102808_.f_104207_ = origHead;
        model.f_102809_.f_104207_ = origHat;
        model.f_102810_.f_104207_ = origBody;
        model.f_102811_.f_104207_ = origRightArm;
        model.f_102812_.f_104207_ = origLeftArm;
        model.f_102813_.f_104207_ = origRightLeg;
        model.f_102814_.f_104207_ = origLeftLeg;

        // Outer aura — only kicks in at high intensity
        if (intensity > 0.5f) {
            // Maps intensity 0.5..1.0 to 0..1. At 0.75 the aura is 1.06 wide, 1.03 tall, lowered
            // 0.015 and drawn at alpha 0.10.
            float auraAlpha = (intensity - 0.5f) / 0.5f;
            // Paired with the pop below so the scale and shift do not leak into later layers.
            poseStack.m_85836_();
            float scale = 1.0f + 0.12f * auraAlpha;  // modest 12% bigger
            poseStack.m_85841_(scale, 1.0f + 0.06f * auraAlpha, scale);
            poseStack.m_252880_(0.0f, -0.03f * auraAlpha, 0.0f);

            VertexConsumer auraVertex = bufferSource.m_6299_(RenderType.m_234338_(GLOW_TEXTURE));
            model.m_7695_(poseStack, auraVertex, packedLight, OverlayTexture.f_118083_,
                1.0f, 0.5f, 0.08f, 0.20f * auraAlpha);
            poseStack.m_85849_();
        }

        // Fire streak and flame trail particles
        if (player.m_9236_() != null) {
            // This counter lives on the layer, not on a player, so every player drawn through this
            // layer shares it. Because it resets to 1, the next call brings it back to 0 and
            // particles spawn on every render call.
            particleCooldown--;
            if (particleCooldown <= 0) {
                particleCooldown = 1;
                spawnFireStreaks(player, ageInTicks, intensity);
                spawnFlameTrail(player, ageInTicks, intensity);
            }
        }
    }

    /**
     * Spawns fire streak particles that radiate outward from the player's body,
     * plus a ring of orbiting flames and random sparks bursting outward.
     * More particles are emitted the higher the intensity.
     */
    private void spawnFireStreaks(AbstractClientPlayer player, float ageInTicks, float intensity) {
        // Seeded from the age, so frames with the same ageInTicks repeat the same scatter. For
        // example, 100.5 gives seed 5326.
        Random rand = new Random((long)(ageInTicks * 53));
        float bodyYaw = (float)Math.toRadians(player.f_20883_);
        double cosY = Math.cos(bodyYaw);
        double sinY = Math.sin(bodyYaw);

        double vx = player.m_20184_().f_82479_;
        double vy = player.m_20184_().f_82480_;
        double vz = player.m_20184_().f_82481_;

        // Streak emission points around the body
        // Each entry: {offsetX, offsetY, offsetZ} in model space
        float[][] streakOrigins = {
            // Head / shoulders
            {0.0f, 1.9f, 0.0f}, {0.15f, 1.85f, 0.0f}, {-0.15f, 1.85f, 0.0f},
            // Arms / shoulders
            {0.35f, 1.6f, 0.0f}, {-0.35f, 1.6f, 0.0f},
            {0.3f, 1.6f, 0.1f}, {-0.3f, 1.6f, 0.1f},
            // Mid body
            {0.45f, 1.3f, 0.0f}, {-0.45f, 1.3f, 0.0f},
            {0.5f, 1.0f, 0.0f}, {-0.5f, 1.0f, 0.0f},
            {0.2f, 1.2f, 0.1f}, {-0.2f, 1.2f, 0.1f},
            // Legs
            {0.2f, 1.0f, 0.12f}, {-0.2f, 1.0f, 0.12f},
            {0.15f, 0.7f, 0.0f}, {-0.15f, 0.7f, 0.0f},
            {0.15f, 0.4f, 0.0f}, {-0.15f, 0.4f, 0.0f},
            // Front
            {0.0f, 1.5f, 0.18f}, {0.0f, 1.1f, 0.18f}, {0.0f, 0.8f, 0.15f},
            {0.25f, 0.8f, 0.12f}, {-0.25f, 0.8f, 0.12f},
        };

        // An origin is kept only when the roll is at most 1 - skipThreshold. That keeps about 40%
        // of origins at intensity 1, 22.5% at 0.5 and 5% at 0.
        float skipThreshold = 0.6f + (1.0f - intensity) * 0.35f; // lower = more streaks when more ignited

        for (float[] origin : streakOrigins) {
            // Roll to skip this origin
            if (rand.nextFloat() > (1.0f - skipThreshold)) continue;

            // Transform from model space to world space
            double wx = player.m_20185_() + origin[0] * cosY - origin[2] * sinY;
            double wy = player.m_20186_() + origin[1];
            double wz = player.m_20189_() + origin[0] * sinY + origin[2] * cosY;

            // Slight random scatter around the origin
            wx += (rand.nextFloat() - 0.5) * 0.12;
            wy += (rand.nextFloat() - 0.5) * 0.12;
            wz += (rand.nextFloat() - 0.5) * 0.12;

            // Velocity: outward + backward (like wind blowing the flame)
            // Outward is scaled by how far the origin is from center
            double outward = 0.03 + rand.nextFloat() * 0.04;
            // The -vx and -vz terms push streaks against the player's own motion, so they lag
            // behind when moving.
            double streakVx = origin[0] * outward - vx * 0.15 + (rand.nextFloat() - 0.5) * 0.03;
            double streakVy = -0.06 - rand.nextFloat() * 0.10; // downward
            double streakVz = origin[2] * outward - vz * 0.15 + (rand.nextFloat() - 0.5) * 0.03;

            player.m_9236_().m_7106_(ParticleTypes.f_123744_,
                wx, wy, wz, streakVx, streakVy, streakVz);

            // Occasional big wisp for thick streaks
            if (rand.nextFloat() < 0.3f) {
                // Roughly 30% of kept streaks add this second particle, slightly lower and slower.
                player.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    wx, wy - 0.1, wz, streakVx * 0.6, streakVy * 0.5, streakVz * 0.6);
            }
        }

        // Orbiting fire wisps — more when ignited
        int orbitCount = Math.round(6 * intensity);
        for (int i = 0; i < orbitCount; i++) {
            // Spacing is fixed at a sixth of a circle whatever orbitCount is. Below intensity 1
            // this leaves gaps instead of spreading the wisps out. The ring turns 0.12 rad per
            // tick.
            float angle = (float)(ageInTicks * 0.12 + (i * Math.PI * 2.0 / 6));
            float orbitR = 0.6f + rand.nextFloat() * 0.3f;
            float orbitY = 0.3f + rand.nextFloat() * 1.4f;

            double ox = player.m_20185_() + Math.cos(angle) * orbitR;
            double oy = player.m_20186_() + orbitY;
            double oz = player.m_20189_() + Math.sin(angle) * orbitR;

            // The velocity is perpendicular to the radius, so wisps drift along the ring rather
            // than away from it.
            double tangentX = -Math.sin(angle) * 0.04;
            double tangentZ = Math.cos(angle) * 0.04;

            player.m_9236_().m_7106_(ParticleTypes.f_123744_,
                ox, oy, oz, tangentX, -0.03, tangentZ);
        }

        // Random sparks bursting outward from the body
        int burstCount = Math.round(3 * intensity);
        for (int i = 0; i < burstCount; i++) {
            // Half of the bursts are dropped. At intensity 0.1, burstCount rounds to 0 and this
            // loop does not run.
            if (rand.nextFloat() > 0.5f) continue;
            double burstAngle = rand.nextFloat() * Math.PI * 2.0;
            double burstH = 0.5 + rand.nextFloat() * 1.2;
            double burstR = 0.2 + rand.nextFloat() * 0.15;
            double bx = player.m_20185_() + Math.cos(burstAngle) * burstR;
            double by = player.m_20186_() + burstH;
            double bz = player.m_20189_() + Math.sin(burstAngle) * burstR;
            double sparkVx = Math.cos(burstAngle) * (0.04 + rand.nextFloat() * 0.06);
            double sparkVy = 0.02 + rand.nextFloat() * 0.04;
            double sparkVz = Math.sin(burstAngle) * (0.04 + rand.nextFloat() * 0.06);
            player.m_9236_().m_7106_(ParticleTypes.f_123744_,
                bx, by, bz, sparkVx, sparkVy, sparkVz);
        }
    }

    /**
     * Spawns fire trail particles at the player's feet, trailing opposite to the
     * player's movement, plus sparks left behind along the movement path.
     */
    private void spawnFlameTrail(AbstractClientPlayer player, float ageInTicks, float intensity) {
        // Below 0.2 no trail is emitted at all.
        if (intensity < 0.2f) return;

        // A different multiplier from the streak seed, so the two effects do not share the same
        // random sequence at the same age.
        Random rand = new Random((long)(ageInTicks * 100));
        float bodyYaw = (float)Math.toRadians(player.f_20883_);
        double cosY = Math.cos(bodyYaw);
        double sinY = Math.sin(bodyYaw);

        double vx = player.m_20184_().f_82479_;
        double vy = player.m_20184_().f_82480_;
        double vz = player.m_20184_().f_82481_;

        // Emission points at the feet, in local (Y-up) coords relative to entity base: {X, Y_up, Z}
        float[][] feetOffsets = {
            {0.15f, 0.0f, 0.0f},    // left ankle
            {-0.15f, 0.0f, 0.0f},   // right ankle
            {0.0f, 0.0f, 0.0f},     // center (stepping point)
        };

        // Denser trail at higher intensity
        int particlesPerFoot = Math.max(1, Math.round(3 * intensity));

        for (float[] foot : feetOffsets) {
            double wx = player.m_20185_() + foot[0] * cosY - foot[2] * sinY;
            double wy = player.m_20186_() + foot[1];
            double wz = player.m_20189_() + foot[0] * sinY + foot[2] * cosY;

            // Up to 3 particles per foot point: 3 at intensity 1, and 1 at 0.2 because of the max.
            for (int i = 0; i < particlesPerFoot; i++) {
                double ox = (rand.nextFloat() - 0.5) * 0.2;
                double oy = (rand.nextFloat() - 0.5) * 0.15;
                double oz = (rand.nextFloat() - 0.5) * 0.2;

                // Particles trail backward and drift downward
                double trailX = -vx * 0.3 + (rand.nextFloat() - 0.5) * 0.05;
                // Besides opposing the player's motion, every particle gets a fixed downward drift
                // of 0.05 to 0.13.
                double trailY = -vy * 0.2 - 0.05 - rand.nextFloat() * 0.08;
                double trailZ = -vz * 0.3 + (rand.nextFloat() - 0.5) * 0.05;

                // Mix flames and smoke for the trail
                if (rand.nextFloat() < 0.8f) {
                    player.m_9236_().m_7106_(ParticleTypes.f_123744_,
                        wx + ox, wy + oy, wz + oz, trailX, trailY, trailZ);
                } else {
                    player.m_9236_().m_7106_(ParticleTypes.f_123762_,
                        wx + ox, wy + oy - 0.1, wz + oz, trailX * 0.5, trailY * 0.5, trailZ * 0.5);
                }
            }
        }

        // Extra trailing sparks that fall behind when walking
        int trailCount = Math.max(1, Math.round(2 * intensity));
        for (int i = 0; i < trailCount; i++) {
            double trailDist = 0.5 + rand.nextFloat() * 1.5;
            // Placed back along the motion vector, 0.5 to 2.0 times this tick's velocity behind
            // the player.
            double tx = player.m_20185_() - vx * trailDist + (rand.nextFloat() - 0.5) * 0.3;
            double ty = player.m_20186_() - vy * trailDist - rand.nextFloat() * 0.3;
            double tz = player.m_20189_() - vz * trailDist + (rand.nextFloat() - 0.5) * 0.3;

            player.m_9236_().m_7106_(ParticleTypes.f_123744_,
                tx, ty, tz, (rand.nextFloat() - 0.5) * 0.02, -0.02, (rand.nextFloat() - 0.5) * 0.02);
        }
    }

    /**
     * Smooth step interpolation — returns 0 when value <= start,
     * 1 when value >= end, and a smooth S-curve between.
     */
    private static float smoothStep(float value, float start, float end) {
        // The early returns mean the division runs only when start < value < end, so end - start
        // is never zero here. For example, value 0.4 on 0.3..0.5 gives t = 0.5 and a result of
        // 0.5.
        if (value <= start) return 0.0f;
        if (value >= end) return 1.0f;
        float t = (value - start) / (end - start);
        return t * t * (3.0f - 2.0f * t); // Hermite interpolation
    }
}
