/*
 * Shows a modal spell picker for the held wand. The constructor reads the wand's stored spell
 * index from its tag, and each draw pass lays out one row per spell while recording which row is
 * under the cursor. A left click then toggles the selection using that recorded row, updates the
 * local marker at once and sends the new index to the server. The spell key, whether it is bound
 * to a mouse button or to a key, dismisses the screen.
 */
package com.evsavex.client;

import com.evsavex.ModItems;
import com.evsavex.network.ModPackets;
import com.evsavex.network.SelectSpellPacket;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class SpellScrollScreen extends Screen {

    private static final ResourceLocation SCROLL_BG =
            new ResourceLocation("evsavex", "textures/gui/spell_scroll.png");

    private static final int SCROLL_W = 180;
    private static final int SCROLL_H = 200;

    /**
     * SPELL_NAMES and SPELL_COLORS are indexed by spell id and must each hold at least SPELL_COUNT
     * entries, because the draw loop reads both for ids 0 to SPELL_COUNT - 1.
     */
    private static final String[] SPELL_NAMES = { "Ward Spell", "Fireball", "Invisibility" };
    private static final int[]    SPELL_COLORS = { 0xFF4488CC, 0xFFDD6622, 0xFF8844BB };
    private static final int SPELL_COUNT = 3;

    private static final int ENTRY_H   = 34;
    private static final int ENTRY_GAP = 6;

    /**
     * -1 means no spell is active. Any other value is a row index, and it is echoed to the server
     * as is.
     */
    private int selectedSpell = -1;
    /**
     * Rewritten on every draw pass and read by the click handler, so a click acts on the row that
     * was hovered in the last frame drawn.
     */
    private int hoveredSpell  = -1;

    public SpellScrollScreen() {
        super(Component.m_237119_());
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            ItemStack held = mc.f_91074_.m_21205_();
            // The tag is read only when the main held stack is the novice wand and carries a tag.
            // Otherwise the screen opens with nothing selected.
            if (held.m_150930_(ModItems.NOVICE_WAND.get()) && held.m_41782_()) {
                selectedSpell = held.m_41783_().m_128451_("evsavex:wand_spell");
                // A stored value outside 0 to 2, for example 5 from a changed spell list, is
                // treated as no selection rather than indexing past the arrays.
                if (selectedSpell < 0 || selectedSpell >= SPELL_COUNT) selectedSpell = -1;
            }
        }
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partial) {
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0x88000000);

        // Centres the 180 by 200 panel. For example, a width of 480 gives left = 150, and integer
        // division drops the odd pixel when the difference is odd.
        int left = (this.f_96543_  - SCROLL_W) / 2;
        int top  = (this.f_96544_ - SCROLL_H) / 2;

        // Scroll background texture
        RenderSystem.enableBlend();
        g.m_280163_(SCROLL_BG, left, top, 0.0F, 0.0F, SCROLL_W, SCROLL_H, 256, 256);
        RenderSystem.disableBlend();

        // Title
        g.m_280137_(this.f_96547_, "Arcane Tome", left + SCROLL_W / 2, top + 24, 0xFF3B2314);

        // Divider
        int divY = top + 36;
        g.m_280509_(left + 28, divY,     left + SCROLL_W - 28, divY + 1, 0xFF8B7355);
        g.m_280509_(left + 26, divY - 1, left + 28,             divY + 2, 0xFF8B7355);
        g.m_280509_(left + SCROLL_W - 28, divY - 1, left + SCROLL_W - 26, divY + 2, 0xFF8B7355);

        // Spell entries
        int entryLeft = left + 18;
        int entryW    = SCROLL_W - 36;
        // The first row starts 48 px below the panel top.
        int entryTop  = divY + 12;

        hoveredSpell = -1;

        for (int i = 0; i < SPELL_COUNT; i++) {
            // Rows are 40 px apart (34 tall plus a 6 gap), so they start at entryTop, entryTop +
            // 40 and entryTop + 80.
            int ey = entryTop + i * (ENTRY_H + ENTRY_GAP);
            // The bounds are inclusive on both ends. The 6 px gap still keeps neighbouring rows
            // from both matching, so at most one row is hovered.
            boolean hovered  = mouseX >= entryLeft && mouseX <= entryLeft + entryW
                            && mouseY >= ey && mouseY <= ey + ENTRY_H;
            if (hovered) hoveredSpell = i;
            boolean selected = (i == selectedSpell);

            // Highlight background
            if (selected) {
                g.m_280509_(entryLeft, ey, entryLeft + entryW, ey + ENTRY_H, 0x44DAA520);
                drawBorder(g, entryLeft, ey, entryW, ENTRY_H, 0xFFB8941A);
            } else if (hovered) {
                g.m_280509_(entryLeft, ey, entryLeft + entryW, ey + ENTRY_H, 0x22FFFFFF);
                drawBorder(g, entryLeft, ey, entryW, ENTRY_H, 0x558B7355);
            }

            // Icon — colored square with a spell glyph
            int iconSize = 18;
            int iconX    = entryLeft + 6;
            // Centres the 18 px icon vertically: (34 - 18) / 2 = 8 px below the row top.
            int iconY    = ey + (ENTRY_H - iconSize) / 2;
            drawSpellIcon(g, i, iconX, iconY, iconSize);

            // Spell name
            int nameX = iconX + iconSize + 8;
            // Uses the font line height so the name and the [Active] tag sit centred in the 34 px
            // row.
            int nameY = ey + (ENTRY_H - this.f_96547_.f_92710_) / 2;
            int nameColor = selected ? 0xFF2E1A0A : (hovered ? 0xFF3B2314 : 0xFF5C4A3A);
            g.m_280056_(this.f_96547_, SPELL_NAMES[i], nameX, nameY, nameColor, false);

            // Selected indicator
            if (selected) {
                String tag = "[Active]";
                int tw = this.f_96547_.m_92895_(tag);
                // Right-aligns the tag 6 px inside the row by subtracting its measured width.
                g.m_280056_(this.f_96547_, tag, entryLeft + entryW - tw - 6, nameY, 0xFF8B6914, false);
            }
        }

        // Bottom hint
        g.m_280137_(this.f_96547_, "Click to select",
                left + SCROLL_W / 2, top + SCROLL_H - 26, 0xFF7A6552);

        super.m_88315_(g, mouseX, mouseY, partial);
    }

    /**
     * Draws four 1 px strips lying inside the w by h box, so the outline does not grow the box.
     */
    private void drawBorder(GuiGraphics g, int x, int y, int w, int h, int color) {
        g.m_280509_(x,         y,         x + w,     y + 1,     color);
        g.m_280509_(x,         y + h - 1, x + w,     y + h,     color);
        g.m_280509_(x,         y,         x + 1,     y + h,     color);
        g.m_280509_(x + w - 1, y,         x + w,     y + h,     color);
    }

    private void drawSpellIcon(GuiGraphics g, int spellId, int x, int y, int size) {
        int color = SPELL_COLORS[spellId];
        // Background
        g.m_280509_(x, y, x + size, y + size, 0xFF2A1F14);
        // Border
        drawBorder(g, x, y, size, size, 0xFF6B4E3D);
        // Inner color shape
        int cx = x + size / 2, cy = y + size / 2;
        // An id other than 0, 1 or 2 gets only the background and border with no glyph.
        switch (spellId) {
            case 0: // Ward Spell — shield shape
                g.m_280509_(cx - 4, cy - 6, cx + 4, cy + 1, color);   // top body
                g.m_280509_(cx - 3, cy + 1, cx + 3, cy + 4, color);   // mid
                g.m_280509_(cx - 1, cy + 4, cx + 1, cy + 6, color);   // bottom point
                g.m_280509_(cx - 2, cy - 4, cx,     cy - 1, 0x446699DD); // highlight
                break;
            case 1: // Fireball — circle with flames
                g.m_280509_(cx - 3, cy - 2, cx + 3, cy + 3, color);
                g.m_280509_(cx - 4, cy - 1, cx + 4, cy + 2, color);
                g.m_280509_(cx - 2, cy - 4, cx + 2, cy - 2, 0xFFFFAA00);
                g.m_280509_(cx - 1, cy - 5, cx + 1, cy - 4, 0xFFFFDD44);
                g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFFFEE88);
                break;
            case 2: // Invisibility — eye shape
                g.m_280509_(cx - 5, cy - 1, cx + 5, cy + 1, color);
                g.m_280509_(cx - 4, cy - 2, cx + 4, cy + 2, color);
                g.m_280509_(cx - 2, cy - 3, cx + 2, cy + 3, color);
                g.m_280509_(cx - 1, cy - 1, cx + 1, cy + 1, 0xFFEEDDFF);
                // Steps a 1 px cell from (cx - 4, cy + 3) to (cx + 4, cy - 5), giving a nine-cell
                // diagonal slash across the eye.
                for (int d = -4; d <= 4; d++) {
                    g.m_280509_(cx + d, cy - d - 1, cx + d + 1, cy - d, 0xCC553344);
                }
                break;
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Close when the mouse button bound to the spell key is clicked
        InputConstants.Key key = ModKeybinds.WAND_SPELLS_KEY.getKey();
        // This is checked before selection. If the spell key is bound to button 0, a left click
        // closes the screen instead of picking a spell.
        if (key.m_84868_() == InputConstants.Type.MOUSE && key.m_84873_() == button) {
            m_7379_();
            return true;
        }
        if (button == 0 && hoveredSpell >= 0) {
            // Clicking the already active row clears it to -1, and clicking any other row selects
            // that row.
            int newSpell = (hoveredSpell == selectedSpell) ? -1 : hoveredSpell;
            selectedSpell = newSpell;
            // The local field is set before any server response, so the highlight changes right
            // away.
            ModPackets.CHANNEL.sendToServer(new SelectSpellPacket(newSpell));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256) { m_7379_(); return true; }
        // The spell key, when it is bound to a keyboard key, dismisses the screen through the same
        // call that the mouse path uses.
        if (ModKeybinds.WAND_SPELLS_KEY.m_90832_(keyCode, scanCode)) {
            m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
