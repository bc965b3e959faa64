/*
 * Builds and draws a fixed, unanimated block model made of 22 named cuboid parts on a 64×32
 * texture. The static createBodyLayer declares each part's box and pose under a string name. The
 * constructor fetches each part from the root passed in by that same string, so adding or renaming
 * a part means editing the definition, the field, the lookup and the draw list together. m_7695_
 * hands the caller's pose stack, vertex consumer, light, overlay and colour to every part in turn,
 * and m_6973_ is empty, so parts always keep their defined poses.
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
 * T is bounded by Entity only to fit EntityModel; no method here reads the entity.
 */
public class MjolnirModel <T extends Entity> extends EntityModel<T> {
	/**
	 * One field per part, each set once in the constructor to the child carrying the matching
	 * name.
	 */
	private final ModelPart headMain;
	private final ModelPart backBottom;
	private final ModelPart backUp;
	private final ModelPart backLeft;
	private final ModelPart backRight;
	private final ModelPart backMain;
	private final ModelPart upMain;
	private final ModelPart upRight;
	private final ModelPart upLeft;
	private final ModelPart bottomMain;
	private final ModelPart upDetail;
	private final ModelPart upDetail2;
	private final ModelPart frontLeft;
	private final ModelPart frontRight;
	private final ModelPart frontUp;
	private final ModelPart frontBottom;
	private final ModelPart frontMain;
	private final ModelPart bottomRight;
	private final ModelPart bottomLeft;
	private final ModelPart handle;
	private final ModelPart rope;
	private final ModelPart shape22;

	/**
	 * Expects root to come from createBodyLayer's layer, since every lookup uses a name registered
	 * there; the order of lookups here differs from the definition order, which does not matter
	 * because each part is found by name.
	 */
	public MjolnirModel(ModelPart root) {
		this.headMain = root.m_171324_("headMain");
		this.backBottom = root.m_171324_("backBottom");
		this.backUp = root.m_171324_("backUp");
		this.backLeft = root.m_171324_("backLeft");
		this.backRight = root.m_171324_("backRight");
		this.backMain = root.m_171324_("backMain");
		this.upMain = root.m_171324_("upMain");
		this.upRight = root.m_171324_("upRight");
		this.upLeft = root.m_171324_("upLeft");
		this.bottomMain = root.m_171324_("bottomMain");
		this.upDetail = root.m_171324_("upDetail");
		this.upDetail2 = root.m_171324_("upDetail2");
		this.frontLeft = root.m_171324_("frontLeft");
		this.frontRight = root.m_171324_("frontRight");
		this.frontUp = root.m_171324_("frontUp");
		this.frontBottom = root.m_171324_("frontBottom");
		this.frontMain = root.m_171324_("frontMain");
		this.bottomRight = root.m_171324_("bottomRight");
		this.bottomLeft = root.m_171324_("bottomLeft");
		this.handle = root.m_171324_("handle");
		this.rope = root.m_171324_("rope");
		this.shape22 = root.m_171324_("shape22");
	}

	/**
	 * All 22 parts are added directly under the mesh root, none nested, so every pose is relative
	 * to the model origin. Each box is given as corner x, y, z then size x, y, z, and each pose is
	 * either a three-float offset (m_171419_) or a six-float offset plus rotation (m_171423_).
	 */
	public static LayerDefinition createBodyLayer() {
		MeshDefinition meshdefinition = new MeshDefinition();
		// Every part below hangs off this one root, so all share a single coordinate space.
		PartDefinition partdefinition = meshdefinition.m_171576_();

		// With offset y 0.5, the 4×4×6 box from (-2,-4,-3) spans x -2..2, y -3.5..0.5, z -3..3;
		// the frame parts below are placed around these faces.
		partdefinition.m_171599_("headMain", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-2.0F, -4.0F, -3.0F, 4.0F, 4.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(0.0F, 0.5F, 0.0F));

		// Offset (-1,-4,-3) plus a 2×1×6 box at the origin gives x -1..1, y -4..-3, z -3..3;
		// bottomMain uses the same box and texture offset at y 0..1.
		partdefinition.m_171599_("upMain", CubeListBuilder.m_171558_().m_171514_(0, 14).m_171488_(0.0F, 0.0F, 0.0F, 2.0F, 1.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(-1.0F, -4.0F, -3.0F));

		// The box starts one unit behind its origin in z, so with offset z -2.86 it covers z
		// -3.86..-2.86; backMain's box starts at 0 with offset +2.86, covering z 2.86..3.86 on the
		// opposite side.
		partdefinition.m_171599_("frontMain", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171488_(0.0F, 0.0F, -1.0F, 3.0F, 4.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(-1.5F, -3.5F, -2.86F));

		// frontBottom, frontUp, backUp and backBottom are 2×1×1 bars turned about x by ±0.5375614,
		// the sign flipping between top and bottom and between front and back; their box corners
		// shift by -1 in y or z so each turns about the edge at its pose offset.
		partdefinition.m_171599_("frontBottom", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.0F, -1.0F, -1.0F, 2.0F, 1.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-1.0F, 1.0F, -3.0F, -0.5375614F, 0.0F, 0.0F));

		partdefinition.m_171599_("backMain", CubeListBuilder.m_171558_().m_171514_(0, 24).m_171488_(0.0F, 0.0F, 0.0F, 3.0F, 4.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(-1.5F, -3.5F, 2.86F));

		partdefinition.m_171599_("bottomMain", CubeListBuilder.m_171558_().m_171514_(0, 14).m_171488_(0.0F, 0.0F, 0.0F, 2.0F, 1.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(-1.0F, 0.0F, -3.0F));

		// Its box has zero width in x, so it is a flat 3×4 panel in the y-z plane, placed at y 7.5
		// near the lower end of the handle, which runs y 0..8.
		partdefinition.m_171599_("rope", CubeListBuilder.m_171558_().m_171514_(56, 25).m_171488_(0.0F, 0.0F, 0.0F, 0.0F, 3.0F, 4.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(0.0F, 7.5F, 0.0F));

		// upRight, upLeft, bottomRight and bottomLeft are 1×1×6 bars turned about z by ±0.5201081,
		// the sign opposite between the left and right part of each pair.
		partdefinition.m_171599_("upRight", CubeListBuilder.m_171558_().m_171514_(30, 0).m_171480_().m_171488_(0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(1.0F, -4.0F, -3.0F, 0.0F, 0.0F, 0.5201081F));

		// A 1×6×1 column centred on x and z spanning y -4.1..1.9, grown by 0.1 on every side by
		// its CubeDeformation.
		partdefinition.m_171599_("upDetail2", CubeListBuilder.m_171558_().m_171514_(35, 22).m_171488_(-0.5F, 0.0F, -0.5F, 1.0F, 6.0F, 1.0F, new CubeDeformation(0.1F)),
		PartPose.m_171419_(0.0F, -4.1F, 0.0F));

		// backLeft, backRight, frontLeft and frontRight are 1×4×1 posts turned about y by
		// ±0.5375614. The builders of backLeft, frontRight, upRight and bottomRight add an
		// m_171480_ call and otherwise share their texture offset with the partner on the other
		// side, which omits it.
		partdefinition.m_171599_("backLeft", CubeListBuilder.m_171558_().m_171514_(23, 0).m_171480_().m_171488_(-1.0F, 0.0F, 0.0F, 1.0F, 4.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(2.0F, -3.5F, 3.0F, 0.0F, -0.5375614F, 0.0F));

		partdefinition.m_171599_("frontRight", CubeListBuilder.m_171558_().m_171514_(23, 0).m_171480_().m_171488_(0.0F, 0.0F, -1.0F, 1.0F, 4.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-2.0F, -3.5F, -3.0F, 0.0F, -0.5375614F, 0.0F));

		partdefinition.m_171599_("backUp", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.0F, 0.0F, 0.0F, 2.0F, 1.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-1.0F, -4.0F, 3.0F, -0.5375614F, 0.0F, 0.0F));

		partdefinition.m_171599_("frontUp", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.0F, 0.0F, -1.0F, 2.0F, 1.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-1.0F, -4.0F, -3.0F, 0.5375614F, 0.0F, 0.0F));

		partdefinition.m_171599_("bottomRight", CubeListBuilder.m_171558_().m_171514_(30, 0).m_171480_().m_171488_(-1.0F, -1.0F, -3.0F, 1.0F, 1.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-1.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.5201081F));

		partdefinition.m_171599_("bottomLeft", CubeListBuilder.m_171558_().m_171514_(30, 0).m_171488_(0.0F, -1.0F, -3.0F, 1.0F, 1.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(1.0F, 1.0F, 0.0F, 0.0F, 0.0F, -0.5201081F));

		// Shares the handle's texture offset (24, 12); a unit cube at y 6.3..7.3 grown by 0.1, so
		// it stands slightly outside the handle it overlaps.
		partdefinition.m_171599_("shape22", CubeListBuilder.m_171558_().m_171514_(24, 12).m_171488_(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.1F)),
		PartPose.m_171419_(0.0F, 6.3F, 0.0F));

		// A unit cube from y -4.2 to -3.2, grown by 0.05 and turned about y by 0.7853982,
		// overlapping the top end of upDetail2.
		partdefinition.m_171599_("upDetail", CubeListBuilder.m_171558_().m_171514_(35, 22).m_171488_(-0.5F, 0.0F, -0.5F, 1.0F, 1.0F, 1.0F, new CubeDeformation(0.05F)),
		PartPose.m_171423_(0.0F, -4.2F, 0.0F, 0.0F, 0.7853982F, 0.0F));

		partdefinition.m_171599_("backBottom", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(0.0F, -1.0F, 0.0F, 2.0F, 1.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-1.0F, 1.0F, 3.0F, 0.5375614F, 0.0F, 0.0F));

		// Box x and z -0.5..0.5 and y 0..8 at zero offset, so it starts inside the head (whose
		// lower face is y 0.5) and reaches 7.5 below it.
		partdefinition.m_171599_("handle", CubeListBuilder.m_171558_().m_171514_(24, 12).m_171488_(-0.5F, 0.0F, -0.5F, 1.0F, 8.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171419_(0.0F, 0.0F, 0.0F));

		partdefinition.m_171599_("backRight", CubeListBuilder.m_171558_().m_171514_(23, 0).m_171488_(0.0F, 0.0F, 0.0F, 1.0F, 4.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-2.0F, -3.5F, 3.0F, 0.0F, 0.5375614F, 0.0F));

		partdefinition.m_171599_("upLeft", CubeListBuilder.m_171558_().m_171514_(30, 0).m_171488_(-1.0F, 0.0F, 0.0F, 1.0F, 1.0F, 6.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(-1.0F, -4.0F, -3.0F, 0.0F, 0.0F, -0.5201081F));

		partdefinition.m_171599_("frontLeft", CubeListBuilder.m_171558_().m_171514_(23, 0).m_171488_(-1.0F, 0.0F, -1.0F, 1.0F, 4.0F, 1.0F, CubeDeformation.f_171458_),
		PartPose.m_171423_(2.0F, -3.5F, -3.0F, 0.0F, 0.5375614F, 0.0F));

		// 64 and 32 set the texture size the integer offsets above are laid out in; every offset
		// used, up to (56, 25), lies inside it.
		return LayerDefinition.m_171565_(meshdefinition, 64, 32);
	}

	/**
	 * Empty, so neither the entity nor its motion moves any part.
	 */
	public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
	}

	/**
	 * Draws all 22 parts in definition order with identical arguments; no part has children, so a
	 * part missing from this list would not be drawn at all.
	 */
	public void m_7695_(PoseStack p, VertexConsumer v, int packedLight, int packedOverlay, float r, float g, float b, float a) {
		headMain.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		upMain.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		frontMain.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		frontBottom.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		backMain.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		bottomMain.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		rope.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		upRight.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		upDetail2.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		backLeft.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		frontRight.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		backUp.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		frontUp.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		bottomRight.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		bottomLeft.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		shape22.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		upDetail.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		backBottom.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		handle.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		backRight.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		upLeft.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
		frontLeft.m_104306_(p, v, packedLight, packedOverlay, r, g, b, a);
	}
}
