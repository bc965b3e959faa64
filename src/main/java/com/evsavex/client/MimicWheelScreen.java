/*
 * Shows the unlocked mimic forms as a ring of equal slices around the screen centre, each with a
 * live entity preview and a name, and lets the player pick a form or drop one. The drawing method
 * works out hoveredSlice from the cursor angle each time it draws, and the click handler acts on
 * that stored index. Selecting a form sends a SelectMimicFormPacket. Removing a form takes two
 * right-clicks on the same slice and then sends a RemoveMimicMobPacket. The current form is read
 * from MimicHud.selectedMob, and preview entities are built once per mob and kept in entityCache.
 */
package com.evsavex.client;

import com.evsavex.MimicSkillHelper;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RemoveMimicMobPacket;
import com.evsavex.network.SelectMimicFormPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * Radial mimic form wheel.
 * One slice per unlocked mob (max = slot count).
 * Right-click to remove a form from the list (double-confirm: first right-click marks red, second confirms).
 * Left-click to select a form.
 */
public class MimicWheelScreen extends Screen {

    /**
     * Ring radii in GUI pixels: the slices fill the band from 35 to 130 out from the centre, and
     * hovering counts only inside that band.
     */
    private static final float INNER_R = 35f;
    private static final float OUTER_R = 130f;
    /**
     * Number of quads per slice arc; drawRing uses its own count of 64.
     */
    private static final int   STEPS   = 32;

    /**
     * Working list of forms in slice order, where index i is slice i counted clockwise from the
     * top; confirmed removals shrink it in place.
     */
    private final List<ResourceLocation> mobs;
    /**
     * Preview entities keyed by mob id; an id that yields no living entity gets no entry, so it is
     * tried again on the next lookup.
     */
    private final Map<ResourceLocation, LivingEntity> entityCache = new HashMap<>();
    /**
     * Slice under the cursor as of the last draw, or -1 when the cursor is off the ring or a
     * removal has just shifted the indices.
     */
    private int hoveredSlice = -1;
    /** Slice index currently flagged for deletion (awaiting second right-click to confirm). -1 = none. */
    private int pendingDeleteSlice = -1;

    public MimicWheelScreen(List<ResourceLocation> mobs) {
        super(Component.m_237119_());
        // Cap list to available slots
        int max = MimicSkillHelper.getSlotCount(
                Integer.bitCount(MimicSkillTreeScreen.slotBits));
        // The list is copied first, so trimming it and later removals never touch the caller's
        // list; when the copy is longer than max, only the first max forms are kept.
        List<ResourceLocation> limited = new ArrayList<>(mobs);
        if (limited.size() > max) limited = limited.subList(0, max);
        this.mobs = limited;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // This same field is passed when each entity is created, so the cache is not warmed while
        // it is null; getOrCreate tries again during drawing.
        if (Minecraft.m_91087_().f_91073_ == null) return;
        for (ResourceLocation rl : mobs) getOrCreate(rl);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int cx = f_96543_ / 2, cy = f_96544_ / 2;
        int n = mobs.size();

        g.m_280509_(0, 0, f_96543_, f_96544_, 0x99000000);

        // With no forms there is nothing to divide into slices, so only two hint lines are drawn.
        if (n == 0) {
            g.m_280137_(f_96547_, "No forms unlocked yet", cx, cy - 6, 0xFFCCCCCC);
            g.m_280137_(f_96547_, "Kill mobs to unlock their form", cx, cy + 8, 0xFF888888);
            return;
        }

        // Hover detection
        double dx = mouseX - cx, dy = mouseY - cy;
        double dist = Math.sqrt(dx * dx + dy * dy);
        // atan2 in screen coordinates (y grows downward) increases clockwise from the right;
        // adding 2π gives 0..2π, and adding π/2 with a wrap puts 0 at the top, matching the
        // slices, which start at -π/2. With n = 4, a cursor straight right gives 0 → π/2 → slice
        // 1; straight up gives -π/2 → 3π/2 → 2π → wrapped to 0 → slice 0.
        if (dist >= INNER_R && dist <= OUTER_R) {
            double angle = Math.atan2(dy, dx);
            if (angle < 0) angle += 2 * Math.PI;
            angle += Math.PI / 2.0;
            if (angle >= 2 * Math.PI) angle -= 2 * Math.PI;
            hoveredSlice = (int)(angle / (2 * Math.PI / n));
            // Guards against rounding that yields exactly n at the end of the circle.
            if (hoveredSlice >= n) hoveredSlice = n - 1;
        } else {
            hoveredSlice = -1;
        }

        float sliceAngle = (float)(2 * Math.PI / n);

        for (int i = 0; i < n; i++) {
            boolean hovered = (i == hoveredSlice);
            boolean selected = mobs.get(i).equals(MimicHud.selectedMob);
            boolean pendingDel = (i == pendingDeleteSlice);

            // Fill priority: a slice flagged for removal stays red even when hovered, hover wins
            // over the selected highlight, and every other slice gets the dark default.
            int color;
            if (pendingDel)   color = 0xCCCC3333;
            else if (hovered) color = 0xCC4477DD;
            else if (selected) color = 0xCC226644;
            else              color = 0xAA111133;

            // Slice i covers the range from i·sliceAngle − π/2 to (i+1)·sliceAngle − π/2, so slice
            // 0 starts at the top and the order runs clockwise, the same as in the hover test.
            float start = i * sliceAngle - (float)(Math.PI / 2);
            float end   = start + sliceAngle;

            drawSlice(g, cx, cy, INNER_R, OUTER_R, start, end, color);
            // Spoke on the slice's leading edge, brighter when that slice is hovered; the part
            // inside the inner radius is painted over by the centre disc drawn later.
            drawLine(g, cx, cy, OUTER_R, start, hovered ? 0xAA8899CC : 0x66445577);
        }
        drawRing(g, cx, cy, OUTER_R, OUTER_R + 2, 0xAA8899CC);
        drawRing(g, cx, cy, INNER_R - 2, INNER_R, 0xAA8899CC);

        // Labels and entities
        for (int i = 0; i < n; i++) {
            boolean hovered = (i == hoveredSlice);
            float start = i * sliceAngle - (float)(Math.PI / 2);
            float mid   = start + sliceAngle / 2f;
            // Radius for previews and names, inside the 35–130 band.
            float midR  = 95.7f;
            int ex = cx + (int)(midR * Math.cos(mid));
            int ey = cy + (int)(midR * Math.sin(mid));

            LivingEntity entity = getOrCreate(mobs.get(i));
            if (entity != null) {
                try {
                    // Exceptions are swallowed so that one mob failing to draw does not stop the
                    // rest of the wheel.
                    InventoryScreen.m_274545_(g, ex, ey, 20,
                            ex - mouseX, ey - mouseY - 20, entity);
                } catch (Exception ignored) {}
            }

            String name = getMobName(mobs.get(i));
            int nameColor = hovered ? 0xFFFFFFFF : 0xFFBBBBCC;
            g.m_280137_(f_96547_, name, ex, ey + 12, nameColor);
        }

        // Centre label
        fillCircle(g, cx, cy, (int) INNER_R - 1, 0xDD0A0A1A);
        drawRing(g, cx, cy, INNER_R - 3, INNER_R, 0xFF334466);
        if (MimicHud.selectedMob != null) {
            g.m_280137_(f_96547_, getMobName(MimicHud.selectedMob), cx, cy - 4, 0xFF88FFAA);
        } else {
            g.m_280137_(f_96547_, "Select Form", cx, cy - 4, 0xFF778899);
        }

        // Status hint below wheel
        if (pendingDeleteSlice >= 0 && pendingDeleteSlice < mobs.size()) {
            g.m_280137_(f_96547_, "Right-click again to confirm delete", cx, cy + (int)OUTER_R + 8, 0xFFFF4444);
        } else if (hoveredSlice >= 0 && hoveredSlice < mobs.size()
                && !mobs.get(hoveredSlice).equals(MimicHud.selectedMob)) {
            g.m_280137_(f_96547_, "Right-click to remove", cx, cy + (int)OUTER_R + 8, 0xFF665555);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Uses the slice highlighted at the last draw rather than testing the click position
        // again.
        if (hoveredSlice >= 0 && hoveredSlice < mobs.size()) {
            ResourceLocation chosen = mobs.get(hoveredSlice);

            if (button == 0) {
                // Left-click: select form
                pendingDeleteSlice = -1;
                // Clicking the form that is already selected sends null, which clears the
                // selection instead of sending the same form again.
                ResourceLocation toSend = chosen.equals(MimicHud.selectedMob) ? null : chosen;
                ModPackets.CHANNEL.sendToServer(new SelectMimicFormPacket(toSend));
                m_7379_();
                return true;
            } else if (button == 1) {
                // Right-click: two-step remove
                if (!chosen.equals(MimicHud.selectedMob)) {
                    // Confirming needs the same slice twice in a row; right-clicking a different
                    // slice just moves the flag to it.
                    if (pendingDeleteSlice == hoveredSlice) {
                        // Second right-click: confirm
                        ModPackets.CHANNEL.sendToServer(new RemoveMimicMobPacket(chosen));
                        // Both indices are reset because the removal shifts every later slice down
                        // by one, so the old values would point at other mobs.
                        mobs.remove(hoveredSlice);
                        pendingDeleteSlice = -1;
                        hoveredSlice = -1;
                    } else {
                        // First right-click: flag for deletion
                        pendingDeleteSlice = hoveredSlice;
                    }
                    return true;
                }
            }
        } else {
            // A click off the ring cancels any pending removal.
            pendingDeleteSlice = -1;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { m_7379_(); return true; }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    // ── Rendering helpers ──────────────────────────────────────────────────

    private LivingEntity getOrCreate(ResourceLocation rl) {
        // computeIfAbsent stores nothing when the function returns null, so unknown ids,
        // non-living entities and creation errors are retried on every call.
        return entityCache.computeIfAbsent(rl, key -> {
            try {
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(key);
                if (type == null) return null;
                Entity e = type.m_20615_(Minecraft.m_91087_().f_91073_);
                return (e instanceof LivingEntity le) ? le : null;
            } catch (Exception ex) { return null; }
        });
    }

    private String getMobName(ResourceLocation rl) {
        try {
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(rl);
            if (type != null) return type.m_20676_().getString();
        } catch (Exception ignored) {}
        // Fallback used when the registry gives no type or throws: the id's path with underscores
        // turned to spaces and the first letter upper-cased, so cave_spider becomes "Cave spider".
        String path = rl.m_135815_().replace('_', ' ');
        return Character.toUpperCase(path.charAt(0)) + path.substring(1);
    }

    private void drawSlice(GuiGraphics g, float cx, float cy,
                           float innerR, float outerR,
                           float startAngle, float endAngle, int color) {
        // Unpacks the ARGB colour into floats from 0 to 1; for 0xCCCC3333 that is alpha 0.8, red
        // 0.8, green 0.2 and blue 0.2.
        float a = (color >> 24 & 0xFF) / 255f;
        float r = (color >> 16 & 0xFF) / 255f;
        float gr = (color >> 8 & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        // The arc is cut into STEPS equal pieces, and each piece is the quad between the two
        // radii, sent as the triangles (inner1, inner2, outer1) and (inner2, outer2, outer1).
        for (int i = 0; i < STEPS; i++) {
            float a1 = startAngle + (endAngle - startAngle) * i / STEPS;
            float a2 = startAngle + (endAngle - startAngle) * (i + 1) / STEPS;
            float x1i = cx + innerR * (float) Math.cos(a1), y1i = cy + innerR * (float) Math.sin(a1);
            float x1o = cx + outerR * (float) Math.cos(a1), y1o = cy + outerR * (float) Math.sin(a1);
            float x2i = cx + innerR * (float) Math.cos(a2), y2i = cy + innerR * (float) Math.sin(a2);
            float x2o = cx + outerR * (float) Math.cos(a2), y2o = cy + outerR * (float) Math.sin(a2);
            buf.m_252986_(mat, x1i, y1i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2o, y2o, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private void drawLine(GuiGraphics g, float cx, float cy, float outerR, float angle, int color) {
        float a = (color >> 24 & 0xFF) / 255f;
        float r = (color >> 16 & 0xFF) / 255f;
        float gr = (color >> 8 & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float ex = cx + outerR * (float) Math.cos(angle);
        float ey = cy + outerR * (float) Math.sin(angle);
        // Unit vector perpendicular to the spoke; moving both ends by ±0.7 along it turns the line
        // into a thin quad about 1.4 pixels wide.
        float nx = -(ey - cy), ny = (ex - cx);
        float len = (float) Math.sqrt(nx * nx + ny * ny);
        // Avoids normalising a zero vector when outerR is about zero.
        if (len < 0.001f) return;
        nx /= len; ny /= len;
        float hw = 0.7f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        Matrix4f m2 = g.m_280168_().m_85850_().m_252922_();
        buf.m_252986_(m2, cx + nx * hw, cy + ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(m2, cx - nx * hw, cy - ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(m2, ex + nx * hw, ey + ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(m2, cx - nx * hw, cy - ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(m2, ex - nx * hw, ey - ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        buf.m_252986_(m2, ex + nx * hw, ey + ny * hw, 0).m_85950_(r, gr, b, a).m_5752_();
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private void drawRing(GuiGraphics g, float cx, float cy, float innerR, float outerR, int color) {
        float a = (color >> 24 & 0xFF) / 255f;
        float r = (color >> 16 & 0xFF) / 255f;
        float gr = (color >> 8 & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        Tesselator tess = Tesselator.m_85913_();
        BufferBuilder buf = tess.m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        // Unlike drawSlice, a ring always covers the full circle starting from angle 0.
        int steps = 64;
        for (int i = 0; i < steps; i++) {
            float a1 = (float)(2 * Math.PI * i / steps);
            float a2 = (float)(2 * Math.PI * (i + 1) / steps);
            float x1i = cx + innerR * (float) Math.cos(a1), y1i = cy + innerR * (float) Math.sin(a1);
            float x1o = cx + outerR * (float) Math.cos(a1), y1o = cy + outerR * (float) Math.sin(a1);
            float x2i = cx + innerR * (float) Math.cos(a2), y2i = cy + innerR * (float) Math.sin(a2);
            float x2o = cx + outerR * (float) Math.cos(a2), y2o = cy + outerR * (float) Math.sin(a2);
            buf.m_252986_(mat, x1i, y1i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2i, y2i, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x2o, y2o, 0).m_85950_(r, gr, b, a).m_5752_();
            buf.m_252986_(mat, x1o, y1o, 0).m_85950_(r, gr, b, a).m_5752_();
        }
        tess.m_85914_();
        RenderSystem.disableBlend();
    }

    private void fillCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Scanline fill: row dy gets a half width of floor(sqrt(r² − dy²)) and a fill 2·hw+1
        // pixels wide; for r = 34 the middle row is 69 pixels wide.
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            // Rows whose half width rounds down to 0 (the very top and bottom) are skipped.
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }
}
