/*
 * Stand-in for the host's PlayerRenderer: the living-entity renderer for client players, with the
 * player model (wide or slim arms). Rendering posts RenderPlayerEvent.Pre (cancel skips the drawing)
 * and RenderPlayerEvent.Post around the model and its layers.
 */
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

/**
 * Draws client players between the Forge pre and post render events, but unlike the real renderer
 * it adds no armour, held-item or other layers.
 */
public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private final ResourceLocation skin;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel<>(PlayerModel.createPlayerLayer(slim).bakeRoot(), slim), 0.5F);
        this.skin = new ResourceLocation("minecraft", "textures/entity/player/" + (slim ? "slim" : "wide") + ".png");
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float entityYaw, float partialTick, PoseStack poseStack,
                        MultiBufferSource bufferSource, int packedLight) {
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, poseStack, bufferSource, packedLight))) {
            return;
        }
        super.m_7392_(player, entityYaw, partialTick, poseStack, bufferSource, packedLight);
        MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(player, this, partialTick, poseStack, bufferSource, packedLight));
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) {
        // Always the default wide or slim skin, ignoring the player, while the real renderer
        // returns each player's own skin.
        return skin;
    }
}
