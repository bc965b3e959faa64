/*
 * Draws a three-branch skill tree around a central node and turns clicks on its nodes into unlock
 * and refund requests to the server. The screen keeps no node state of its own: static fields hold
 * the last snapshot passed to applySync, which also plays a sound when the masks gain or lose
 * bits, and every draw reads them. Each node is one bit of a per-branch mask, and the hover state
 * found while drawing decides which node a later click or tooltip refers to. Clicks only send
 * packets, so the masks change only when the next snapshot arrives; the screen asks for one on
 * every 20th call of m_86600_.
 */
package com.evsavex.client;

import com.evsavex.SpectralSkillHelper;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RefundSpectralSkillPacket;
import com.evsavex.network.RequestSpectralSkillTreePacket;
import com.evsavex.network.UnlockSpectralSkillPacket;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.joml.Matrix4f;

/**
 * Spectral Skill Tree — a central hub with three branches.
 *
 * Right-clicking the highest unlocked node of a branch refunds it.
 * Locked nodes require the previous node in the chain to be unlocked first.
 */
public class SpectralSkillTreeScreen extends Screen {

    // ── Client state (updated by sync packet) ────────────────────────────────
    public static int skillPoints    = 0;
    /**
     * Each branch mask uses bit i for node i, which is shown as i + 1; only bits 0 to 9 are ever
     * read.
     */
    public static int durationBits   = 0;
    public static int cooldownBits   = 0;
    public static int strengthBits   = 0;
    /**
     * These two values feed the progress readout: the time left is the helper's threshold for
     * suffocPtsEarned minus suffocTicks.
     */
    public static int suffocTicks    = 0;
    public static int suffocPtsEarned = 0;

    /**
     * Stays false until the first applySync after the screen is built, so that first snapshot
     * becomes the baseline and plays no sound.
     */
    private static boolean initialized = false;

    /**
     * Compares the incoming masks with the stored ones before overwriting them. Bits set now but
     * not before count as unlocks, bits cleared count as refunds. Example: durationBits 0b011 and
     * dur 0b111 give dur & ~durationBits = 0b100, which is non-zero, so the unlock sound plays.
     */
    public static void applySync(int pts, int dur, int cool, int str, int sTicks, int sEarned) {
        if (initialized) {
            boolean newUnlock = ((dur  & ~durationBits)
                               | (cool & ~cooldownBits)
                               | (str  & ~strengthBits)) != 0;
            boolean refunded  = ((durationBits & ~dur)
                               | (cooldownBits & ~cool)
                               | (strengthBits & ~str)) != 0;
            // When one sync both adds and clears bits, only the unlock sound plays because of the
            // else.
            if (newUnlock) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.2f));
            } else if (refunded) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_11689_.get(), 0.6f));
            }
        }
        // The stores must come after the comparison; doing them first would make both differences
        // zero and silence every sound.
        skillPoints     = pts;
        durationBits    = dur;
        cooldownBits    = cool;
        strengthBits    = str;
        suffocTicks     = sTicks;
        suffocPtsEarned = sEarned;
        initialized     = true;
    }

    // Node positions relative to the tree center
    // Duration  → left-side arcs (x -44 to -148)
    private static final int[][] DUR_POS = {
        {-44,  0},
        {-80,-30},{-80,  0},{-80, 30},
        {-118,-48},{-118,-16},{-118, 16},{-118, 48},
        {-148,-30},{-148, 30},
    };
    // Cooldown  → lower-right diagonal arc (x 14–101, y 38–143)
    private static final int[][] COOL_POS = {
        {22,  38},
        { 14, 85},{ 40, 70},{ 66, 54},
        {18, 126},{ 46,110},{ 73, 94},{101, 78},
        {48, 143},{100,113},
    };
    // Strength  → upper-right diagonal arc (x 14–101, y -38 to -143)
    private static final int[][] STR_POS = {
        {22, -38},
        {66, -54},{40, -70},{14, -85},
        {101,-78},{73, -94},{46,-110},{18,-126},
        {100,-113},{48,-143},
    };

    // connectionList: [branchA, idxA, branchB, idxB] — 0=center, 1=dur, 2=cool, 3=str
    private static final int[][] CONNECTIONS = {
        {0,0,1,0},{0,0,2,0},{0,0,3,0},
        // Duration chain
        {1,0,1,1},{1,0,1,2},{1,0,1,3},{1,1,1,2},{1,2,1,3},{1,1,1,4},{1,1,1,5},{1,2,1,5},{1,2,1,6},
        {1,3,1,6},{1,3,1,7},{1,4,1,5},{1,5,1,6},{1,6,1,7},{1,4,1,8},{1,5,1,8},{1,6,1,9},{1,7,1,9},{1,8,1,9},
        // Cooldown chain
        {2,0,2,1},{2,0,2,2},{2,0,2,3},{2,1,2,2},{2,2,2,3},{2,1,2,4},{2,1,2,5},{2,2,2,5},{2,2,2,6},
        {2,3,2,6},{2,3,2,7},{2,4,2,5},{2,5,2,6},{2,6,2,7},{2,4,2,8},{2,5,2,8},{2,6,2,9},{2,7,2,9},{2,8,2,9},
        // Strength chain
        {3,0,3,1},{3,0,3,2},{3,0,3,3},{3,1,3,2},{3,2,3,3},{3,1,3,4},{3,1,3,5},{3,2,3,5},{3,2,3,6},
        {3,3,3,6},{3,3,3,7},{3,4,3,5},{3,5,3,6},{3,6,3,7},{3,4,3,8},{3,5,3,8},{3,6,3,9},{3,7,3,9},{3,8,3,9},
    };

    // ── Radii ────────────────────────────────────────────────────────────────
    private static final int NODE_R   = 8;
    /**
     * The center octagon is drawn at CENTER_R + 2, CENTER_R + 1 and CENTER_R so the two larger
     * layers show as rims; NODE_R plays the same role for nodes and also sizes their hover box.
     */
    private static final int CENTER_R = 14;

    // ── Colors ───────────────────────────────────────────────────────────────
    private static final int C_DUR        = -13399877;
    /**
     * Per branch, _DK is the rim of an unlocked node, _LOCK the fill of a locked node, _HOV the
     * hover fill of an unlocked node and also the branch label color, and _TXT and _TXT_DK the
     * number text for unlocked and locked nodes.
     */
    private static final int C_DUR_DK     = -15383450;
    private static final int C_DUR_LOCK   = -16380396;
    private static final int C_DUR_HOV    = -8925953;
    private static final int C_DUR_TXT    = -5579265;
    private static final int C_DUR_TXT_DK = -15060156;

    private static final int C_COOL        = -13404314;
    private static final int C_COOL_DK     = -15387870;
    private static final int C_COOL_LOCK   = -16445942;
    private static final int C_COOL_HOV    = -10044502;
    private static final int C_COOL_TXT    = -6693428;
    private static final int C_COOL_TXT_DK = -15060184;

    private static final int C_STR        = -10057558;
    private static final int C_STR_DK     = -14009782;
    private static final int C_STR_LOCK   = -16249840;
    private static final int C_STR_HOV    = -5588020;
    private static final int C_STR_TXT    = -3351058;
    private static final int C_STR_TXT_DK = -14669264;

    private static final int C_CENTER    = -7824982;
    private static final int C_CENTER_DK = -13417387;

    /**
     * Used only for the lines from the center to node 0 of each branch; the top byte is alpha,
     * which drawLine applies with blending on.
     */
    private static final int C_TRUNK_DUR  = -1153132084;
    private static final int C_TRUNK_COOL = -1153127800;
    private static final int C_TRUNK_STR  = -1149789765;

    /**
     * Connection lines take their color from the branch of their first endpoint.
     */
    private static final int C_LINE_DUR  = 860133836;
    private static final int C_LINE_COOL = 860138120;
    private static final int C_LINE_STR  = 863476155;

    private static final int C_BG = -16710907;

    // ── Stars ────────────────────────────────────────────────────────────────
    private static final int[] STARS;
    static {
        // A fixed seed gives the same star field on every open. Positions are stored in a 1000 by
        // 600 space, x at even and y at odd indices, and are scaled to the window when drawn.
        Random r = new Random(99381546L);
        STARS = new int[220 * 2];
        for (int i = 0; i < 220; i++) {
            STARS[i * 2]     = r.nextInt(1000);
            STARS[i * 2 + 1] = r.nextInt(600);
        }
    }

    // ── Tooltip state ────────────────────────────────────────────────────────
    private int hoveredType  = -1; // 1=dur, 2=cool, 3=str
    /**
     * Written during drawing and read by the click handler, so a click acts on the node under the
     * cursor at the last draw; -1 in both means no node.
     */
    private int hoveredIndex = -1;

    /**
     * Counts calls to m_86600_ since this screen was built.
     */
    private int ticksOpen = 0;

    public SpectralSkillTreeScreen() {
        super(Component.m_237113_("Spectral Skill Tree"));
        // Reset so first server packet does not trigger sounds
        initialized = false;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ticksOpen++;
        // The screen shows only the static fields, so this repeated request is what keeps the
        // display current while it stays open.
        if (ticksOpen % 20 == 0)
            ModPackets.CHANNEL.sendToServer(new RequestSpectralSkillTreePacket());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Every node, line, label and the points disc is placed relative to this center, which
        // sits 20 pixels right of the window middle.
        int cx = this.f_96543_ / 2 + 20;
        int cy = this.f_96544_ / 2;

        // Background
        g.m_280509_(0, 0, f_96543_, f_96544_, C_BG);

        // Concentric rings around the tree center
        drawCircleOutline(g, cx, cy, 168, -16117736);
        drawCircleOutline(g, cx, cy, 128, -15985632);
        drawCircleOutline(g, cx,  cy,  88, -15853528);
        drawCircleOutline(g, cx,  cy,  48, -15721424);

        // Stars
        for (int i = 0; i < 220; i++) {
            // Multiplying before dividing keeps precision: a stored 500 on a window 427 wide lands
            // at 500 * 427 / 1000 = 213.
            int sx = STARS[i * 2]     * f_96543_  / 1000;
            int sy = STARS[i * 2 + 1] * f_96544_ / 600;
            // Multiples of 9 are tested first, then of 5, then of 3; i = 45 takes the first color,
            // while i = 15 takes the second.
            int col = (i % 9 == 0) ? -1118465 : (i % 5 == 0) ? -5588020
                    : (i % 3 == 0) ? -12298906 : -15064528;
            g.m_280509_(sx, sy, sx + 1, sy + 1, col);
        }

        // Trunk lines
        drawLine(g, cx, cy, cx + DUR_POS[0][0],  cy + DUR_POS[0][1],  2, C_TRUNK_DUR);
        // drawLine treats w as a half-width, so these trunks are about 4 pixels wide and the
        // spokes below about 2.
        drawLine(g, cx, cy, cx + COOL_POS[0][0], cy + COOL_POS[0][1], 2, C_TRUNK_COOL);
        drawLine(g, cx, cy, cx + STR_POS[0][0],  cy + STR_POS[0][1],  2, C_TRUNK_STR);
        // Direct center → each node spoke
        for (int i = 0; i < 10; i++) {
            // Thin spokes run from the center to all 30 nodes, under the node-to-node edges.
            drawLine(g, cx, cy, cx + DUR_POS[i][0],  cy + DUR_POS[i][1],  1, 440699067);
            drawLine(g, cx, cy, cx + COOL_POS[i][0], cy + COOL_POS[i][1], 1, 440707720);
            drawLine(g, cx, cy, cx + STR_POS[i][0],  cy + STR_POS[i][1],  1, 442927274);
        }

        // Connection lines
        for (int[] conn : CONNECTIONS) {
            if (conn[0] == 0 || conn[2] == 0) continue; // skip center-involving (already drawn)
            // nodePos maps a branch code and index to screen coordinates; since center entries are
            // skipped, only edges inside one branch are drawn here.
            int[] a = nodePos(conn[0], conn[1], cx, cy);
            int[] b = nodePos(conn[2], conn[3], cx, cy);
            int lc = conn[0] == 1 ? C_LINE_DUR : conn[0] == 2 ? C_LINE_COOL : C_LINE_STR;
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, lc);
        }

        // Center octagon
        drawOctagon(g, cx, cy, CENTER_R + 2, -16115680);
        // Layers go from largest to smallest so each smaller octagon covers the middle of the one
        // before and leaves a rim.
        drawOctagon(g, cx, cy, CENTER_R + 1, C_CENTER_DK);
        drawOctagon(g, cx, cy, CENTER_R,     C_CENTER);
        // The 16-pixel item icon is offset by 8 both ways to sit on the center.
        g.m_280480_(new ItemStack(Items.f_42714_), cx - 8, cy - 8);

        // Labels
        g.m_280137_(f_96547_, "DURATION", cx - 118, cy - 74, C_DUR_HOV);
        g.m_280137_(f_96547_, "COOLDOWN", cx +  45, cy + 158, C_COOL_HOV);
        g.m_280137_(f_96547_, "STRENGTH", cx +  60, cy - 165, C_STR_HOV);

        // Nodes
        hoveredType  = -1;
        // Cleared before the node loops so that moving off every node removes the tooltip and
        // disables clicks. If hover boxes overlapped, the last node tested would win: strength
        // over cooldown over duration.
        hoveredIndex = -1;

        for (int i = 0; i < 10; i++) {
            int nx = cx + DUR_POS[i][0], ny = cy + DUR_POS[i][1];
            // Hover uses a square of plus or minus NODE_R around the node, not the octagon shape,
            // so pixels just outside the drawn corners still count.
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 1; hoveredIndex = i; }
            // Bit i of the mask decides the state; for example durationBits 5 (binary 101) marks
            // the nodes shown as 1 and 3 as unlocked.
            boolean ul = (durationBits & (1 << i)) != 0;
            drawOctagon(g, nx, ny, NODE_R + 1, ul ? C_DUR_DK : -16446444);
            drawOctagon(g, nx, ny, NODE_R,
                    ul ? (hov ? C_DUR_HOV  : C_DUR)
                       : (hov ? -15061958 : C_DUR_LOCK));
            // The label is the one-based number i + 1, raised 4 pixels from the node center.
            g.m_280137_(f_96547_, String.valueOf(i + 1), nx, ny - 4, ul ? C_DUR_TXT : C_DUR_TXT_DK);
        }
        for (int i = 0; i < 10; i++) {
            int nx = cx + COOL_POS[i][0], ny = cy + COOL_POS[i][1];
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 2; hoveredIndex = i; }
            boolean ul = (cooldownBits & (1 << i)) != 0;
            drawOctagon(g, nx, ny, NODE_R + 1, ul ? C_COOL_DK : -16446454);
            drawOctagon(g, nx, ny, NODE_R,
                    ul ? (hov ? C_COOL_HOV : C_COOL)
                       : (hov ? -15062494 : C_COOL_LOCK));
            g.m_280137_(f_96547_, String.valueOf(i + 1), nx, ny - 4, ul ? C_COOL_TXT : C_COOL_TXT_DK);
        }
        for (int i = 0; i < 10; i++) {
            int nx = cx + STR_POS[i][0], ny = cy + STR_POS[i][1];
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 3; hoveredIndex = i; }
            boolean ul = (strengthBits & (1 << i)) != 0;
            drawOctagon(g, nx, ny, NODE_R + 1, ul ? C_STR_DK : C_STR_LOCK);
            drawOctagon(g, nx, ny, NODE_R,
                    ul ? (hov ? C_STR_HOV : C_STR)
                       : (hov ? -15065048 : C_STR_LOCK));
            g.m_280137_(f_96547_, String.valueOf(i + 1), nx, ny - 4, ul ? C_STR_TXT : C_STR_TXT_DK);
        }

        // Tooltip
        if (hoveredType != -1)
            g.m_280557_(f_96547_, Component.m_237113_(buildTooltip(hoveredType, hoveredIndex)), mouseX, mouseY);

        // Top title
        g.m_280137_(f_96547_, "Spectral Codex", f_96543_ / 2, 6, -5579265);

        // Point display — to the right of the tree
        int pcx = cx + 175, pcy = cy;
        // Two filled circles, radius 22 over radius 20, form a disc with a 2-pixel rim.
        drawCircle(g, pcx, pcy, 22, -7816244);
        drawCircle(g, pcx, pcy, 20, -16578544);
        g.m_280137_(f_96547_, String.valueOf(skillPoints), pcx, pcy - 8, -5579265);
        g.m_280137_(f_96547_, "points", pcx, pcy + 4, -12294537);

        // Suffocation progress
        long threshold = SpectralSkillHelper.getNextSuffocThreshold(suffocPtsEarned);
        // A positive remainder shows a countdown; zero or less shows the prompt instead.
        long remaining = threshold - suffocTicks;
        g.m_280137_(f_96547_, "Next pt in:", pcx, pcy + 30, -12294537);
        if (remaining > 0) {
            // Divides by 20 rounding up: 41 remaining gives (41 + 19) / 20 = 3, and 1 remaining
            // still shows 1s.
            long secs = (remaining + 19L) / 20L;
            g.m_280137_(f_96547_, secs + "s", pcx, pcy + 41, -7816244);
        } else {
            g.m_280137_(f_96547_, "Suffocate!", pcx, pcy + 41, -5579265);
        }

        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Both hover fields come from the last draw; bits is the mask of the hovered branch.
        if (hoveredType != -1 && hoveredIndex != -1) {
            int bits = hoveredType == 1 ? durationBits : hoveredType == 2 ? cooldownBits : strengthBits;
            int mask = 1 << hoveredIndex;
            boolean unlocked = (bits & mask) != 0;

            // Unlock needs button 0, a locked node and at least one point. The packet carries only
            // branch code and index, and no local state changes until the next sync.
            if (button == 0 && !unlocked && skillPoints > 0) {
                // Check prerequisite chain (previous node must be unlocked)
                boolean prereq = hoveredIndex == 0 || (bits & (1 << (hoveredIndex - 1))) != 0;
                // Node 0 needs no prerequisite; any other node needs the bit just below it. With
                // bits 0b001, index 1 passes and index 2 fails and falls through to the default
                // handling.
                if (prereq) {
                    ModPackets.CHANNEL.sendToServer(new UnlockSpectralSkillPacket(hoveredType, hoveredIndex));
                    return true;
                }
            } else if (button == 1 && unlocked) {
                // Refund only if it's the highest unlocked node in its branch
                boolean furthest = true;
                // Any set bit above the hovered index blocks the refund; with bits 0b111 only
                // index 2 can be refunded.
                for (int i = hoveredIndex + 1; i < 10; i++) {
                    if ((bits & (1 << i)) != 0) { furthest = false; break; }
                }
                if (furthest) {
                    ModPackets.CHANNEL.sendToServer(new RefundSpectralSkillPacket(hoveredType, hoveredIndex));
                    return true;
                }
            }
            // Clicks that send nothing, such as an unlock with zero points, fall through to the
            // default handling.
            return super.m_6375_(mouseX, mouseY, button);
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Key codes 256 and 69 call m_7379_ and consume the press; every other key goes to the
        // default handling.
        if (key == 256 || key == 69) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private int[] nodePos(int type, int idx, int cx, int cy) {
        // Code 0 is the center and ignores idx; any code other than 0, 1 or 2 uses the strength
        // table. idx must be 0 to 9 or the array access throws.
        if (type == 0) return new int[]{cx, cy};
        if (type == 1) return new int[]{cx + DUR_POS[idx][0],  cy + DUR_POS[idx][1]};
        if (type == 2) return new int[]{cx + COOL_POS[idx][0], cy + COOL_POS[idx][1]};
        return new int[]{cx + STR_POS[idx][0], cy + STR_POS[idx][1]};
    }

    /**
     * Applies the same refund and prerequisite tests as the click handler, so the text matches
     * what a click would do: refund, nothing, blocked, or the effect of unlocking.
     */
    private String buildTooltip(int type, int idx) {
        int bits = type == 1 ? durationBits : type == 2 ? cooldownBits : strengthBits;
        int mask = 1 << idx;
        boolean unlocked = (bits & mask) != 0;

        if (unlocked) {   // already unlocked — check if refundable
            boolean furthest = true;
            for (int i = idx + 1; i < 10; i++)
                if ((bits & (1 << i)) != 0) { furthest = false; break; }
            String name = branchName(type) + " " + (idx + 1);
            return furthest ? name + " - Right-click to refund" : name + " (unlocked)";
        }

        // Check prerequisite
        boolean prereq = idx == 0 || (bits & (1 << (idx - 1))) != 0;
        // Display numbers are one-based, so hovering index 3 with bit 2 clear reads "Duration 4 -
        // Unlock Duration 3 first".
        if (!prereq)
            return branchName(type) + " " + (idx + 1) + " - Unlock " + branchName(type) + " " + idx + " first";

        if (type == 1) {
            int cnt = Integer.bitCount(durationBits);
            // The helper is called once with the current mask and once with this node's bit added;
            // both results are divided by 20 with truncation, so 130 shows as 6.
            long durBefore = SpectralSkillHelper.getPhaseDuration(durationBits) / 20L;
            long durAfter  = SpectralSkillHelper.getPhaseDuration(durationBits | mask) / 20L;
            return "Duration " + (idx + 1) + ": " + durBefore + "s -> " + durAfter + "s [1 point]";
        } else if (type == 2) {
            long cdBefore = SpectralSkillHelper.getCooldownTicks(cooldownBits) / 20L;
            long cdAfter  = SpectralSkillHelper.getCooldownTicks(cooldownBits | mask) / 20L;
            return "Cooldown " + (idx + 1) + ": " + cdBefore + "s -> " + cdAfter + "s [1 point]";
        } else {
            // The label depends only on how many strength bits are set plus one, not on which node
            // is hovered; with 3 set, every unlockable node shows the label for 4.
            int curNodes = Integer.bitCount(strengthBits);
            int nextNodes = curNodes + 1;
            return "Strength " + (idx + 1) + ": " + SpectralSkillHelper.getStrengthLabel(nextNodes) + " [1 point]";
        }
    }

    private String branchName(int type) {
        // Any code other than 1 or 2 is named Strength.
        return type == 1 ? "Duration" : type == 2 ? "Cooldown" : "Strength";
    }

    /**
     * Fills one 1-pixel row per dy. Rows within (int)(r * 0.58) of the center get the full
     * half-width r; beyond that the half-width drops by one per row, cutting the corners
     * diagonally. For r = 8 that limit is 4, so the top row has half-width 8 - 4 = 4.
     */
    private void drawOctagon(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int cut = Math.max(0, Math.abs(dy) - (int)(r * 0.58f));
            int hw = r - cut;
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /**
     * Each row's half-width is the truncated square root of r² - dy²; rows where that is 0, such
     * as the top and bottom, draw nothing.
     */
    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /**
     * Each row fills only the span between the outer circle of radius r and the inner one of
     * radius r - 1, once on the left and once on the right, giving a ring about one pixel thick.
     */
    private void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2o = r * r, r2i = (r - 1) * (r - 1);
        for (int dy = -r; dy <= r; dy++) {
            int hwo = (int) Math.sqrt(Math.max(0, r2o - dy * dy));
            int hwi = (int) Math.sqrt(Math.max(0, r2i - dy * dy));
            if (hwo > hwi) {
                g.m_280509_(cx - hwo, cy + dy, cx - hwi, cy + dy + 1, color);
                g.m_280509_(cx + hwi, cy + dy, cx + hwo + 1, cy + dy + 1, color);
            }
        }
    }

    /**
     * Draws the segment as one quad: (nx, ny) is the unit normal scaled by w, so the strip is 2w
     * wide. From (0,0) to (10,0) with w 2, len is 10, the normal is (0,2) and the corners are
     * (0,2), (0,-2), (10,-2) and (10,2).
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, float w, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Returning here avoids dividing by a zero length when both ends coincide.
        if (len < 0.001f) return;
        float nx = -dy / len * w, ny = dx / len * w;
        // Unpacks the color as ARGB bytes into 0 to 1 floats; the alpha from the top byte only
        // takes effect because blending is enabled below.
        float r = (color >> 16 & 0xFF) / 255f, gr = (color >> 8 & 0xFF) / 255f,
              b = (color & 0xFF) / 255f, a = (color >> 24 & 0xFF) / 255f;
        // The matrix taken from g is applied to each vertex, so the quad follows whatever
        // transform g currently holds.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The four vertices go around the quad's edge in order, all with the same color.
        bb.m_252986_(mat, x1 + nx, y1 + ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x1 - nx, y1 - ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 - nx, y2 - ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 + nx, y2 + ny, 0).m_85950_(r, gr, b, a).m_5752_();
        Tesselator.m_85913_().m_85914_();
        // Blending is enabled only for this quad and is off again when the method returns.
        RenderSystem.disableBlend();
    }
}
