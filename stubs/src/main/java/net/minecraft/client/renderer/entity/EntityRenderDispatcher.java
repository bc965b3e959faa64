/*
 * Stand-in for the host's EntityRenderDispatcher: the renderer made for each entity type, the player
 * renderers by skin name ("default", "slim") and the camera orientation; rendering an entity moves
 * the pose to the given offset and hands it to its renderer.
 */
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private Map<String, PlayerRenderer> playerRenderers;
    private final Quaternionf cameraOrientation = new Quaternionf();

    public EntityRenderDispatcher() {
    }

    /** The camera's orientation (identity until set). */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** The renderer for this entity (players: the default skin's), or null when none is registered. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> m_114382_(T entity) {
        if (entity instanceof AbstractClientPlayer) {
            return (EntityRenderer<? super T>) (EntityRenderer<?>) getSkinMap().get("default");
        }
        return (EntityRenderer<? super T>) renderers.get(entity.m_6095_());
    }

    /** Renders the entity offset by (x, y, z) from the pose's origin; nothing when it has no renderer. */
    public <E extends Entity> void m_114384_(E entity, double x, double y, double z, float yaw, float partialTick,
                                             PoseStack poseStack, MultiBufferSource bufferSource, int packedLight) {
        EntityRenderer<? super E> renderer = m_114382_(entity);
        if (renderer == null) {
            return;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, bufferSource, packedLight);
        poseStack.m_85849_();
    }

    /** Internal: makes the type's renderer from its provider (models baked from the client's model set). */
    public <T extends Entity> void register(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(context()));
    }

    /** Internal: the renderers made, by entity type. */
    public Map<EntityType<?>, EntityRenderer<?>> getRenderers() {
        return Collections.unmodifiableMap(renderers);
    }

    /** Internal: the player renderers by skin name ("default" and "slim"), made on first use. */
    public Map<String, PlayerRenderer> getSkinMap() {
        if (playerRenderers == null) {
            Map<String, PlayerRenderer> map = new LinkedHashMap<>();
            map.put("default", new PlayerRenderer(context(), false));
            map.put("slim", new PlayerRenderer(context(), true));
            playerRenderers = Collections.unmodifiableMap(map);
        }
        return playerRenderers;
    }

    private EntityRendererProvider.Context context() {
        return new EntityRendererProvider.Context(this, Minecraft.m_91087_().m_167973_());
    }
}
