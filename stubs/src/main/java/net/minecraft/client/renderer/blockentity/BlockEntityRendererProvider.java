/*
 * Stand-in for the host's BlockEntityRendererProvider: makes a block entity renderer from a context
 * (the model set).
 */
package net.minecraft.client.renderer.blockentity;

import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.world.level.block.entity.BlockEntity;

@FunctionalInterface
public interface BlockEntityRendererProvider<T extends BlockEntity> {

    /** Internal: makes the renderer. */
    BlockEntityRenderer<T> create(Context context);

    public static class Context {
        private final EntityModelSet modelSet;

        public Context(EntityModelSet modelSet) {
            this.modelSet = modelSet;
        }

        public EntityModelSet getModelSet() {
            return modelSet;
        }
    }
}
