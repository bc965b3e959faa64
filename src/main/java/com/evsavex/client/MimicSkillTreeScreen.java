/*
 * Draws a radial skill-tree menu of four branches around the screen center from static copies of
 * the player's points, unlock bitmasks and kill counters, and turns clicks on its nodes into
 * unlock or refund packets sent to the server. applySync overwrites that static state and plays a
 * sound when bits were gained or lost, while every 20th call of m_86600_ sends a
 * RequestMimicSkillTreePacket. Each render pass records which node lies under the cursor in
 * hoveredType and hoveredIndex. The click handler and the tooltip read that record, so a click
 * acts on the node found by the latest drawn frame. Clicks never edit the bitmasks locally; the
 * display changes only when applySync next runs.
 */
package com.evsavex.client;

import com.evsavex.MimicSkillHelper;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RefundMimicSkillPacket;
import com.evsavex.network.RequestMimicSkillTreePacket;
import com.evsavex.network.UnlockMimicSkillPacket;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;

public class MimicSkillTreeScreen extends Screen {

    /**
     * These statics are shared by every instance and written only by applySync. Each Bits value is
     * a mask where bit i set means node i of that branch is unlocked; for example, enduranceBits
     * 0b101 marks the nodes labelled 1 and 3.
     */
    public static int skillPoints  = 0;
    public static int enduranceBits = 0;
    public static int cooldownBits  = 0;
    public static int slotBits      = 0;
    public static int abilityBits   = 0;
    public static int totalKills    = 0;
    public static int killPtsEarned = 0;

    /**
     * Gates the sound in applySync. It is false until the first sync after a screen is
     * constructed, so that first sync stays silent even if it differs from stale static values.
     */
    private static boolean initialized = false;

    public static void applySync(int pts, int end, int cool, int slot, int abil,
                                 int kills, int killPts) {
        if (initialized) {
            // A bit set in the new mask but not in the old one counts as a gain. For example, old
            // enduranceBits 0b011 and end 0b111 give 0b100, so newUnlock is true.
            boolean newUnlock = (end  & ~enduranceBits) != 0 || (cool & ~cooldownBits) != 0
                              || (slot & ~slotBits)     != 0 || (abil & ~abilityBits)  != 0;
            // The reverse test finds lost bits. If one sync both gains and loses bits, only the
            // unlock sound plays because of the else-if.
            boolean refunded = (enduranceBits & ~end)  != 0 || (cooldownBits & ~cool) != 0
                             || (slotBits     & ~slot) != 0 || (abilityBits  & ~abil) != 0;
            if (newUnlock) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.2f));
            } else if (refunded) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_((SoundEvent) SoundEvents.f_11689_.get(), 0.6f));
            }
        }
        // The assignments come after the comparison because the tests above need the previous
        // masks.
        skillPoints   = pts;
        enduranceBits = end;
        cooldownBits  = cool;
        slotBits      = slot;
        abilityBits   = abil;
        totalKills    = kills;
        killPtsEarned = killPts;
        initialized   = true;
    }

    /**
     * Node offsets in pixels from the screen center; index i is the node labelled i+1 and bit i of
     * the matching mask. Endurance fans left in columns of 1, 3, 4 and 2 nodes, 30 pixels apart.
     */
    private static final int[][] END_POS = {
        {-35,   0},
        {-65, -24},{-65,   0},{-65,  24},
        {-95, -36},{-95, -12},{-95,  12},{-95,  36},
        {-125,-12},{-125,12}
    };
    /**
     * Mirrors END_POS to the right with x negated, and the vertical order inside each column
     * reversed.
     */
    private static final int[][] COOL_POS = {
        { 35,   0},
        { 65,  24},{ 65,   0},{ 65, -24},
        { 95,  36},{ 95,  12},{ 95, -12},{ 95,-36},
        {125,  12},{125, -12}
    };
    /**
     * Slot nodes grow upward (negative y) in rows of 1, 3, 4, 4 and 3 nodes, 24 pixels apart.
     */
    private static final int[][] SLOT_POS = {
        {  0,-35},
        {-24,-59},{  0,-59},{ 24,-59},
        {-36,-83},{-12,-83},{ 12,-83},{ 36,-83},
        {-36,-107},{-12,-107},{12,-107},{36,-107},
        {-24,-131},{  0,-131},{ 24,-131}
    };
    /**
     * Both ability nodes sit below the center and appear in neither connection table.
     */
    private static final int[][] ABIL_POS = {{-20,42},{20,42}};

    // Format: {type, fromIdx, type, toIdx}
    private static final int[][] CONN_10 = buildCONN10();
    /**
     * Expands one shared edge list into two copies tagged type 1 and type 2, so the endurance and
     * cooldown trees have identical wiring; 17 base edges give 34 rows. These edges are only
     * drawn, and unlocking follows index order instead.
     */
    private static int[][] buildCONN10() {
        int[][] base = {
            {0,1},{0,2},{0,3},
            {1,4},{1,5},
            {2,5},{2,6},
            {3,6},{3,7},
            {4,5},{5,6},{6,7},
            {4,8},{5,8},{6,9},{7,9},
            {8,9}
        };
        // ci walks the output array: the outer loop fills rows 0 to 16 with type 1 and rows 17 to
        // 33 with type 2.
        int[][] ret = new int[base.length * 2][4];
        int ci = 0;
        for (int t = 1; t <= 2; t++)
            for (int[] e : base) ret[ci++] = new int[]{t, e[0], t, e[1]};
        return ret;
    }

    // type=3 for slots
    private static final int[][] CONN_SLOTS = {
        {3, 0, 3, 1},{3, 0, 3, 2},{3, 0, 3, 3},
        {3, 1, 3, 4},{3, 1, 3, 5},
        {3, 2, 3, 5},{3, 2, 3, 6},
        {3, 3, 3, 6},{3, 3, 3, 7},
        {3, 4, 3, 5},{3, 5, 3, 6},{3, 6, 3, 7},
        {3, 4, 3, 8},{3, 5, 3, 9},{3, 6,3,10},{3, 7,3,11},
        {3, 8, 3, 9},{3, 9,3,10},{3,10,3,11},
        {3, 8,3,12},{3, 9,3,13},{3,10,3,13},{3,11,3,14},
        {3,12, 3,13},{3,13,3,14}
    };

    /**
     * Half-size of a node octagon, also used for the hover box: a node counts as hovered when both
     * |dx| and |dy| from its center are at most 8.
     */
    private static final int NODE_R   =  8;
    private static final int CENTER_R = 14;

    /**
     * Colours are ARGB ints. Each branch has a base, dark rim, locked fill, hover, bright text and
     * dim text shade.
     */
    private static final int C_END        = 0xFF22AA44;
    private static final int C_END_DK     = 0xFF0D4F1A;
    private static final int C_END_LOCK   = 0xFF041208;
    private static final int C_END_HOV    = 0xFF44DD66;
    private static final int C_END_TXT    = 0xFF66FF88;
    private static final int C_END_TXT_DK = 0xFF0A2210;

    private static final int C_COOL        = 0xFF7744CC;
    private static final int C_COOL_DK     = 0xFF33196B;
    private static final int C_COOL_LOCK   = 0xFF0A0515;
    private static final int C_COOL_HOV    = 0xFFAA77FF;
    private static final int C_COOL_TXT    = 0xFFCC99FF;
    private static final int C_COOL_TXT_DK = 0xFF1A0A33;

    private static final int C_SLOT        = 0xFF009999;
    private static final int C_SLOT_DK     = 0xFF004444;
    private static final int C_SLOT_LOCK   = 0xFF000E0E;
    private static final int C_SLOT_HOV    = 0xFF33DDDD;
    private static final int C_SLOT_TXT    = 0xFF66FFFF;
    private static final int C_SLOT_TXT_DK = 0xFF001A1A;

    private static final int C_ABIL        = 0xFFBBAA00;
    private static final int C_ABIL_DK     = 0xFF554F00;
    private static final int C_ABIL_LOCK   = 0xFF100E00;
    private static final int C_ABIL_HOV    = 0xFFFFEE33;
    private static final int C_ABIL_TXT    = 0xFFFFDD66;
    private static final int C_ABIL_TXT_DK = 0xFF332800;

    private static final int C_CENTER    = 0xFF2288AA;
    private static final int C_CENTER_DK = 0xFF0D3844;
    private static final int C_BG        = 0xFF010102;

    /**
     * Alpha 0x44 keeps connection lines faint. drawLine enables blending so that this alpha takes
     * effect.
     */
    private static final int C_LINE_END  = 0x4422AA44;
    private static final int C_LINE_COOL = 0x447744CC;
    private static final int C_LINE_SLOT = 0x44009999;
    private static final int C_LINE_ABIL = 0x44BBAA00;

    /**
     * Holds 200 star positions as x,y pairs in a virtual 1000 by 600 field; they are scaled to the
     * real screen size at draw time.
     */
    private static final int[] STARS;
    static {
        // With a fixed seed, java.util.Random yields the same sequence every run, so the starfield
        // keeps one layout across frames and openings.
        Random r = new Random(0xA1A1C101L);
        STARS = new int[400];
        for (int i = 0; i < 200; i++) { STARS[i*2]=r.nextInt(1000); STARS[i*2+1]=r.nextInt(600); }
    }

    /**
     * Written by each render pass, where -1 means no node is under the cursor. Types are 1
     * endurance, 2 cooldown, 3 slots and 4 abilities, matching getBits.
     */
    private int hoveredType  = -1;
    private int hoveredIndex = -1;
    /**
     * Counts m_86600_ calls since this screen was constructed and drives the periodic request.
     */
    private int ticksOpen    = 0;

    // ── Label positions (offset from screen center) ─────────────
    private static final boolean DEBUG = false;

    /**
     * Label positions in pixels, relative to the screen center.
     */
    private int labelEndX   = -94,  labelEndY   = -56;
    private int labelCoolX  =  97,  labelCoolY  = -57;
    private int labelSlotX  =   2,  labelSlotY  = -152;
    private int labelAbilX  =   2,  labelAbilY  =  60;
    /**
     * -999 is a sentinel: render then places the title at y = 6 instead of relative to the center.
     */
    private int labelTitleX =   0,  labelTitleY = -999; // -999 = use default top-center
    private int pointsOffX  = 207,  pointsOffY  =  -14; // center of the points circle offset

    private int dragLabel = -1, dragOffX, dragOffY;

    public MimicSkillTreeScreen() {
        super(Component.m_237113_("Mimic Skill Tree"));
        // Resetting the static flag makes the first applySync after opening update silently, even
        // if the statics still hold values from an earlier screen.
        initialized = false;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ticksOpen++;
        // Only every 20th call sends the request; for example, calls 20, 40 and 60 send and all
        // others do not.
        if (ticksOpen % 20 == 0) ModPackets.CHANNEL.sendToServer(new RequestMimicSkillTreePacket());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // All node, ring and label coordinates are offsets from this center, so the tree stays
        // centered when the window size changes.
        int cx = f_96543_ / 2, cy = f_96544_ / 2;

        // The opaque fill goes first, and every later draw paints over it in call order.
        g.m_280509_(0, 0, f_96543_, f_96544_, C_BG);

        // Background rings
        drawCircleOutline(g, cx, cy, 175, 0xFF060810);
        drawCircleOutline(g, cx, cy, 135, 0xFF080C14);
        drawCircleOutline(g, cx, cy, 95, 0xFF0A1018);
        drawCircleOutline(g, cx, cy, 55, 0xFF0C141C);

        for (int i = 0; i < 200; i++) {
            // Scales the virtual star coordinates to the screen; for example, stored x 500 on a
            // screen 427 wide gives 500*427/1000 = 213 by integer division.
            int sx = STARS[i*2]*f_96543_/1000, sy = STARS[i*2+1]*f_96544_/600;
            // The checks run in order, so an index such as 45, which divides by 9, 5 and 3, takes
            // the first colour.
            int col = (i%9==0) ? 0xFF88CCFF : (i%5==0) ? 0xFF3366AA : (i%3==0) ? 0xFF223355 : 0xFF0A1420;
            g.m_280509_(sx, sy, sx+1, sy+1, col);
        }

        // Faint spokes run from the center to every node. They are drawn before the nodes, so the
        // octagons cover their ends.
        for (int i = 0; i < 10; i++) {
            drawLine(g, cx, cy, cx+END_POS[i][0],  cy+END_POS[i][1],  1f, 0x2222AA44);
            drawLine(g, cx, cy, cx+COOL_POS[i][0], cy+COOL_POS[i][1], 1f, 0x227744CC);
        }
        for (int i = 0; i < 15; i++)
            drawLine(g, cx, cy, cx+SLOT_POS[i][0], cy+SLOT_POS[i][1], 1f, 0x22009999);
        for (int i = 0; i < 2; i++)
            drawLine(g, cx, cy, cx+ABIL_POS[i][0], cy+ABIL_POS[i][1], 1f, 0x22BBAA00);

        // Each edge row names both endpoints by type and index, and nodePos turns each endpoint
        // into screen coordinates.
        for (int[] conn : CONN_10) {
            int[] a = nodePos(conn[0], conn[1], cx, cy);
            int[] b = nodePos(conn[2], conn[3], cx, cy);
            int lc = conn[0]==1 ? C_LINE_END : C_LINE_COOL;
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, lc);
        }
        for (int[] conn : CONN_SLOTS) {
            int[] a = nodePos(conn[0], conn[1], cx, cy);
            int[] b = nodePos(conn[2], conn[3], cx, cy);
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, C_LINE_SLOT);
        }

        // Brighter, thicker spokes run to each branch's first node and to both ability nodes.
        drawLine(g, cx, cy, cx+END_POS[0][0],  cy+END_POS[0][1],  2f, 0xBB22AA44);
        drawLine(g, cx, cy, cx+COOL_POS[0][0], cy+COOL_POS[0][1], 2f, 0xBB7744CC);
        drawLine(g, cx, cy, cx+SLOT_POS[0][0], cy+SLOT_POS[0][1], 2f, 0xBB009999);
        drawLine(g, cx, cy, cx+ABIL_POS[0][0], cy+ABIL_POS[0][1], 2f, 0xBBBBAA00);
        drawLine(g, cx, cy, cx+ABIL_POS[1][0], cy+ABIL_POS[1][1], 2f, 0xBBBBAA00);

        // Three stacked octagons, largest first, give the center a dark outline and a rim around
        // the main fill.
        drawOctagon(g, cx, cy, CENTER_R+2, 0xFF040810);
        drawOctagon(g, cx, cy, CENTER_R+1, C_CENTER_DK);
        drawOctagon(g, cx, cy, CENTER_R,   C_CENTER);
        g.m_280480_(new ItemStack(Items.f_42592_), cx-8, cy-8);

        g.m_280137_(this.f_96547_, "ENDURANCE", cx+labelEndX,  cy+labelEndY,  C_END_TXT);
        g.m_280137_(this.f_96547_, "COOLDOWN",  cx+labelCoolX, cy+labelCoolY, C_COOL_TXT);
        g.m_280137_(this.f_96547_, "MOB SLOTS",cx+labelSlotX, cy+labelSlotY, C_SLOT_TXT);
        g.m_280137_(this.f_96547_, "ABILITIES",cx+labelAbilX, cy+labelAbilY, C_ABIL_TXT);

        // Cleared every frame so that hover state does not outlive the cursor leaving a node.
        hoveredType  = -1;
        hoveredIndex = -1;

        for (int i = 0; i < 10; i++) {
            int nx=cx+END_POS[i][0], ny=cy+END_POS[i][1];
            // A square hit test against the node center. Later loops overwrite the result, so
            // where boxes overlap the branch drawn last wins.
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov) { hoveredType=1; hoveredIndex=i; }
            // Bit i of the branch mask picks the unlocked or locked colours, and hover changes the
            // fill in both states.
            boolean ul = (enduranceBits & (1<<i)) != 0;
            drawOctagon(g, nx, ny, NODE_R+1, ul ? C_END_DK : 0xFF040810);
            drawOctagon(g, nx, ny, NODE_R,   ul ? (hov ? C_END_HOV : C_END) : (hov ? 0xFF0C2410 : C_END_LOCK));
            g.m_280137_(this.f_96547_, String.valueOf(i+1), nx, ny-4, ul ? C_END_TXT : C_END_TXT_DK);
        }

        for (int i = 0; i < 10; i++) {
            int nx=cx+COOL_POS[i][0], ny=cy+COOL_POS[i][1];
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov) { hoveredType=2; hoveredIndex=i; }
            boolean ul = (cooldownBits & (1<<i)) != 0;
            drawOctagon(g, nx, ny, NODE_R+1, ul ? C_COOL_DK : 0xFF040810);
            drawOctagon(g, nx, ny, NODE_R,   ul ? (hov ? C_COOL_HOV : C_COOL) : (hov ? 0xFF130A24 : C_COOL_LOCK));
            g.m_280137_(this.f_96547_, String.valueOf(i+1), nx, ny-4, ul ? C_COOL_TXT : C_COOL_TXT_DK);
        }

        for (int i = 0; i < 15; i++) {
            int nx=cx+SLOT_POS[i][0], ny=cy+SLOT_POS[i][1];
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov) { hoveredType=3; hoveredIndex=i; }
            boolean ul = (slotBits & (1<<i)) != 0;
            drawOctagon(g, nx, ny, NODE_R+1, ul ? C_SLOT_DK : 0xFF040810);
            drawOctagon(g, nx, ny, NODE_R,   ul ? (hov ? C_SLOT_HOV : C_SLOT) : (hov ? 0xFF001818 : C_SLOT_LOCK));
            g.m_280137_(this.f_96547_, String.valueOf(i+1), nx, ny-4, ul ? C_SLOT_TXT : C_SLOT_TXT_DK);
        }

        for (int i = 0; i < 2; i++) {
            int nx=cx+ABIL_POS[i][0], ny=cy+ABIL_POS[i][1];
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov) { hoveredType=4; hoveredIndex=i; }
            boolean ul = (abilityBits & (1<<i)) != 0;
            drawOctagon(g, nx, ny, NODE_R+1, ul ? C_ABIL_DK : 0xFF040810);
            drawOctagon(g, nx, ny, NODE_R,   ul ? (hov ? C_ABIL_HOV : C_ABIL) : (hov ? 0xFF201C00 : C_ABIL_LOCK));
            // Ability nodes show an item icon instead of a number; index 0 pairs with the "Flight"
            // text in buildTooltip.
            ItemStack icon = (i==0) ? new ItemStack(Items.f_42714_) : new ItemStack(Items.f_42528_);
            g.m_280480_(icon, nx-8, ny-8);
        }

        // The tooltip is drawn after all nodes so that it sits above them.
        if (hoveredType != -1)
            g.m_280557_(this.f_96547_, Component.m_237113_(buildTooltip(hoveredType, hoveredIndex)), mouseX, mouseY);

        int titleY = (labelTitleY == -999) ? 6 : cy + labelTitleY;
        g.m_280137_(this.f_96547_, "Book of Genesis", f_96543_/2 + labelTitleX, titleY, 0xFF55AADD);

        // A circle of radius 24 under one of radius 22 leaves a 2-pixel ring, with the text
        // stacked below it.
        int pcx = cx + pointsOffX, pcy = cy + pointsOffY;
        drawCircle(g, pcx, pcy, 24, 0xFF2288AA);
        drawCircle(g, pcx, pcy, 22, 0xFF040C10);
        g.m_280137_(this.f_96547_, String.valueOf(skillPoints), pcx, pcy-6, 0xFF66DDFF);
        g.m_280137_(this.f_96547_, "Points",       pcx, pcy+5,  0xFF336688);
        // The threshold comes from MimicSkillHelper given the points earned from kills, and is
        // shown unchanged.
        int nextThreshold = MimicSkillHelper.getKillThreshold(killPtsEarned);
        g.m_280137_(this.f_96547_, "Kills: " + totalKills,    pcx, pcy+30,  0xFF336688);
        g.m_280137_(this.f_96547_, "Next pt: " + nextThreshold, pcx, pcy+42, 0xFF66DDFF);
        g.m_280137_(this.f_96547_, "(Kill mobs to",           pcx, pcy+58, 0xFF334455);
        g.m_280137_(this.f_96547_, "earn points)",            pcx, pcy+68, 0xFF334455);
        // The slot count depends only on how many slot bits are set, not on which ones; "/16" is
        // fixed text.
        int slots = MimicSkillHelper.getSlotCount(Integer.bitCount(slotBits));
        g.m_280137_(this.f_96547_, "Slots: " + slots + "/16", pcx, pcy+85, 0xFF338888);

        // Super is called last, so anything it draws lands on top of the tree.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Relies on the hover state from the last render; with no hovered node the click goes to
        // default handling.
        if (hoveredType == -1 || hoveredIndex == -1) return super.m_6375_(mouseX, mouseY, button);
        int bits = getBits(hoveredType);
        int mask = 1 << hoveredIndex;
        boolean unlocked = (bits & mask) != 0;
        // Button 0 on a locked node attempts an unlock. Every rejected check falls through to
        // super, and no local state changes here even on success.
        if (button == 0 && !unlocked) {
            // Abilities cost 100 points, and every other node costs 1.
            int cost = (hoveredType == 4) ? 100 : 1;
            if (skillPoints < cost) return super.m_6375_(mouseX, mouseY, button);
            if (hoveredType != 4) {
                // Nodes unlock in index order, so node i needs bit i-1. For example, slot index 5
                // needs index 4, even though the drawn edges also link it to 1 and 2.
                boolean prereq = (hoveredIndex==0) || ((bits & (1<<(hoveredIndex-1)))!=0);
                if (!prereq) return super.m_6375_(mouseX, mouseY, button);
            }
            ModPackets.CHANNEL.sendToServer(new UnlockMimicSkillPacket(hoveredType, hoveredIndex));
            return true;
        }
        // Button 1, the "Right-click" of the tooltip text, refunds an unlocked node.
        if (button == 1 && unlocked) {
            if (hoveredType != 4) {
                // Only the highest unlocked node of a branch can be refunded. For example,
                // slotBits 0b111 with index 1 finds bit 2 set and falls through. Ability nodes
                // skip this check.
                int maxIdx = (hoveredType == 3) ? 14 : 9;
                for (int i = hoveredIndex + 1; i <= maxIdx; i++)
                    if ((bits & (1 << i)) != 0) return super.m_6375_(mouseX, mouseY, button);
            }
            ModPackets.CHANNEL.sendToServer(new RefundMimicSkillPacket(hoveredType, hoveredIndex));
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Key codes 256 and 71 both call m_7379_ and consume the event.
        if (key == 256 || key == 71) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    /**
     * Maps a hover type to its current static mask; an unknown type reads as 0, meaning nothing
     * unlocked.
     */
    private int getBits(int type) {
        return switch (type) {
            case 1 -> enduranceBits;
            case 2 -> cooldownBits;
            case 3 -> slotBits;
            case 4 -> abilityBits;
            default -> 0;
        };
    }

    /**
     * Type 0 is the center, which no table row here uses. Any type other than 1 to 3 falls to
     * ABIL_POS, and idx must fit the chosen array or indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] nodePos(int type, int idx, int cx, int cy) {
        if (type == 0) return new int[]{cx, cy};
        int[][] arr = (type==1)? END_POS : (type==2)? COOL_POS : (type==3)? SLOT_POS : ABIL_POS;
        return new int[]{cx+arr[idx][0], cy+arr[idx][1]};
    }

    private String buildTooltip(int type, int idx) {
        int bits = getBits(type);
        int mask = 1 << idx;
        boolean unlocked = (bits & mask) != 0;

        if (unlocked) {
            if (type == 4) {
                return ((idx==0) ? "Flight" : "Aquatic") + " (unlocked) - Right-click to refund [100 pts]";
            }
            // Uses the same highest-node rule as the right-click refund, so only nodes a
            // right-click would refund show the refund hint.
            int maxIdx = (type == 3) ? 14 : 9;
            boolean furthest = true;
            for (int i = idx + 1; i <= maxIdx; i++) {
                if ((bits & (1 << i)) != 0) { furthest = false; break; }
            }
            String branch = branchName(type);
            return furthest
                ? branch + " " + (idx + 1) + " - Right-click to refund"
                : branch + " " + (idx + 1) + " (unlocked)";
        }

        if (type == 4) {
            String name = (idx == 0) ? "Flight" : "Aquatic";
            String desc = (idx == 0) ? "Unlocks flight for flying mob morphs" : "Unlocks water breathing for aquatic morphs";
            return name + ": " + desc + " [100 pts]";
        }

        // The message uses idx, which equals the 1-based label of the previous node; for example,
        // locked node 4 (idx 3) reads "Unlock level 3 first".
        boolean prereq = (idx == 0) || ((bits & (1 << (idx - 1))) != 0);
        if (!prereq) return branchName(type) + " " + (idx + 1) + " - Unlock level " + idx + " first";

        // The preview assumes the unlock adds one level, so levels is the count of set bits plus
        // one. For example, cooldownBits 0b11 gives levels 3 and shows the labels for 2 and 3.
        int levels = Integer.bitCount(bits) + 1;
        return switch (type) {
            case 1 -> {
                // The helper's result is divided by 20 and shown with "s"; integer division
                // truncates any remainder.
                long before = MimicSkillHelper.getDurationTicks(levels - 1) / 20L;
                long after  = MimicSkillHelper.getDurationTicks(levels)     / 20L;
                yield "Endurance " + (idx + 1) + ": " + before + "s -> " + after + "s duration [1 pt]";
            }
            case 2 -> {
                String before = MimicSkillHelper.getCooldownLabel(levels - 1);
                String after  = MimicSkillHelper.getCooldownLabel(levels);
                yield "Cooldown " + (idx + 1) + ": " + before + " -> " + after + " [1 pt]";
            }
            case 3 -> {
                int before = MimicSkillHelper.getSlotCount(levels - 1);
                int after  = MimicSkillHelper.getSlotCount(levels);
                yield "Mob Slots " + (idx + 1) + ": " + before + " -> " + after + " slots [1 pt]";
            }
            // Reached only for types outside 1 to 4, which hoveredType never holds.
            default -> branchName(type) + " " + (idx + 1);
        };
    }

    private String branchName(int type) {
        return switch (type) {
            case 1 -> "Endurance";
            case 2 -> "Cooldown";
            case 3 -> "Mob Slots";
            case 4 -> "Abilities";
            default -> "Unknown";
        };
    }

    // Filled octagon drawn as horizontal scanlines with cut corners
    private void drawOctagon(GuiGraphics g, int cx, int cy, int r, int color) {
        // For r = 8, (int)(8*0.58) = 4, so rows up to |dy| 4 span the full width and farther rows
        // shrink one pixel per row. For example, dy 6 gives hw 6 and dy 8 gives hw 4.
        final float cut = 0.58f;
        for (int dy = -r; dy <= r; dy++) {
            int absDy = Math.abs(dy);
            int half  = Math.max(0, absDy - (int)(r * cut));
            int hw    = r - half;
            // This happens only when r*cut truncates to 0, that is for r of 1 or less.
            if (hw <= 0) continue;
            // The fill's right bound is exclusive, so the +1 makes each row 2*hw+1 pixels wide and
            // symmetric about cx.
            g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            // Half-width of row dy by Pythagoras, truncated. For example, r 24 gives 24 at dy 0
            // and 0 at dy ±24, where the row is skipped.
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    private void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2o = r * r;
        // The ring lies between radius r-1 and r, and each row fills the gap between the inner and
        // outer half-widths on both sides.
        int r2i = (r - 1) * (r - 1);
        for (int dy = -r; dy <= r; dy++) {
            int hwo = (int) Math.sqrt(Math.max(0, r2o - dy * dy));
            int hwi = (int) Math.sqrt(Math.max(0, r2i - dy * dy));
            // Rows where both half-widths truncate to the same value draw nothing.
            if (hwo > hwi) {
                g.m_280509_(cx - hwo, cy + dy, cx - hwi, cy + dy + 1, color);
                g.m_280509_(cx + hwi, cy + dy, cx + hwo + 1, cy + dy + 1, color);
            }
        }
    }

    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, float w, int color) {
        float dx=x2-x1, dy=y2-y1;
        float len=(float)Math.sqrt(dx*dx+dy*dy);
        // A zero-length segment has no direction; returning here avoids dividing by len.
        if (len<0.001f) return;
        // The perpendicular unit vector is scaled by w, and the quad extends w to each side, so
        // total thickness is 2w. For example, a rightward horizontal line gives nx 0 and ny = w.
        float nx=-dy/len*w, ny=dx/len*w;
        // Unpacks the ARGB channels to 0–1 floats; for example, 0x4422AA44 gives alpha 0x44/255 ≈
        // 0.27.
        float r=((color>>16)&0xFF)/255f, gr=((color>>8)&0xFF)/255f;
        float b=(color&0xFF)/255f,        a=((color>>24)&0xFF)/255f;
        // Vertices go through the current pose matrix of g, so lines follow any transform applied
        // to the graphics context.
        Matrix4f mat=g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb=Tesselator.m_85913_().m_85915_();
        // Blending is on for the translucent colours. Each call builds and submits its own quad,
        // then turns blending off again.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The corners go around the quad in order: start plus normal, start minus normal, end
        // minus normal, end plus normal.
        bb.m_252986_(mat, x1+nx, y1+ny, 0f).m_85950_(r,gr,b,a).m_5752_();
        bb.m_252986_(mat, x1-nx, y1-ny, 0f).m_85950_(r,gr,b,a).m_5752_();
        bb.m_252986_(mat, x2-nx, y2-ny, 0f).m_85950_(r,gr,b,a).m_5752_();
        bb.m_252986_(mat, x2+nx, y2+ny, 0f).m_85950_(r,gr,b,a).m_5752_();
        // The buffer is submitted at once, so each line appears at its call's place among the fill
        // calls.
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }
}
