/*
 * Stand-in for the host's BlockEntityRenderDispatcher: the renderer made for each block entity type.
 */
package net.minecraft.client.renderer.blockentity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderDispatcher {
    private final Map<BlockEntityType<?>, BlockEntityRenderer<?>> renderers = new LinkedHashMap<>();

    public BlockEntityRenderDispatcher() {
    }

    /** Internal: makes the type's renderer from its provider (models baked from the client's model set). */
    public <T extends BlockEntity> void register(BlockEntityType<? extends T> type, BlockEntityRendererProvider<T> provider) {
        renderers.put(type, provider.create(new BlockEntityRendererProvider.Context(Minecraft.m_91087_().m_167973_())));
    }

    /** Internal: the renderer made for this type, or null. */
    @SuppressWarnings("unchecked")

    /** Internal: the renderers made, by block entity type. */
    public Map<BlockEntityType<?>, BlockEntityRenderer<?>> getRenderers() {
        return Collections.unmodifiableMap(renderers);
    }
}
