/*
 * Builds and draws a weapon model from 23 top-level parts, laid out on a 64 by 64 texture.
 * createBodyLayer describes every cube with its texture offset and its pose. The constructor pulls
 * each named top-level part out of the baked root, and m_7695_ draws them. The string names are
 * the only link between those steps, so a part added in createBodyLayer is drawn only if it also
 * gets a field, a lookup and a render call. Four more cubes are registered as children of other
 * parts and are reached only through their parents. Six parts are drawn inside their own push/pop
 * with an extra scale about their pivot, and the rest go straight onto the caller's stack.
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
import net.minecraft.world.entity.Entity;

/**
 * The class is generic over the entity type only to fit EntityModel; neither method reads the
 * entity.
 */
public class StormBreakerModel<T extends Entity> extends EntityModel<T> {

    /**
     * There is one field per top-level part; shape1_21 to shape1_24 have none because they are
     * registered under shape1, shape1_1, shape1_11 and shape1_13.
     */
    private final ModelPart shape1;
    private final ModelPart shape1_1;
    private final ModelPart shape1_2;
    private final ModelPart shape1_3;
    private final ModelPart shape1_4;
    private final ModelPart shape1_5;
    private final ModelPart shape1_6;
    private final ModelPart shape1_7;
    private final ModelPart shape1_8;
    private final ModelPart shape1_9;
    private final ModelPart shape1_10;
    private final ModelPart shape1_11;
    private final ModelPart shape1_12;
    private final ModelPart shape1_13;
    private final ModelPart shape1_14;
    private final ModelPart shape1_15;
    private final ModelPart shape1_16;
    private final ModelPart shape1_17;
    private final ModelPart shape1_18;
    private final ModelPart shape1_19;
    private final ModelPart shape1_20;
    private final ModelPart shape36;
    private final ModelPart shape36_1;

    /**
     * Each lookup uses the exact string passed to partdefinition.m_171599_ in createBodyLayer, so
     * root must come from that layer and the two strings must be kept equal.
     */
    public StormBreakerModel(ModelPart root) {
        this.shape1 = root.m_171324_("shape1");
        this.shape1_1 = root.m_171324_("shape1_1");
        this.shape1_2 = root.m_171324_("shape1_2");
        this.shape1_3 = root.m_171324_("shape1_3");
        this.shape1_4 = root.m_171324_("shape1_4");
        this.shape1_5 = root.m_171324_("shape1_5");
        this.shape1_6 = root.m_171324_("shape1_6");
        this.shape1_7 = root.m_171324_("shape1_7");
        this.shape1_8 = root.m_171324_("shape1_8");
        this.shape1_9 = root.m_171324_("shape1_9");
        this.shape1_10 = root.m_171324_("shape1_10");
        this.shape1_11 = root.m_171324_("shape1_11");
        this.shape1_12 = root.m_171324_("shape1_12");
        this.shape1_13 = root.m_171324_("shape1_13");
        this.shape1_14 = root.m_171324_("shape1_14");
        this.shape1_15 = root.m_171324_("shape1_15");
        this.shape1_16 = root.m_171324_("shape1_16");
        this.shape1_17 = root.m_171324_("shape1_17");
        this.shape1_18 = root.m_171324_("shape1_18");
        this.shape1_19 = root.m_171324_("shape1_19");
        this.shape1_20 = root.m_171324_("shape1_20");
        this.shape36 = root.m_171324_("shape36");
        this.shape36_1 = root.m_171324_("shape36_1");
    }

    /**
     * Each chain gives a texture offset pair, a cube as six floats plus a deformation, and a pose
     * as an offset plus rotations in radians. shape1_4, shape1_8, shape1_14, shape1_17, shape1_19
     * and shape1_20 use the offset-only pose.
     */
    public static net.minecraft.client.model.geom.builders.LayerDefinition createBodyLayer() {
        net.minecraft.client.model.geom.builders.MeshDefinition meshdefinition = new net.minecraft.client.model.geom.builders.MeshDefinition();
        net.minecraft.client.model.geom.builders.PartDefinition partdefinition = meshdefinition.m_171576_();

        // shape1 and shape1_1 are near-mirrors: both sit at y -11 and tilt about z by roughly 22
        // and -23 degrees (0.38397 and -0.40143 rad), with shape1_1 placed 3 units along x.
        PartDefinition shape1 = partdefinition.m_171599_("shape1", CubeListBuilder.m_171558_().m_171514_(0,0).m_171488_(0.0F, -5.0F, 0.0F, 1.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -11.0F, 0.0F, -0.05236F, 0.0F, 0.38397F));
        // Because it is added to shape1 rather than partdefinition, its own z turn of -0.64577 rad
        // (about -37 degrees) is applied on top of shape1's pose.
        shape1.m_171599_("shape1_21", CubeListBuilder.m_171558_().m_171514_(59,18).m_171488_(0.0F, 0.0F, 0.0F, 1,5,1, new CubeDeformation(0.0F)), PartPose.m_171423_(0,0,0, 0.08727F, 0,-0.64577F));

        PartDefinition shape1_1 = partdefinition.m_171599_("shape1_1", CubeListBuilder.m_171558_().m_171514_(8, 0).m_171488_(-1.0F, -5.0F, 0.0F, 1.0F, 5.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -11.0F, 0.0F, -0.01745F, 0.0F, -0.40143F));
        // This child of shape1_1 is offset 3 in z, which is the far face of shape1_1's 3-deep
        // cube.
        shape1_1.m_171599_("shape1_22", CubeListBuilder.m_171558_().m_171514_(38,19).m_171488_(-1.0F, 0.0F, -1.0F, 1,4,1, new CubeDeformation(0.0F)), PartPose.m_171423_(0F,0F,3F, -0.08727F,0F,0.76794F));

        partdefinition.m_171599_("shape1_2", CubeListBuilder.m_171558_().m_171514_(16, 0).m_171488_(0.0F, -3.0F, 0.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.13F, -15.21F, 0.09F, -0.00977F, 0.01449F, 0.64577F));

        partdefinition.m_171599_("shape1_3", CubeListBuilder.m_171558_().m_171514_(24, 0).m_171488_(-1.0F, -3.0F, 0.0F, 1.0F, 3.0F, 3.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(2.8F, -15.25F, 0.26F, -0.0363F, -0.0377F, -0.66253F));

        // shape1_4, shape1_5 and shape1_6 are the three 17-unit-long pieces, all starting at y
        // -11; only shape1_4 is unrotated.
        partdefinition.m_171599_("shape1_4", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(0.5F, 0.0F, 0.0F, 2.0F, 17.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -11.0F, 0.5F));

        partdefinition.m_171599_("shape1_5", CubeListBuilder.m_171558_().m_171514_(40, 0).m_171488_(0.0F, 0.0F, 1.0F, 1.0F, 17.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -11.0F, 0.0F, -0.04573F, -0.02531F, -0.12165F));

        partdefinition.m_171599_("shape1_6", CubeListBuilder.m_171558_().m_171514_(46, 0).m_171488_(-1.0F, 0.0F, 0.3F, 1.0F, 17.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -11.0F, 0.0F, -0.01512F, 0.00873F, 0.12211F));

        partdefinition.m_171599_("shape1_7", CubeListBuilder.m_171558_().m_171514_(52, 0).m_171488_(-1.0F, 0.0F, 0.0F, 1.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(3.0F, -11.0F, 0.0F, 0.09155F, 0.01145F, 0.31408F));

        partdefinition.m_171599_("shape1_8", CubeListBuilder.m_171558_().m_171514_(5, 0).m_171488_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(1.0F, -18.0F, 0.5F));

        // shape1_9 and shape1_16 mirror each other about y -14 (at -11.5 and -16.5) with opposite
        // 9 degree z tilts (±0.15708 rad).
        partdefinition.m_171599_("shape1_9", CubeListBuilder.m_171558_().m_171514_(12, 6).m_171488_(-3.0F, -1.0F, 0.0F, 3.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.0F, -11.5F, -0.5F, 0.0F, 0.0F, 0.15708F));

        // shape1_10 and shape1_12 form another pair about y -14 (at -15.5 and -12.5) with ±15
        // degree z tilts (±0.2618 rad).
        partdefinition.m_171599_("shape1_10", CubeListBuilder.m_171558_().m_171514_(0, 11).m_171488_(-6.0F, -1.0F, 0.0F, 7.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -15.5F, 1.0F, 0.0F, 0.0F, 0.2618F));

        // shape1_11 and shape1_13 mirror each other at y -18.02 and -9.98, both 4.02 from -14,
        // with ±45 degree z turns. Each carries an 8-unit child turned a further 30 degrees the
        // same way.
        PartDefinition shape1_11 = partdefinition.m_171599_("shape1_11", CubeListBuilder.m_171558_().m_171514_(55, 3).m_171488_(-3.0F, 0.0F, 0.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.54F, -18.02F, 1.05F, 0.0F, 0.0F, -0.7854F));
        shape1_11.m_171599_("shape1_23", CubeListBuilder.m_171558_().m_171514_(43,19).m_171488_(-2.0F, 0.0F, 0.0F, 2,8,1, new CubeDeformation(0.0F)), PartPose.m_171423_(-3F,0F,0F, 0F,0F,-0.5236F));

        partdefinition.m_171599_("shape1_12", CubeListBuilder.m_171558_().m_171514_(16, 11).m_171488_(-6.0F, -2.0F, 0.0F, 7.0F, 3.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(0.0F, -12.5F, 1.0F, 0.0F, 0.0F, -0.2618F));

        PartDefinition shape1_13 = partdefinition.m_171599_("shape1_13", CubeListBuilder.m_171558_().m_171514_(22, 6).m_171488_(-3.0F, -2.0F, 0.0F, 3.0F, 2.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(-5.54F, -9.98F, 1.05F, 0.0F, 0.0F, 0.7854F));
        shape1_13.m_171599_("shape1_24", CubeListBuilder.m_171558_().m_171514_(49,19).m_171488_(-2.0F, -8.0F, 0.0F, 2,8,1, new CubeDeformation(0.0F)), PartPose.m_171423_(-3F,0F,0F, 0F,0F,0.5236F));

        partdefinition.m_171599_("shape1_14", CubeListBuilder.m_171558_().m_171514_(52, 6).m_171488_(0.0F, 0.0F, 0.0F, 3.0F, 6.0F, 2.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(0.0F, -17.0F, 0.5F));

        // shape1_15 and shape1_18 turn about y instead, by ±9 degrees, and sit at z 4 and -1.
        partdefinition.m_171599_("shape1_15", CubeListBuilder.m_171558_().m_171514_(52, 14).m_171488_(-3.0F, 0.0F, -1.0F, 3.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.0F, -16.0F, 4.0F, 0.0F, -0.15708F, 0.0F));

        partdefinition.m_171599_("shape1_16", CubeListBuilder.m_171558_().m_171514_(0, 15).m_171488_(-3.0F, 0.0F, 0.0F, 3.0F, 1.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.0F, -16.5F, -0.5F, 0.0F, 0.0F, -0.15708F));

        partdefinition.m_171599_("shape1_17", CubeListBuilder.m_171558_().m_171514_(14, 15).m_171488_(0.0F, 0.0F, 0.0F, 1.0F, 4.0F, 4.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(2.8F, -16.0F, -0.5F));

        partdefinition.m_171599_("shape1_18", CubeListBuilder.m_171558_().m_171514_(24, 15).m_171488_(-3.0F, 0.0F, 0.0F, 3.0F, 4.0F, 1.0F, new CubeDeformation(0.0F)), PartPose.m_171423_(6.0F, -16.0F, -1.0F, 0.0F, 0.15708F, 0.0F));

        // This is the only cube with a non-zero deformation (0.05), so it is drawn slightly larger
        // than its 1 by 5 by 5 size, and m_7695_ scales it further.
        partdefinition.m_171599_("shape1_19", CubeListBuilder.m_171558_().m_171514_(0, 23).m_171488_(0.0F, 0.0F, 0.0F, 1.0F, 5.0F, 5.0F, new CubeDeformation(0.05F)), PartPose.m_171419_(7.8F, -16.75F, -1.25F));

        partdefinition.m_171599_("shape1_20", CubeListBuilder.m_171558_().m_171514_(27, 19).m_171488_(0.0F, 0.0F, 0.0F, 3.0F, 5.0F, 5.0F, new CubeDeformation(0.0F)), PartPose.m_171419_(6.0F, -16.5F, -1.0F));

        // shape36 and shape36_1 share the same cube and texture offset (0, 21) and differ only in
        // z offset (1.1 against 1.7) and the sign of their y turn.
        partdefinition.m_171599_("shape36", CubeListBuilder.m_171558_().m_171514_(0, 21).m_171488_(-1.0F, -0.3F, -0.3F, 6.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                , PartPose.m_171423_(-5.0F, -14.0F, 1.1F, 0.7854F, 0.13265F, 0.0F));

        partdefinition.m_171599_("shape36_1", CubeListBuilder.m_171558_().m_171514_(0, 21).m_171488_(-1.0F, -0.3F, -0.3F, 6.0F, 1.0F, 1.0F, new CubeDeformation(0.0F))
                , PartPose.m_171423_(-5.0F, -14.0F, 1.7F, 0.7854F, -0.13265F, 0.0F));

        // The texture offsets above index into a texture of this 64 by 64 size.
        return net.minecraft.client.model.geom.builders.LayerDefinition.m_171565_(meshdefinition, 64, 64);
    }

    /**
     * The method is left empty, so no pose changes per frame: what createBodyLayer set is what
     * m_7695_ draws, and all entity and animation arguments are ignored.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {}

    /**
     * Draws the 17 unscaled parts first, then six parts each wrapped in its own push/pop. Every
     * field is drawn exactly once, and light, overlay and colour are passed through unchanged.
     */
    @Override
    public void m_7695_(com.mojang.blaze3d.vertex.PoseStack poseStack, com.mojang.blaze3d.vertex.VertexConsumer buffer, int packedLight, int packedOverlay, float red, float green, float blue, float alpha) {
        // The children shape1_21 to shape1_24 get no call of their own; they are reached through
        // shape1 here and through shape1_1, shape1_11 and shape1_13 below.
        shape1.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_1.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_2.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_3.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_4.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_5.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_6.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_7.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_8.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_9.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_10.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_14.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_15.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_16.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_17.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_18.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        shape1_20.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);

        // The remaining parts are scaled about their own pivot
        poseStack.m_85836_();
        // The stack is moved to the pivot, scaled, then moved back, with each value divided by 16
        // because part positions are in sixteenths of a block while the stack works in blocks.
        // With the createBodyLayer pose (-5.54, -18.02, 1.05), the shift is about (-0.346, -1.126,
        // 0.066): the pivot stays put while the part's z depth shrinks to 90%.
        poseStack.m_252880_(shape1_11.f_104200_/16f, shape1_11.f_104201_/16f, shape1_11.f_104202_/16f);
        poseStack.m_85841_(1f, 1f, 0.9f);
        poseStack.m_252880_(-shape1_11.f_104200_/16f, -shape1_11.f_104201_/16f, -shape1_11.f_104202_/16f);
        shape1_11.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        // Popping here keeps the 0.9 z scale from reaching shape1_12 and the caller's stack; each
        // block below relies on starting from the same matrix.
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252880_(shape1_12.f_104200_/16f, shape1_12.f_104201_/16f, shape1_12.f_104202_/16f);
        // 1.05 is the only z factor above 1, so shape1_12 comes out slightly thicker while its
        // mirror shape1_10, drawn above, is not scaled.
        poseStack.m_85841_(1f,1f,1.05f);
        poseStack.m_252880_(-shape1_12.f_104200_/16f, -shape1_12.f_104201_/16f, -shape1_12.f_104202_/16f);
        shape1_12.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252880_(shape1_13.f_104200_/16f, shape1_13.f_104201_/16f, shape1_13.f_104202_/16f);
        // This uses the same 0.9 z factor as shape1_11, keeping the mirrored pair matched; the
        // child shape1_24 is squashed along with it.
        poseStack.m_85841_(1f,1f,0.90f);
        poseStack.m_252880_(-shape1_13.f_104200_/16f, -shape1_13.f_104201_/16f, -shape1_13.f_104202_/16f);
        shape1_13.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252880_(shape1_19.f_104200_/16f, shape1_19.f_104201_/16f, shape1_19.f_104202_/16f);
        // shape1_19 keeps its x size but grows 10% in y and z, on top of its 0.05 deformation.
        poseStack.m_85841_(1f, 1.1f, 1.1f);
        poseStack.m_252880_(-shape1_19.f_104200_/16f, -shape1_19.f_104201_/16f, -shape1_19.f_104202_/16f);
        shape1_19.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252880_(shape36.f_104200_/16f, shape36.f_104201_/16f, shape36.f_104202_/16f);
        // This scale sits outside the part's own 45 degree x turn, so it flattens along model z
        // rather than along the bar's own axes.
        poseStack.m_85841_(1f, 1f, 0.4f);
        poseStack.m_252880_(-shape36.f_104200_/16f, -shape36.f_104201_/16f, -shape36.f_104202_/16f);
        shape36.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();

        poseStack.m_85836_();
        poseStack.m_252880_(shape36_1.f_104200_/16f, shape36_1.f_104201_/16f, shape36_1.f_104202_/16f);
        // The same 0.4 factor as shape36 keeps the mirrored pair matched.
        poseStack.m_85841_(1f, 1f, 0.4f);
        poseStack.m_252880_(-shape36_1.f_104200_/16f, -shape36_1.f_104201_/16f, -shape36_1.f_104202_/16f);
        shape36_1.m_104306_(poseStack, buffer, packedLight, packedOverlay, red, green, blue, alpha);
        poseStack.m_85849_();
    }
}
