/*
 * Stand-in for the host's PlayerModel: the player's parts (head, hat, body, arms, legs) with their
 * visibility; the head follows the look angles, and rendering draws every visible part.
 */
package net.minecraft.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.world.entity.LivingEntity;

/**
 * Takes seven parts (head, hat, body, arms, legs) from a baked root and poses only the head and
 * hat. Unlike the game's PlayerModel, it does not extend the humanoid model and has no jacket,
 * sleeve, trouser, ear or cloak parts.
 */
public class PlayerModel<T extends LivingEntity> extends EntityModel<T> {
    /** Head. */
    public final ModelPart f_102808_;
    /** Hat (outer head layer). */
    public final ModelPart f_102809_;
    /** Body. */
    public final ModelPart f_102810_;
    /** Right arm. */
    public final ModelPart f_102811_;
    /** Left arm. */
    public final ModelPart f_102812_;
    /** Right leg. */
    public final ModelPart f_102813_;
    /** Left leg. */
    public final ModelPart f_102814_;

    private final boolean slim;

    public PlayerModel(ModelPart root, boolean slim) {
        this.slim = slim;
        this.f_102808_ = root.m_171324_("head");
        this.f_102809_ = root.m_171324_("hat");
        this.f_102810_ = root.m_171324_("body");
        this.f_102811_ = root.m_171324_("right_arm");
        this.f_102812_ = root.m_171324_("left_arm");
        this.f_102813_ = root.m_171324_("right_leg");
        this.f_102814_ = root.m_171324_("left_leg");
    }

    /** Internal: the player's layer (a 64x64 skin): head, hat, body, two arms (3 wide when slim), two legs. */
    public static LayerDefinition createPlayerLayer(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        CubeDeformation none = CubeDeformation.f_171458_;
        float armW = slim ? 3.0F : 4.0F;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0)
            .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, none), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
            .m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, new CubeDeformation(0.5F)), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16)
            .m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, none), PartPose.m_171419_(0.0F, 0.0F, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16)
            .m_171488_(1.0F - armW, -2.0F, -2.0F, armW, 12.0F, 4.0F, none), PartPose.m_171419_(-5.0F, 2.0F, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48)
            .m_171488_(-1.0F, -2.0F, -2.0F, armW, 12.0F, 4.0F, none), PartPose.m_171419_(5.0F, 2.0F, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, none), PartPose.m_171419_(-1.9F, 12.0F, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48)
            .m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, none), PartPose.m_171419_(1.9F, 12.0F, 0.0F));
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    private List<ModelPart> parts() {
        return List.of(f_102808_, f_102809_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }

    /** Shows or hides every part. */
    public void m_8009_(boolean visible) {
        for (ModelPart p : parts()) {
            p.f_104207_ = visible;
        }
    }

    /** Turns the head (and hat) to the look angles, given in degrees. */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks,
                        float netHeadYaw, float headPitch) {
        // Only the head and hat turn here, and the limb-swing and age arguments are ignored. The
        // game's model also swings the arms and legs and poses crouching.
        f_102808_.f_104204_ = (float) Math.toRadians(netHeadYaw);
        f_102808_.f_104203_ = (float) Math.toRadians(headPitch);
        f_102809_.f_104204_ = f_102808_.f_104204_;
        f_102809_.f_104203_ = f_102808_.f_104203_;
    }

    @Override
    public void m_7695_(PoseStack poseStack, VertexConsumer consumer, int packedLight, int packedOverlay,
                        float r, float g, float b, float a) {
        for (ModelPart p : parts()) {
            p.m_104306_(poseStack, consumer, packedLight, packedOverlay, r, g, b, a);
        }
    }
}
