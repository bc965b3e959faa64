package com.evsavex.client;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

/**
 * The render type the ward box is drawn with: the translucent entity type (position, colour, uv,
 * overlay, light, normal), so the box's alpha shows through.
 */
public class WardRenderType {
    public static RenderType wardTranslucent(ResourceLocation tex) {
        return RenderType.m_110473_(tex);
    }
}
