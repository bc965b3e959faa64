/*
 * Shows a panel of saved waypoints with teleport and delete buttons, a name box and a save button,
 * and sends every change to the server as a packet instead of editing the list locally. The shared
 * static cachedPositions is replaced by applySync, which rebuilds the widgets only while this
 * instance is the current screen. rebuild recreates all widgets from the cache and scrollOffset,
 * and m_88315_ draws the row text from the same cache and offset so text and buttons line up.
 * m_7856_ lays out the panel, calls rebuild and then asks the server for the list.
 */
package com.evsavex.client;

import com.evsavex.network.DeleteEnderPositionPacket;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RequestEnderMindPacket;
import com.evsavex.network.SaveEnderPositionPacket;
import com.evsavex.network.SyncEnderMindPacket;
import com.evsavex.network.TeleportEnderMindPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EnderMindScreen extends Screen {

    /**
     * Set by the constructor and cleared in m_7379_; applySync uses it to reach the open screen.
     */
    public static EnderMindScreen instance = null;

    /**
     * Static, so the last synced list outlives the screen and is shown straight away on the next
     * rebuild; applySync replaces it with a new list rather than editing it.
     */
    public static List<SyncEnderMindPacket.Entry> cachedPositions = new ArrayList<>();

    // ── Layout ──
    private static final int W          = 224;
    private static final int H          = 160;
    private static final int HEADER_H   = 22;
    private static final int FOOTER_H   = 30;
    private static final int ROW_H      = 20;
    /**
     * Five rows of 20 pixels plus the 22-pixel header and 30-pixel footer come to 152, which fits
     * in H = 160.
     */
    private static final int MAX_VISIBLE = 5;

    private int left, top;
    private EditBox nameBox;
    /**
     * Index of the first cached entry shown in the top row.
     */
    private int scrollOffset = 0;

    public EnderMindScreen() {
        super(Component.m_237113_("Endermind Waypoints"));
        instance = this;
    }

    @Override
    protected void m_7856_() {
        // Centers the W by H panel using f_96543_ and f_96544_; rebuild and m_88315_ both position
        // everything relative to left and top.
        left = (this.f_96543_ - W) / 2;
        top  = (this.f_96544_ - H) / 2;
        rebuild();
        ModPackets.CHANNEL.sendToServer(new RequestEnderMindPacket());
    }

    public void rebuild() {
        // Preserve text box content across rebuilds
        String savedText = nameBox != null ? nameBox.m_94155_() : "";
        m_169413_();

        // Position rows
        int maxScroll = Math.max(0, cachedPositions.size() - MAX_VISIBLE);
        scrollOffset = Math.min(scrollOffset, maxScroll);

        int listStart = top + HEADER_H;
        int visible   = Math.min(MAX_VISIBLE, cachedPositions.size());

        for (int i = 0; i < visible; i++) {
            SyncEnderMindPacket.Entry entry = cachedPositions.get(i + scrollOffset);
            // The extra 3 pixels center the 14-pixel buttons vertically in the 20-pixel rows that
            // m_88315_ draws.
            int rowY = listStart + i * ROW_H + 3;

            // Each lambda captures its own entry, so the button acts on the name shown in its row
            // even after scrolling.
            m_142416_(Button.m_253074_(Component.m_237113_("TP"), btn -> {
                ModPackets.CHANNEL.sendToServer(new TeleportEnderMindPacket(entry.name));
                m_7379_();
            }).m_252987_(left + W - 58, rowY, 26, 14).m_253136_());

            // Deletion only sends a packet; the row disappears once the server's sync reaches
            // applySync. When the scroll arrows are present, the button narrows to 14 pixels so it
            // ends at W - 14, where the arrows begin.
            m_142416_(Button.m_253074_(Component.m_237113_("X"), btn -> {
                ModPackets.CHANNEL.sendToServer(new DeleteEnderPositionPacket(entry.name));
            }).m_252987_(left + W - 28, rowY, cachedPositions.size() > MAX_VISIBLE ? 14 : 20, 14).m_253136_());
        }

        // Scroll buttons when overflowing
        if (cachedPositions.size() > MAX_VISIBLE) {
            m_142416_(Button.m_253074_(Component.m_237113_("^"), btn -> {
                // Each step moves the offset by one entry and rebuilds so the buttons rebind to
                // the newly visible entries.
                if (scrollOffset > 0) { scrollOffset--; rebuild(); }
            }).m_252987_(left + W - 14, listStart, 10, 10).m_253136_());
            m_142416_(Button.m_253074_(Component.m_237113_("v"), btn -> {
                if (scrollOffset < cachedPositions.size() - MAX_VISIBLE) { scrollOffset++; rebuild(); }
            }).m_252987_(left + W - 14, listStart + MAX_VISIBLE * ROW_H - 12, 10, 12).m_253136_());
        }

        // ── Save row ──
        int footerY = top + H - FOOTER_H + 6;

        nameBox = new EditBox(this.f_96547_, left + 6, footerY, W - 58, 16, Component.m_237119_());
        // Names are limited to 24 characters.
        nameBox.m_94199_(24);
        nameBox.m_257771_(Component.m_237113_("Name waypoint..."));
        m_142416_(nameBox);
        // The text is restored only after the new box is added, so typing survives syncs and
        // scrolling.
        nameBox.m_94144_(savedText);

        m_142416_(Button.m_253074_(Component.m_237113_("Save"), btn -> trySave())
                .m_252987_(left + W - 48, footerY - 1, 44, 18).m_253136_());

        m_264313_(nameBox);
    }

    /**
     * Trims the name and ignores an empty one. The slot limit is the number of set bits in
     * mindBits, but a name that already exists may still be sent when every slot is full: with 3
     * bits and 3 entries a new name is refused and an existing one is sent. The box is cleared
     * only when a packet goes out.
     */
    private void trySave() {
        String name = nameBox.m_94155_().trim();
        if (name.isEmpty()) return;
        int maxSlots = Integer.bitCount(EnderSkillTreeScreen.mindBits);
        boolean alreadyExists = cachedPositions.stream().anyMatch(e -> e.name.equals(name));
        if (!alreadyExists && cachedPositions.size() >= maxSlots) return;
        ModPackets.CHANNEL.sendToServer(new SaveEnderPositionPacket(name));
        nameBox.m_94144_("");
    }

    /**
     * Copies the entries into a new list, and rebuilds only if instance is set and f_91080_ refers
     * to it, so a closed or replaced screen is left alone.
     */
    public static void applySync(List<SyncEnderMindPacket.Entry> entries) {
        cachedPositions = new ArrayList<>(entries);
        if (instance != null && instance.f_96541_ != null
                && instance.f_96541_.f_91080_ == instance) {
            instance.rebuild();
        }
    }

    /**
     * Draws the panel first and calls super last so the buttons and name box appear over the
     * panel.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);

        // ── Outer border ──
        fillRounded(graphics, left - 2, top - 2, W + 4, H + 4, 0xFF3A18AA);
        fillRounded(graphics, left, top, W, H, 0xF2060012);

        // Inner border lines
        graphics.m_280509_(left + 4, top + 1, left + W - 4, top + 2, 0xFF7040DD);
        graphics.m_280509_(left + 4, top + H - 2, left + W - 4, top + H - 1, 0xFF7040DD);
        graphics.m_280509_(left + 1, top + 4, left + 2, top + H - 4, 0xFF7040DD);
        graphics.m_280509_(left + W - 2, top + 4, left + W - 1, top + H - 4, 0xFF7040DD);

        // ── Header bar ──
        graphics.m_280509_(left + 3, top + 2, left + W - 3, top + HEADER_H - 2, 0xFF0C0022);
        graphics.m_280509_(left + 3, top + HEADER_H - 2, left + W - 3, top + HEADER_H - 1, 0xFF7040DD);

        // Title
        graphics.m_280137_(this.f_96547_, "ENDERMIND", left + W / 2, top + 7, 0xCC88FF);

        // Slot count top-right
        int maxSlots = Integer.bitCount(EnderSkillTreeScreen.mindBits);
        // Shows the number of saved entries against the same bit-count limit that trySave
        // enforces.
        String countTxt = cachedPositions.size() + "/" + maxSlots;
        graphics.m_280056_(this.f_96547_, countTxt,
                left + W - 6 - this.f_96547_.m_92895_(countTxt), top + 7, 0x554466, false);

        // ── Position rows ──
        int visible = Math.min(MAX_VISIBLE, cachedPositions.size());
        for (int i = 0; i < visible; i++) {
            SyncEnderMindPacket.Entry entry = cachedPositions.get(i + scrollOffset);
            // Uses the same row origin as rebuild, without the 3-pixel button offset.
            int rowY = top + HEADER_H + i * ROW_H;

            // Alternating row tint
            if (i % 2 == 0) graphics.m_280509_(left + 3, rowY, left + W - 62, rowY + ROW_H, 0x1A9966FF);

            // The casts truncate toward zero, so a coordinate of -3.7 shows as -3.
            String coords = " (" + (int)entry.x + ", " + (int)entry.y + ", " + (int)entry.z + ")";
            int nameW = this.f_96547_.m_92895_(entry.name);
            graphics.m_280056_(this.f_96547_, entry.name, left + 7, rowY + 6, 0xDD88FF, false);
            graphics.m_280056_(this.f_96547_, coords, left + 7 + nameW, rowY + 6, 0x777777, false);

            // Thin bottom divider
            graphics.m_280509_(left + 3, rowY + ROW_H - 1, left + W - 62, rowY + ROW_H, 0x22FFFFFF);
        }

        // Empty state
        if (cachedPositions.isEmpty()) {
            graphics.m_280137_(this.f_96547_, "No waypoints saved yet.",
                    left + W / 2, top + HEADER_H + 32, 0x999999);
            graphics.m_280137_(this.f_96547_, "Type a name below to save your position.",
                    left + W / 2, top + HEADER_H + 46, 0x555555);
        }

        // ── Footer divider ──
        int footerTop = top + H - FOOTER_H;
        graphics.m_280509_(left + 3, footerTop, left + W - 3, footerTop + 1, 0xFF7040DD);

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Fills a rect with corner cutouts to simulate rounded corners. */
    private void fillRounded(GuiGraphics graphics, int x, int y, int w, int h, int color) {
        graphics.m_280509_(x + 4, y,         x + w - 4, y + 1,     color); // top edge
        graphics.m_280509_(x + 2, y + 1,     x + w - 2, y + 2,     color);
        graphics.m_280509_(x + 1, y + 2,     x + w - 1, y + 3,     color);
        graphics.m_280509_(x,     y + 3,     x + w,     y + h - 3, color); // body
        graphics.m_280509_(x + 1, y + h - 3, x + w - 1, y + h - 2, color);
        graphics.m_280509_(x + 2, y + h - 2, x + w - 2, y + h - 1, color);
        graphics.m_280509_(x + 4, y + h - 1, x + w - 4, y + h,     color); // bottom edge
    }

    @Override
    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Either of these two key codes calls trySave and consumes the event; every other key goes
        // to super.
        if (key == 257 || key == 335) { trySave(); return true; }
        return super.m_7933_(key, scanCode, modifiers);
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Clearing instance stops applySync from rebuilding a screen that is no longer shown; the TP
     * button reaches this through its own call.
     */
    @Override
    public void m_7379_() { instance = null; super.m_7379_(); }
}
