/*
 * Builds and animates a pair of jointed, feathered wings for a living entity model.
 * createBodyLayer assembles each wing as a chain of four segments (inner, mid, outer and tip),
 * each a horizontal bar plus three rows of one-unit-wide feather cubes, with the left chain
 * mirrored onto negative x. The constructor pulls the same named parts back out of the baked root.
 * m_6973_ eases a spread value toward 0 or 1, blends folded and spread angles for the right chain
 * and then copies them to the left, and m_7695_ draws from the two roots. The segment builders
 * share static counters for feather depth and texture row, and each builder resets them before
 * use.
 */
package com.evsavex.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

public class IcarusWingModel<T extends LivingEntity> extends EntityModel<T> {

    private final ModelPart rightWing;
    private final ModelPart leftWing;
    private final ModelPart rightMid;
    private final ModelPart leftMid;
    private final ModelPart rightOuter;
    private final ModelPart leftOuter;
    private final ModelPart rightTip;
    private final ModelPart leftTip;

    /**
     * Blend factor between the folded pose (0) and the spread pose (1), eased in m_6973_; it is
     * kept on the model instance, so every entity posed with this instance shares it.
     */
    private float spreadAmount = 0.0f;

    /**
     * Depth for the next feather cube, read and advanced by nextZ; it is static and shared by all
     * four segment builders, which reset it to Z_START first.
     */
    private static float zCounter = 0;
    private static final float Z_START = -0.5f;
    private static final float Z_STEP = 0.035f;
    /**
     * Texture v offset for the next cube of the segment being built; the bar takes 6 rows and each
     * feather UV_STEP more, so the inner segment ends at 6 + 14 * 4 = 62.
     */
    private static int uvY = 0;
    private static final int UV_STEP = 4;

    /**
     * Each segment is fetched from its parent rather than from root because createBodyLayer nests
     * them inner, mid, outer, tip, and the name strings here must match the ones registered there.
     */
    public IcarusWingModel(ModelPart root) {
        this.rightWing = root.m_171324_("right_wing");
        this.leftWing = root.m_171324_("left_wing");
        this.rightMid = this.rightWing.m_171324_("right_mid");
        this.leftMid = this.leftWing.m_171324_("left_mid");
        this.rightOuter = this.rightMid.m_171324_("right_outer");
        this.leftOuter = this.leftMid.m_171324_("left_outer");
        this.rightTip = this.rightOuter.m_171324_("right_tip");
        this.leftTip = this.leftOuter.m_171324_("left_tip");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();

        // Each child is offset along x by its parent's bar width (5 for inner, 7 for mid and
        // outer) so the segments meet end to end, and the tip also sits 1 unit up; both roots
        // start at (0, 2, 2) with no rotation, leaving all angles to m_6973_.
        PartDefinition rWing = root.m_171599_("right_wing",
                buildInnerSegment(false),
                PartPose.m_171423_(0.0f, 2.0f, 2.0f, 0.0f, 0.0f, 0.0f));

        PartDefinition rMid = rWing.m_171599_("right_mid",
                buildMidSegment(false),
                PartPose.m_171419_(5.0f, 0.0f, 0.0f));

        PartDefinition rOuter = rMid.m_171599_("right_outer",
                buildOuterSegment(false),
                PartPose.m_171419_(7.0f, 0.0f, 0.0f));

        rOuter.m_171599_("right_tip",
                buildTipSegment(false),
                PartPose.m_171419_(7.0f, -1.0f, 0.0f));

        // The left chain reuses the same builders with mirror set and negated x offsets.
        PartDefinition lWing = root.m_171599_("left_wing",
                buildInnerSegment(true),
                PartPose.m_171423_(0.0f, 2.0f, 2.0f, 0.0f, 0.0f, 0.0f));

        PartDefinition lMid = lWing.m_171599_("left_mid",
                buildMidSegment(true),
                PartPose.m_171419_(-5.0f, 0.0f, 0.0f));

        PartDefinition lOuter = lMid.m_171599_("left_outer",
                buildOuterSegment(true),
                PartPose.m_171419_(-7.0f, 0.0f, 0.0f));

        lOuter.m_171599_("left_tip",
                buildTipSegment(true),
                PartPose.m_171419_(-7.0f, -1.0f, 0.0f));

        // Texture size is 256 by 256; columns start at u 0, 20, 50 and 80, and the last feather of
        // the mid and outer segments starts at v 82.
        return LayerDefinition.m_171565_(mesh, 256, 256);
    }

    // Staggers feather depth slightly so overlapping feathers don't z-fight
    private static float nextZ() {
        // Returns the current value and then steps it, so a segment's first feather gets -0.5, the
        // second -0.465, and the twentieth -0.5 + 19 * 0.035 = 0.165.
        float z = zCounter;
        zCounter += Z_STEP;
        return z;
    }

    private static CubeListBuilder buildInnerSegment(boolean mirror) {
        float segW = 5.0f;
        // With mirror set, the cubes start at -segW and run back to 0, so the left segment extends
        // toward negative x as the right one extends toward positive x.
        float base = mirror ? -segW : 0.0f;
        // The counters are static and still hold the previous segment's end values, so they must
        // be reset here.
        zCounter = Z_START;
        uvY = 0;

        var b = CubeListBuilder.m_171558_();
        // Bar along the segment's top edge, from y -2 to 0 and z -0.5 to 0.5, textured from column
        // u 0.
        b.m_171514_(0, uvY).m_171488_(base, -2.0f, -0.5f, segW, 2.0f, 1.0f, CubeDeformation.f_171458_);
        uvY += 6;

        // Feather rows extend along +y from 0. Lengths alternate 4,5,4,5,4 in the first row and
        // cycle 6,7,8,6,7 in the second; the third row is shifted by 0.5 with 1.1 spacing (x 0.5,
        // 1.6, 2.7, 3.8) and uses lengths 8,9,8,9.
        for (int i = 0; i < 5; i++) {
            float fx = base + i * 1.0f;
            int len = 4 + (i % 2);
            b.m_171514_(0, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 5; i++) {
            float fx = base + i * 1.0f;
            int len = 6 + (i % 3);
            b.m_171514_(0, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 4; i++) {
            float fx = base + (0.5f + i * 1.1f);
            int len = 8 + (i % 2);
            b.m_171514_(0, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        return b;
    }

    private static CubeListBuilder buildMidSegment(boolean mirror) {
        float segW = 7.0f;
        float base = mirror ? -segW : 0.0f;
        zCounter = Z_START;
        uvY = 0;

        var b = CubeListBuilder.m_171558_();
        // Same layout as the inner segment at texture column u 20, with 7, 7 and 6 feathers;
        // lengths cycle through 5 to 7, 8 to 10 and 10 to 12.
        b.m_171514_(20, uvY).m_171488_(base, -2.0f, -0.5f, segW, 2.0f, 1.0f, CubeDeformation.f_171458_);
        uvY += 6;

        for (int i = 0; i < 7; i++) {
            float fx = base + i * 1.0f;
            int len = 5 + (i % 3);
            b.m_171514_(20, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 7; i++) {
            float fx = base + i * 1.0f;
            int len = 8 + (i % 3);
            b.m_171514_(20, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 6; i++) {
            float fx = base + (0.5f + i * 1.1f);
            int len = 10 + (i % 3);
            b.m_171514_(20, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        return b;
    }

    private static CubeListBuilder buildOuterSegment(boolean mirror) {
        float segW = 7.0f;
        float base = mirror ? -segW : 0.0f;
        zCounter = Z_START;
        uvY = 0;

        var b = CubeListBuilder.m_171558_();
        // Same layout at column u 50; lengths cycle through 6 to 8, 10 to 12 and 13 to 15, longer
        // than the mid segment.
        b.m_171514_(50, uvY).m_171488_(base, -2.0f, -0.5f, segW, 2.0f, 1.0f, CubeDeformation.f_171458_);
        uvY += 6;

        for (int i = 0; i < 7; i++) {
            float fx = base + i * 1.0f;
            int len = 6 + (i % 3);
            b.m_171514_(50, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 7; i++) {
            float fx = base + i * 1.0f;
            int len = 10 + (i % 3);
            b.m_171514_(50, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 6; i++) {
            float fx = base + (0.5f + i * 1.1f);
            int len = 13 + (i % 3);
            b.m_171514_(50, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        return b;
    }

    private static CubeListBuilder buildTipSegment(boolean mirror) {
        float segW = 6.0f;
        float base = mirror ? -segW : 0.0f;
        zCounter = Z_START;
        uvY = 0;

        var b = CubeListBuilder.m_171558_();
        b.m_171514_(80, uvY).m_171488_(base, -2.0f, -0.5f, segW, 2.0f, 1.0f, CubeDeformation.f_171458_);
        uvY += 6;

        // Unlike the other segments, tip lengths grow steadily along x: 6 to 11, then 10 to 20 in
        // steps of 2, then 14 to 22 in steps of 2.
        for (int i = 0; i < 6; i++) {
            float fx = base + i * 1.0f;
            int len = 6 + i;
            b.m_171514_(80, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 6; i++) {
            float fx = base + i * 1.0f;
            int len = 10 + i * 2;
            b.m_171514_(80, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        for (int i = 0; i < 5; i++) {
            float fx = base + (0.5f + i * 1.1f);
            int len = 14 + i * 2;
            b.m_171514_(80, uvY).m_171488_(fx, 0.0f, nextZ(), 1.0f, len, 1.0f, CubeDeformation.f_171458_);
            uvY += UV_STEP;
        }
        return b;
    }

    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Only the boolean from m_21255_ picks the target. spreadAmount closes 10% of the
        // remaining gap per call, so starting from 0 while flying it reads 0.1, then 0.19, then
        // 0.271, and approaches 1 gradually.
        boolean flying = entity.m_21255_();
        float target = flying ? 1.0f : 0.0f;
        this.spreadAmount += (target - this.spreadAmount) * 0.1f;

        // Subtle idle wing sway when not gliding (slow, gentle)
        float idleTime = ageInTicks * 0.05f;
        // The (1 - spreadAmount) factor fades idle sway out as the wings open, and the three sines
        // use different rates and phases so the axes don't move in step.
        float idleSwayZ = (float)(Math.sin(idleTime) * 0.04) * (1.0f - spreadAmount);
        float idleSwayY = (float)(Math.sin(idleTime * 0.7 + 1.2) * 0.025) * (1.0f - spreadAmount);
        float idleSwayX = (float)(Math.sin(idleTime * 0.9 + 2.5) * 0.015) * (1.0f - spreadAmount);

        // Glide bobbing when flying - subtle breathing motion
        float glideSway = (float)(Math.sin(ageInTicks * 0.1) * 0.06) * spreadAmount;

        // Wing root - folded (-140° yaw) vs spread (0° yaw)
        float rYFolded = rad(-140.0f);
        float rYSpread = rad(0.0f);
        float rZFolded = rad(5.0f);
        float rZSpread = rad(-12.0f);
        float rXFolded = rad(0.0f);
        float rXSpread = rad(0.0f);

        // lerp gives the folded angle at spreadAmount 0 and the spread angle at 1; halfway, this
        // field sits at -70 degrees plus sway.
        this.rightWing.f_104204_ = lerp(spreadAmount, rYFolded, rYSpread) + idleSwayY;
        this.rightWing.f_104205_ = lerp(spreadAmount, rZFolded, rZSpread) + idleSwayZ - glideSway;
        this.rightWing.f_104203_ = lerp(spreadAmount, rXFolded, rXSpread) + idleSwayX;

        // Middle segment - small idle movement added
        this.rightMid.f_104205_ = lerp(spreadAmount, rad(-3.0f), rad(-5.0f)) - glideSway * 0.3f + idleSwayZ * 0.5f;
        this.rightMid.f_104204_ = lerp(spreadAmount, rad(-25.0f), 0.0f) + idleSwayY * 0.6f;
        this.rightMid.f_104203_ = lerp(spreadAmount, rad(5.0f), rad(2.0f));

        // Outer segment - small idle movement added
        this.rightOuter.f_104205_ = lerp(spreadAmount, rad(-2.0f), rad(-4.0f)) - glideSway * 0.2f + idleSwayZ * 0.3f;
        this.rightOuter.f_104204_ = lerp(spreadAmount, rad(-35.0f), 0.0f) + idleSwayY * 0.4f;
        // Both ends are 3 degrees, so this angle stays fixed whatever the spread.
        this.rightOuter.f_104203_ = lerp(spreadAmount, rad(3.0f), rad(3.0f));

        // Wing tips - small idle movement added
        this.rightTip.f_104205_ = lerp(spreadAmount, rad(-1.0f), rad(-3.0f)) - glideSway * 0.15f + idleSwayZ * 0.2f;
        this.rightTip.f_104204_ = lerp(spreadAmount, rad(-45.0f), 0.0f) + idleSwayY * 0.3f;
        this.rightTip.f_104203_ = lerp(spreadAmount, rad(2.0f), rad(5.0f));

        // Mirror left wing
        this.leftWing.f_104205_ = -this.rightWing.f_104205_;
        this.leftWing.f_104204_ = -this.rightWing.f_104204_;
        this.leftWing.f_104203_ = this.rightWing.f_104203_;

        this.leftMid.f_104205_ = -this.rightMid.f_104205_;
        this.leftMid.f_104204_ = -this.rightMid.f_104204_;
        this.leftMid.f_104203_ = this.rightMid.f_104203_;

        this.leftOuter.f_104205_ = -this.rightOuter.f_104205_;
        this.leftOuter.f_104204_ = -this.rightOuter.f_104204_;
        this.leftOuter.f_104203_ = this.rightOuter.f_104203_;

        this.leftTip.f_104205_ = -this.rightTip.f_104205_;
        this.leftTip.f_104204_ = -this.rightTip.f_104204_;
        this.leftTip.f_104203_ = this.rightTip.f_104203_;
    }

    private static float rad(float degrees) {
        return (float) Math.toRadians(degrees);
    }

    private static float lerp(float t, float a, float b) {
        // This is not clamped, so t outside 0..1 would extrapolate, but spreadAmount stays within
        // 0..1 because it starts at 0 and only moves part way toward 0 or 1.
        return a + t * (b - a);
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer vertexConsumer,
                         int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // Only the two roots are passed to m_104306_; the other six fields are their descendants
        // in the layer and are set up for posing, not drawn directly here.
        this.rightWing.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
        this.leftWing.m_104306_(poseStack, vertexConsumer, packedLight, packedOverlay, red, green, blue, alpha);
    }
}
