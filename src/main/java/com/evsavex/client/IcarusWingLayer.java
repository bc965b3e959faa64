/*
 * Draws a wing model on the local player and, for the burnt style, emits particles around the
 * wings. Static fields on StaminaHud are read on each call: without hasIcarusSerum or with
 * wingStyle 2 nothing is drawn, wingStyle 1 selects the burnt texture and a smaller scale, and any
 * other value uses the normal texture. The wing model is baked once in the constructor from
 * WING_LAYER, then posed from the player's animation values on every render after taking on the
 * parent model part's transform. A per-instance counter spaces out the particle bursts.
 */
package com.evsavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Random;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;

public class IcarusWingLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    public static final ModelLayerLocation WING_LAYER = new ModelLayerLocation(
            new ResourceLocation("evsavex", "icarus_wings"), "main"
    );

    private static final ResourceLocation WING_TEXTURE =
            new ResourceLocation("evsavex", "textures/entity/icarus_wings.png");
    private static final ResourceLocation WING_TEXTURE_BURNT =
            new ResourceLocation("evsavex", "textures/entity/icarus_wings_burnt.png");

    private final IcarusWingModel<AbstractClientPlayer> wingModel;
    /**
     * Counts render calls, not game ticks; it decreases only while burnt wings are drawn.
     */
    private int particleCooldown = 0;

    public IcarusWingLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent,
                           EntityModelSet modelSet) {
        super(parent);
        this.wingModel = new IcarusWingModel<>(modelSet.m_171103_(WING_LAYER));
    }

    @Override
    public void m_6494_(PoseStack pose,
                        MultiBufferSource bufferSource,
                        int packedLight,
                        AbstractClientPlayer player,
                        float limbSwing,
                        float limbSwingAmount,
                        float partialTick,
                        float ageInTicks,
                        float netHeadYaw,
                        float headPitch) {

        // Players that are not a LocalPlayer get no wings from this layer.
        if (!(player instanceof LocalPlayer) || !StaminaHud.hasIcarusSerum) return;
        if (StaminaHud.wingStyle == 2) return;

        boolean burnt = StaminaHud.wingStyle == 1;

        // The push is paired with the pop below so the part transform, scale and offset do not
        // leak into later rendering.
        pose.m_85836_();
        // Applies the transform of the parent model's f_102810_ part so the wings follow its
        // rotation.
        this.m_117386_().f_102810_.m_104299_(pose);

        // 1.0764 is 92 percent of 1.17, so burnt wings draw slightly smaller.
        float scale = burnt ? 1.0763999f : 1.17f;
        pose.m_85841_(scale, scale, scale);
        pose.m_252880_(0f, 0.05f, 0.02f);

        wingModel.m_6973_(player, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);

        ResourceLocation tex = burnt ? WING_TEXTURE_BURNT : WING_TEXTURE;
        VertexConsumer vc = bufferSource.m_6299_(RenderType.m_110458_(tex));
        wingModel.m_7695_(pose, vc, packedLight, OverlayTexture.f_118083_, 1f, 1f, 1f, 1f);

        pose.m_85849_();

        // Particles are spawned after the pop because they use world coordinates, not the pose.
        if (burnt && player.m_9236_() != null) {
            particleCooldown--;
            if (particleCooldown <= 0) {
                // Resetting to 2 makes a burst on every second render call.
                particleCooldown = 2;
                spawnBurntParticles(player, ageInTicks);
            }
        }
    }

    private void spawnBurntParticles(AbstractClientPlayer player, float ageInTicks) {
        // Seeded from ageInTicks, so calls with the same value repeat the pattern; for example
        // 123.45 gives seed 12345.
        Random rand = new Random((long)(ageInTicks * 100));

        // f_20883_ is taken as degrees and turned into radians for the offset rotation.
        float bodyYaw = (float) Math.toRadians(player.f_20883_);
        double cosY = Math.cos(bodyYaw);
        double sinY = Math.sin(bodyYaw);

        // Each row is {sideways distance, height above the player's y, distance behind}; the
        // sideways value is mirrored for both sides.
        float[][] wingPoints = {
                { 0.4f, 0.8f,  0.30f },
                { 0.7f, 0.9f,  0.35f },
                { 1.0f, 1.0f,  0.30f },
                { 1.3f, 0.95f, 0.25f },
                { 0.55f, 0.6f, 0.32f },
                { 0.85f, 0.5f, 0.30f },
        };

        for (float[] pt : wingPoints) {
            for (int side = -1; side <= 1; side += 2) {
                // Each point and side emits with 35 percent chance, about 4.2 of the 12 candidates
                // per burst.
                if (rand.nextFloat() > 0.35f) continue;

                double localX = side * pt[0];
                double localZ = pt[2];

                // The local offset is rotated by the yaw. At yaw 0 this reduces to x - localX and
                // z - localZ.
                double wx = player.m_20185_() - localX * cosY + localZ * sinY;
                double wy = player.m_20186_() + pt[1];
                double wz = player.m_20189_() - localX * sinY - localZ * cosY;

                // Jitter reaches 0.075 either way horizontally and 0.05 vertically.
                wx += (rand.nextFloat() - 0.5) * 0.15;
                wy += (rand.nextFloat() - 0.5) * 0.10;
                wz += (rand.nextFloat() - 0.5) * 0.15;

                // Sixty percent of emissions use the first type with upward speed 0.01 to 0.04,
                // the rest the second type with speed up to 0.02.
                if (rand.nextFloat() < 0.6f) {
                    player.m_9236_().m_7106_(
                            ParticleTypes.f_123744_,
                            wx, wy, wz,
                            (rand.nextFloat() - 0.5) * 0.01,
                            rand.nextFloat() * 0.03 + 0.01,
                            (rand.nextFloat() - 0.5) * 0.01
                    );
                } else {
                    player.m_9236_().m_7106_(
                            ParticleTypes.f_123762_,
                            wx, wy, wz,
                            (rand.nextFloat() - 0.5) * 0.005,
                            rand.nextFloat() * 0.02,
                            (rand.nextFloat() - 0.5) * 0.005
                    );
                }
            }
        }
    }
}
