/*
 * Stand-in for the host's RenderLayerParent: what a render layer draws on (its model and texture).
 */
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public interface RenderLayerParent<T extends Entity, M extends EntityModel<T>> {
    /** The model. */
    M m_7200_();

    /** The texture for the entity. */
    ResourceLocation m_5478_(T entity);
}
