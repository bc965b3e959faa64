/*
 * Draws a client-side skill tree of four ten-node branches around a central icon, and turns clicks
 * into unlock or refund requests sent to the server. applySync copies server-sent state into
 * shared static fields and plays a sound when bits were gained or lost. The tick method asks the
 * server for fresh state every 20 ticks. The draw method reads those fields each frame and records
 * which node is under the mouse, and the click handler acts on that node, so a draw must run
 * before clicks mean anything. Node positions, edges and colours are fixed tables, and the helpers
 * below paint shapes as one-pixel-high rectangles or as vertex quads.
 */
package com.evsavex.client;

import com.evsavex.WaybigSkillHelper;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RefundWaybigSkillPacket;
import com.evsavex.network.RequestWaybigSkillTreePacket;
import com.evsavex.network.UnlockWaybigSkillPacket;
import com.mojang.blaze3d.systems.RenderSystem;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class WaybigSkillTreeScreen extends Screen {

    /**
     * All state is static, so it is shared by every instance of the screen and written only by
     * applySync.
     */
    public static int skillPoints = 0;
    /**
     * Each mask uses bit i (0 to 9) for node i+1 of that branch; enlargeBits == 0b111 means nodes
     * 1 to 3 are unlocked.
     */
    public static int enlargeBits = 0;
    public static int shrinkBits = 0;
    public static int enduranceBits = 0;
    public static int cooldownBits = 0;
    /**
     * sizeTicks and ptsEarned only feed the "next point" countdown: ptsEarned picks the threshold,
     * and sizeTicks is subtracted from it.
     */
    public static int sizeTicks = 0;
    public static int ptsEarned = 0;

    /**
     * Stays false until the first sync after the screen is constructed, so that sync sets state
     * silently instead of comparing against values left by an earlier screen.
     */
    private static boolean initialized = false;

    public static void applySync(int pts, int enl, int shr, int end, int cool, int sTicks, int sEarned) {
        if (initialized) {
            // x &~ old keeps bits that are set now but were not before, and & binds tighter than
            // |, so each pair is masked before the OR; old 0b011 and new 0b111 give 0b100, which
            // plays the unlock sound.
            boolean newUnlock = (enl  &~ enlargeBits | shr &~ shrinkBits | end &~ enduranceBits | cool &~ cooldownBits) != 0;
            // The reverse test finds bits that were cleared; because of the else-if, a sync that
            // both adds and removes bits plays only the unlock sound.
            boolean refunded  = (enlargeBits &~ enl   | shrinkBits &~ shr   | enduranceBits &~ end   | cooldownBits &~ cool) != 0;
            if (newUnlock)
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.2f));
            else if (refunded)
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_(SoundEvents.f_11689_.get(), 0.6f));
        }
        // The fields are overwritten only after both comparisons, which need the old values.
        WaybigSkillTreeScreen.skillPoints = pts;
        WaybigSkillTreeScreen.enlargeBits  = enl;
        WaybigSkillTreeScreen.shrinkBits   = shr;
        WaybigSkillTreeScreen.enduranceBits= end;
        WaybigSkillTreeScreen.cooldownBits = cool;
        WaybigSkillTreeScreen.sizeTicks = sTicks;
        WaybigSkillTreeScreen.ptsEarned = sEarned;
        initialized = true;
    }

    // ── Node layout ───────────────────────────────────────────────────────────
    // Offsets from the screen center, one array per branch, 10 nodes each

    private static final int[][] ENL_POS  = {
        {-30,  0},   // 1
        {-55,-20},   // 2
        {-55,  0},   // 3
        {-55, 20},   // 4
        {-80,-32},   // 5
        {-80,-10},   // 6
        {-80, 10},   // 7
        {-80, 32},   // 8
        {-100,-18},  // 9
        {-100, 18},  // 10
    };
    private static final int[][] SHR_POS  = {
        { 30,  0},   // 1
        { 55, 20},   // 2
        { 55,  0},   // 3
        { 55,-20},   // 4
        { 80, 32},   // 5
        { 80, 10},   // 6
        { 80,-10},   // 7
        { 80,-32},   // 8
        {100, 18},   // 9
        {100,-18},   // 10
    };
    private static final int[][] END_POS  = {
        {  0,-30},   // 1
        { 20,-55},   // 2
        {  0,-55},   // 3
        {-20,-55},   // 4
        { 32,-80},   // 5
        { 10,-80},   // 6
        {-10,-80},   // 7
        {-32,-80},   // 8
        { 18,-100},  // 9
        {-18,-100},  // 10
    };
    private static final int[][] COOL_POS = {
        {  0, 30},   // 1
        {-20, 55},   // 2
        {  0, 55},   // 3
        { 20, 55},   // 4
        {-32, 80},   // 5
        {-10, 80},   // 6
        { 10, 80},   // 7
        { 32, 80},   // 8
        {-18, 100},  // 9
        { 18, 100},  // 10
    };

    // Edges within each branch as {type, index, type, index}
    // indices 0-9 within each branch
    private static final int[][] CONNECTIONS = buildConnections();

    /**
     * Repeats one shared edge list for each branch type 1 to 4, giving 17 * 4 = 68 edges; both
     * ends of every edge carry the same type, so edges never cross branches.
     */
    private static int[][] buildConnections() {
        int[][] base = {
            {0,1},{0,2},{0,3},
            {1,4},{1,5},{2,5},{2,6},{3,6},{3,7},
            {4,5},{5,6},{6,7},
            {4,8},{5,8},{6,9},{7,9},{8,9}
        };
        // The array size matches exactly, because each of the four passes writes base.length
        // entries.
        int[][] all = new int[base.length * 4][4];
        int ci = 0;
        for (int t = 1; t <= 4; t++)
            for (int[] e : base)
                all[ci++] = new int[]{t, e[0], t, e[1]};
        return all;
    }

    /**
     * Used both as the node octagon's radius and as the half-width of the square hover box.
     */
    private static final int NODE_R      = 8;
    private static final int CENTER_R    = 14;

    // ── Colors ────────────────────────────────────────────────────────────────
    private static final int C_ENL     = 0xFFCC6600;
    private static final int C_ENL_DK  = 0xFF662F00;
    private static final int C_ENL_LOCK= 0xFF120800;
    private static final int C_ENL_HOV = 0xFFFF9933;
    private static final int C_ENL_TXT = 0xFFFFBB66;
    private static final int C_ENL_TXT_DK = 0xFF331500;

    private static final int C_SHR     = 0xFF009999;
    private static final int C_SHR_DK  = 0xFF004444;
    private static final int C_SHR_LOCK= 0xFF000E0E;
    private static final int C_SHR_HOV = 0xFF33DDDD;
    private static final int C_SHR_TXT = 0xFF66FFFF;
    private static final int C_SHR_TXT_DK = 0xFF001A1A;

    private static final int C_END     = 0xFFBBAA00;
    private static final int C_END_DK  = 0xFF554F00;
    private static final int C_END_LOCK= 0xFF100E00;
    private static final int C_END_HOV = 0xFFFFEE33;
    private static final int C_END_TXT = 0xFFFFDD66;
    private static final int C_END_TXT_DK = 0xFF332800;

    private static final int C_COOL     = 0xFF7744CC;
    private static final int C_COOL_DK  = 0xFF33196B;
    private static final int C_COOL_LOCK= 0xFF0A0515;
    private static final int C_COOL_HOV = 0xFFAA77FF;
    private static final int C_COOL_TXT = 0xFFCC99FF;
    private static final int C_COOL_TXT_DK = 0xFF1A0A33;

    private static final int C_CENTER  = 0xFFBB4400;
    private static final int C_CENTER_DK = 0xFF551500;
    private static final int C_BG      = 0xFF020100;
    /**
     * These use the branch RGB with alpha 0x44, so edges appear translucent through the blending
     * in drawLine.
     */
    private static final int C_LINE_ENL  = 0x44CC6600;
    private static final int C_LINE_SHR  = 0x44009999;
    private static final int C_LINE_END  = 0x44BBAA00;
    private static final int C_LINE_COOL = 0x447744CC;

    private static final int[] STARS;
    static {
        // The fixed seed gives the same star field in every run, and the static block fills it
        // once per class load.
        Random r = new Random(2976579838L);
        STARS = new int[400];
        // Each star is stored as x in [0,1000) and y in [0,600); the draw method scales these to
        // the current screen size.
        for (int i = 0; i < 200; i++) { STARS[i*2] = r.nextInt(1000); STARS[i*2+1] = r.nextInt(600); }
    }

    /**
     * Branch code 1 to 4, or -1 when nothing is hovered; recomputed on every draw and read by the
     * click handler.
     */
    private int hoveredType  = -1;
    private int hoveredIndex = -1;

    private int ticksOpen = 0;

    public WaybigSkillTreeScreen() {
        super(Component.m_237113_("Waybig Skill Tree"));
        // Resetting the shared flag means the first sync after opening does not play a sound for
        // changes made while the screen was closed.
        initialized = false;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // The request goes out when the counter reaches 20, 40, 60 and so on, not on the first
        // tick.
        ticksOpen++;
        // Refresh the tree state from the server once per second
        if (ticksOpen % 20 == 0)
            ModPackets.CHANNEL.sendToServer(new RequestWaybigSkillTreePacket());
    }

    // ── Main render ───────────────────────────────────────────────────────────

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Every node, edge and label below is placed relative to this centre point.
        int cx = this.f_96543_ / 2, cy = this.f_96544_ / 2;

        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, C_BG);
        // Background circle decorations
        drawCircleOutline(g, cx, cy, 150, 0xFF0D0600);
        drawCircleOutline(g, cx, cy, 115, 0xFF110800);
        drawCircleOutline(g, cx, cy, 80,  0xFF160C00);
        drawCircleOutline(g, cx, cy, 45,  0xFF1C1000);

        // Stars
        for (int i = 0; i < 200; i++) {
            // Multiplying before dividing keeps integer precision: stored x 500 on a width of 427
            // gives 500 * 427 / 1000 = 213.
            int sx = STARS[i*2] * this.f_96543_ / 1000;
            int sy = STARS[i*2+1] * this.f_96544_ / 600;
            // The first matching divisor wins: i = 45 gets the brightest colour, i = 10 the
            // second, i = 6 the third, and the rest the dimmest.
            int col = (i % 9 == 0) ? 0xFFFFCC88 : (i % 5 == 0) ? 0xFFAA6633
                    : (i % 3 == 0) ? 0xFF553322 : 0xFF221408;
            g.m_280509_(sx, sy, sx+1, sy+1, col);
        }

        // ── Draw lines FIRST (behind nodes) ──
        // Faint spokes from center to every node
        for (int i = 0; i < 10; i++) {
            // Lines are drawn before the octagons so the nodes cover the line ends.
            drawLine(g, cx, cy, cx + ENL_POS[i][0],  cy + ENL_POS[i][1],  1f, 0x22CC6600);
            drawLine(g, cx, cy, cx + SHR_POS[i][0],  cy + SHR_POS[i][1],  1f, 0x22009999);
            drawLine(g, cx, cy, cx + END_POS[i][0],  cy + END_POS[i][1],  1f, 0x22BBAA00);
            drawLine(g, cx, cy, cx + COOL_POS[i][0], cy + COOL_POS[i][1], 1f, 0x227744CC);
        }
        // Adjacency edges
        for (int[] c : CONNECTIONS) {
            int[] a = nodePos(c[0], c[1], cx, cy);
            int[] b = nodePos(c[2], c[3], cx, cy);
            // The colour comes from the first endpoint's type, which is also the second's because
            // edges stay within a branch.
            int lc = c[0]==1 ? C_LINE_ENL : c[0]==2 ? C_LINE_SHR
                   : c[0]==3 ? C_LINE_END : C_LINE_COOL;
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, lc);
        }
        // Radial spoke to each branch's first node (L0)
        drawLine(g, cx, cy, cx + ENL_POS[0][0],  cy + ENL_POS[0][1],  2.0f, 0xBBCC6600);
        drawLine(g, cx, cy, cx + SHR_POS[0][0],  cy + SHR_POS[0][1],  2.0f, 0xBB009999);
        drawLine(g, cx, cy, cx + END_POS[0][0],  cy + END_POS[0][1],  2.0f, 0xBBBBAA00);
        drawLine(g, cx, cy, cx + COOL_POS[0][0], cy + COOL_POS[0][1], 2.0f, 0xBB7744CC);

        // ── Center Book of Genesis ──
        drawOctagon(g, cx, cy, CENTER_R+2, 0xFF0D0500);
        drawOctagon(g, cx, cy, CENTER_R+1, C_CENTER_DK);
        drawOctagon(g, cx, cy, CENTER_R, C_CENTER);
        // Offsetting by 8 centres the 16-pixel item icon on the octagon.
        g.m_280480_(new ItemStack(Items.f_42542_), cx - 8, cy - 8);

        // ── Labels ──
        g.m_280137_(this.f_96547_, "ENLARGE",    cx - 80, cy - 56, C_ENL_TXT);
        g.m_280137_(this.f_96547_, "SHRINK",     cx + 80, cy - 56, C_SHR_TXT);
        g.m_280137_(this.f_96547_, "ENDURANCE",  cx,      cy - 120, C_END_TXT);
        g.m_280137_(this.f_96547_, "COOLDOWN",   cx,      cy + 115, C_COOL_TXT);

        // ── Draw nodes ──
        hoveredType = -1; hoveredIndex = -1;
        for (int i = 0; i < 10; i++) {
            int nx=cx+ENL_POS[i][0], ny=cy+ENL_POS[i][1];
            // The hit test is a 17x17 square (|d| <= 8 on both axes), not the octagon's shape.
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov){hoveredType=1;hoveredIndex=i;}
            boolean ul=(enlargeBits&(1<<i))!=0;
            // The one-pixel larger octagon drawn first forms a rim around the fill drawn next.
            drawOctagon(g,nx,ny,NODE_R+1, ul?C_ENL_DK:0xFF0D0500);
            // Unlocked nodes use the bright or hover colour; locked nodes use the lock colour, or
            // a slightly lighter tint while hovered.
            drawOctagon(g,nx,ny,NODE_R,   ul?(hov?C_ENL_HOV:C_ENL):(hov?0xFF261200:C_ENL_LOCK));
            g.m_280137_(this.f_96547_,String.valueOf(i+1),nx,ny-4,ul?C_ENL_TXT:C_ENL_TXT_DK);
        }
        // The same pattern as the enlarge loop; the codes 2, 3 and 4 set in these loops must match
        // getBits and nodePos.
        for (int i = 0; i < 10; i++) {
            int nx=cx+SHR_POS[i][0], ny=cy+SHR_POS[i][1];
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov){hoveredType=2;hoveredIndex=i;}
            boolean ul=(shrinkBits&(1<<i))!=0;
            drawOctagon(g,nx,ny,NODE_R+1, ul?C_SHR_DK:C_SHR_LOCK);
            drawOctagon(g,nx,ny,NODE_R,   ul?(hov?C_SHR_HOV:C_SHR):(hov?0xFF001818:C_SHR_LOCK));
            g.m_280137_(this.f_96547_,String.valueOf(i+1),nx,ny-4,ul?C_SHR_TXT:C_SHR_TXT_DK);
        }
        for (int i = 0; i < 10; i++) {
            int nx=cx+END_POS[i][0], ny=cy+END_POS[i][1];
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov){hoveredType=3;hoveredIndex=i;}
            boolean ul=(enduranceBits&(1<<i))!=0;
            drawOctagon(g,nx,ny,NODE_R+1, ul?C_END_DK:C_END_LOCK);
            drawOctagon(g,nx,ny,NODE_R,   ul?(hov?C_END_HOV:C_END):(hov?0xFF201C00:C_END_LOCK));
            g.m_280137_(this.f_96547_,String.valueOf(i+1),nx,ny-4,ul?C_END_TXT:C_END_TXT_DK);
        }
        for (int i = 0; i < 10; i++) {
            int nx=cx+COOL_POS[i][0], ny=cy+COOL_POS[i][1];
            boolean hov = Math.abs(mouseX-nx)<=NODE_R && Math.abs(mouseY-ny)<=NODE_R;
            if (hov){hoveredType=4;hoveredIndex=i;}
            boolean ul=(cooldownBits&(1<<i))!=0;
            drawOctagon(g,nx,ny,NODE_R+1, ul?C_COOL_DK:C_COOL_LOCK);
            drawOctagon(g,nx,ny,NODE_R,   ul?(hov?C_COOL_HOV:C_COOL):(hov?0xFF130A24:C_COOL_LOCK));
            g.m_280137_(this.f_96547_,String.valueOf(i+1),nx,ny-4,ul?C_COOL_TXT:C_COOL_TXT_DK);
        }

        // ── Tooltips ──
        if (hoveredType != -1)
            g.m_280557_(this.f_96547_, Component.m_237113_(buildTooltip(hoveredType, hoveredIndex)), mouseX, mouseY);

        // ── HUD ──
        g.m_280137_(this.f_96547_, "Book of Genesis", this.f_96543_/2, 6, 0xFFFFAA55);

        // Skill point tracker (right of the tree)
        int pcx = cx + 175, pcy = cy - 30;
        drawCircle(g, pcx, pcy, 22, C_ENL);
        drawCircle(g, pcx, pcy, 20, 0xFF0D0400);
        g.m_280137_(this.f_96547_, String.valueOf(skillPoints), pcx, pcy - 8, C_ENL_TXT);
        g.m_280137_(this.f_96547_, "points", pcx, pcy + 4, 0xFF886633);
        // Timer to next skill point
        long threshold = WaybigSkillHelper.getNextSizeThreshold(ptsEarned);
        // remaining drops to zero or below once sizeTicks reaches the threshold for the next
        // point.
        long remaining = threshold - sizeTicks;
        g.m_280137_(this.f_96547_, "Next pt in:", pcx, pcy + 28, 0xFF886633);
        if (remaining > 0) {
            // Adding 19 rounds up to whole seconds: 21 ticks give 2 s and 20 give 1 s; 125 s is
            // then shown as "2m 5s".
            long secs = (remaining + 19) / 20;
            String timeStr = secs >= 60 ? (secs/60) + "m " + (secs%60) + "s" : secs + "s";
            g.m_280137_(this.f_96547_, timeStr, pcx, pcy + 39, C_ENL_TXT);
        } else {
            g.m_280137_(this.f_96547_, "Stay sized!", pcx, pcy + 39, 0xFFFFDD88);
        }
        g.m_280137_(this.f_96547_, "(Stay enlarged", pcx, pcy + 53, 0xFF665533);
        g.m_280137_(this.f_96547_, "or shrunk)", pcx, pcy + 63, 0xFF665533);
        g.m_280137_(this.f_96547_, "Caps Lock: Giant", pcx, pcy + 80, 0xFF554433);
        g.m_280137_(this.f_96547_, "Left Alt: Shrink", pcx, pcy + 90, 0xFF554433);

        // The superclass draw runs last, so anything it paints goes over the tree.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ── Interaction ───────────────────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Depends on the hover fields set by the latest draw; with no node hovered the click goes
        // to the superclass.
        if (hoveredType == -1 || hoveredIndex == -1) return super.m_6375_(mouseX, mouseY, button);
        int bits = getBits(hoveredType);
        int mask = 1 << hoveredIndex;
        boolean unlocked = (bits & mask) != 0;
        // A left-click unlocks only a locked node while points remain and the previous node of its
        // branch is unlocked (node 1 needs nothing); nothing changes locally, and the new bits
        // arrive through the next applySync.
        if (button == 0 && !unlocked && skillPoints > 0) {
            boolean prereq = hoveredIndex == 0 || (bits & (1 << (hoveredIndex - 1))) != 0;
            if (prereq) { ModPackets.CHANNEL.sendToServer(new UnlockWaybigSkillPacket(hoveredType, hoveredIndex)); return true; }
        } else if (button == 1 && unlocked) {
            // With bits 0b0111, hovering index 1 finds bit 2 set and refuses, while index 2 finds
            // nothing above and sends the refund.
            boolean furthest = true;
            for (int i = hoveredIndex + 1; i < 10; i++)
                if ((bits & (1 << i)) != 0) { furthest = false; break; }
            if (furthest) { ModPackets.CHANNEL.sendToServer(new RefundWaybigSkillPacket(hoveredType, hoveredIndex)); return true; }
        }
        // Clicks on a hovered node that meet neither rule also fall through to the superclass.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // G + ESC close
        if (key == 256 || key == 71) { this.m_7379_(); return true; }
        // Both keys are consumed here; all other keys go to the superclass.
        return super.m_7933_(key, scan, mods);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    private int getBits(int type) {
        // An unknown type yields 0, which reads as "nothing unlocked".
        return switch (type) {
            case 1 -> enlargeBits; case 2 -> shrinkBits;
            case 3 -> enduranceBits; case 4 -> cooldownBits; default -> 0;
        };
    }

    private int[] nodePos(int type, int idx, int cx, int cy) {
        // Type 0 stands for the centre; the edges built here use only types 1 to 4.
        if (type == 0) return new int[]{cx, cy};
        // Any type other than 1, 2 or 3 falls through to the cooldown table.
        int[][] arr = type==1?ENL_POS:type==2?SHR_POS:type==3?END_POS:COOL_POS;
        return new int[]{cx+arr[idx][0], cy+arr[idx][1]};
    }

    /**
     * The checks here repeat the click rules, so the tooltip tells whether a click would unlock,
     * refund or do nothing.
     */
    private String buildTooltip(int type, int idx) {
        int bits = getBits(type); int mask = 1 << idx;
        boolean unlocked = (bits & mask) != 0;
        String branch = branchName(type);
        if (unlocked) {
            boolean furthest = true;
            for (int i = idx+1; i < 10; i++) if ((bits&(1<<i))!=0){furthest=false;break;}
            return furthest ? branch+" "+(idx+1)+" - Right-click to refund" : branch+" "+(idx+1)+" (unlocked)";
        }
        boolean prereq = idx==0 || (bits&(1<<(idx-1)))!=0;
        if (!prereq) return branch+" "+(idx+1)+" - Unlock level "+idx+" first";
        // levels is the unlocked count plus one; with bits 0b011 it is 3, so the text shows the
        // helper's value at 2 changing to its value at 3.
        int levels = Integer.bitCount(bits)+1;
        return switch(type) {
            case 1 -> { float a=WaybigSkillHelper.getEnlargeScale(levels-1), b=WaybigSkillHelper.getEnlargeScale(levels);
                        // Casting to int drops any fraction from the scale factors.
                        yield "Enlarge "+(idx+1)+": "+(int)a+"x -> "+(int)b+"x size [1 pt]"; }
            case 2 -> { String a=WaybigSkillHelper.getShrinkScaleLabel(levels-1), b=WaybigSkillHelper.getShrinkScaleLabel(levels);
                        yield "Shrink "+(idx+1)+": "+a+" -> "+b+" [1 pt]"; }
            // Integer division by 20 truncates ticks to whole seconds.
            case 3 -> { long a=WaybigSkillHelper.getDurationTicks(levels-1)/20, b=WaybigSkillHelper.getDurationTicks(levels)/20;
                        yield "Endurance "+(idx+1)+": "+a+"s -> "+b+"s duration [1 pt]"; }
            case 4 -> { long a=WaybigSkillHelper.getCooldownTicks(levels-1)/20, b=WaybigSkillHelper.getCooldownTicks(levels)/20;
                        yield "Cooldown "+(idx+1)+": "+a+"s -> "+b+"s cooldown [1 pt]"; }
            default -> branch+" "+(idx+1);
        };
    }

    private String branchName(int type) {
        return switch(type) { case 1->"Enlarge"; case 2-> "Shrink"; case 3-> "Endurance"; case 4-> "Cooldown"; default-> "Unknown"; };
    }

    private void drawOctagon(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy=-r; dy<=r; dy++) {
            // Rows within 0.58r of the centre span the full width, and rows beyond lose one pixel
            // per row; with r = 8 the threshold is 4, so dy = 4 gives half-width 8 and dy = 8
            // gives 4.
            int cut = Math.max(0, Math.abs(dy)-(int)(r*0.58f));
            int hw = r - cut;
            // Each row covers cx-hw up to cx+hw inclusive, 2*hw+1 pixels; rows with zero width are
            // skipped.
            if (hw>0) g.m_280509_(cx-hw, cy+dy, cx+hw+1, cy+dy+1, color);
        }
    }

    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2=r*r;
        for (int dy=-r; dy<=r; dy++) {
            // The half-width follows from Pythagoras; at dy = ±r it is 0, so that row is skipped.
            int hw=(int)Math.sqrt(Math.max(0,r2-dy*dy));
            if (hw>0) g.m_280509_(cx-hw,cy+dy,cx+hw+1,cy+dy+1,color);
        }
    }

    private void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        // Each row fills the gap between the radius-r and radius-(r-1) spans, as one rectangle on
        // the left and one on the right.
        int r2o=r*r, r2i=(r-1)*(r-1);
        for (int dy=-r; dy<=r; dy++) {
            int hwo=(int)Math.sqrt(Math.max(0,r2o-dy*dy));
            int hwi=(int)Math.sqrt(Math.max(0,r2i-dy*dy));
            // Rows where the two spans round to the same width leave no gap and draw nothing.
            if (hwo>hwi) { g.m_280509_(cx-hwo,cy+dy,cx-hwi,cy+dy+1,color); g.m_280509_(cx+hwi,cy+dy,cx+hwo+1,cy+dy+1,color); }
        }
    }

    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, float w, int color) {
        float dx=x2-x1, dy=y2-y1;
        float len=(float)Math.sqrt(dx*dx+dy*dy);
        // A zero-length line would divide by zero below, so it draws nothing.
        if (len<0.001f) return;
        // Perpendicular offset giving the quad its width
        float nx=-dy/len*w, ny=dx/len*w;
        // Unpacks the ARGB int into 0 to 1 floats; 0x44CC6600 gives alpha 0x44/255 ≈ 0.27 and red
        // 0.8.
        float r=((color>>16)&0xFF)/255f, gr=((color>>8)&0xFF)/255f, b=(color&0xFF)/255f, a=((color>>24)&0xFF)/255f;
        // Using the pose matrix from the graphics object keeps the line aligned with the other
        // elements when a transform is active.
        var mat = g.m_280168_().m_85850_().m_252922_();
        var bb = Tesselator.m_85913_().m_85915_();
        // Blending must be on for the alpha channel to take effect, and it is turned off again
        // after the draw.
        RenderSystem.enableBlend(); RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The vertices go round the quad in order (start +n, start −n, end −n, end +n), so the
        // edges of the quad do not cross.
        bb.m_252986_(mat,x1+nx,y1+ny,0).m_85950_(r,gr,b,a).m_5752_();
        bb.m_252986_(mat,x1-nx,y1-ny,0).m_85950_(r,gr,b,a).m_5752_();
        bb.m_252986_(mat,x2-nx,y2-ny,0).m_85950_(r,gr,b,a).m_5752_();
        bb.m_252986_(mat,x2+nx,y2+ny,0).m_85950_(r,gr,b,a).m_5752_();
        // This call finishes the batch started above, so each line is drawn at once as its own
        // batch.
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }
}
