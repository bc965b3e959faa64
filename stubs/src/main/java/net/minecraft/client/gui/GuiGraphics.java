/*
 * Stand-in for the host's GuiGraphics: draws nothing; keeps in lists, in order, the text drawn, the texture blits,
 * the filled rectangles, the item stacks and entities drawn and the tooltips shown, with the coordinates the
 * caller passed (before the pose). Holds the pose stack callers transform.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /** A piece of text drawn at (x, y) (left edge). */
    public record Text(String text, int x, int y, int color, boolean shadow) {
    }

    /** A region (u, v, width, height) of a texture of the given size drawn at (x, y). */
    public record Blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                       int textureWidth, int textureHeight) {
    }

    /** A rectangle from (x1, y1) to (x2, y2), end exclusive, filled with an ARGB colour. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** An item stack drawn at (x, y). */
    public record Item(ItemStack stack, int x, int y) {
    }

    /** An entity drawn at (x, y) at the given scale. */
    public record EntityDrawn(LivingEntity entity, int x, int y, int scale) {
    }

    /** A tooltip shown at (x, y). */
    public record Tooltip(String text, int x, int y) {
    }

    public final List<Text> texts = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<EntityDrawn> entities = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();

    private final PoseStack pose = new PoseStack();

    /** pose: the transform applied to what is drawn. */
    public PoseStack m_280168_() {
        return pose;
    }

    /** drawString: text at (x, y); returns the x just past it. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return x;
        texts.add(new Text(text, x, y, color, shadow));
        return x + font.m_92895_(text);
    }

    /** drawString of a component's text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawString with a shadow. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawCenteredString: text with a shadow, centred on x. */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280056_(font, text, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** fill: the rectangle from (x1, y1) to (x2, y2). */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /** blit: a region of a 256 by 256 texture. */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blits.add(new Blit(texture, x, y, u, v, width, height, 256, 256));
    }

    /** blit: a region of a texture of the given size. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        blits.add(new Blit(texture, x, y, u, v, width, height, textureWidth, textureHeight));
    }

    /** renderItem: an item stack's icon at (x, y). */
    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(new Item(stack, x, y));
    }

    /** renderTooltip: a tooltip with the component's text at the mouse. */
    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        tooltips.add(new Tooltip(text.getString(), mouseX, mouseY));
    }
}
