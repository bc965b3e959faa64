/*
 * Renders a client-side skill tree screen with three branches (blast, wave, cooldown) laid out
 * around a central node, and turns clicks on nodes into unlock or refund packets. The static
 * fields hold the last state received through applySync, which the render pass reads every frame.
 * Rendering recomputes which node is under the mouse each frame, and the click handler acts on
 * that stored hover. While open, the screen sends a request packet every 20 ticks to get fresh
 * state. All drawing uses the filled-rectangle, text and quad helpers at the end of the class.
 */
package com.evsavex.client;

import com.evsavex.network.ModPackets;
import com.evsavex.network.RefundInfernalSkillPacket;
import com.evsavex.network.RequestInfernalSkillTreePacket;
import com.evsavex.network.UnlockInfernalSkillPacket;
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

import org.joml.Matrix4f;

/**
 * Each node is stored as a bit in one int per branch. Bit i of blastBits, waveBits or cdBits is
 * node i of BLAST_POS, WAVE_POS or CD_POS, which have 15, 20 and 10 entries, so each fits in an
 * int's low bits.
 */
public class InfernalSkillTreeScreen extends Screen {

    // ─── Synced state ────────────────────────────────────────────────────────
    public static int skillPoints = 0;

    /**
     * Bit mask of unlocked blast nodes. The render, click and tooltip code all test it with (bits
     * & (1 << i)).
     */
    public static int blastBits = 0;
    public static int waveBits  = 0;
    public static int cdBits    = 0;
    public static int infernalXp   = 0;
    public static int pointsEarned = 0;

    /**
     * Shared by every instance because it is static. The constructor clears it, so the first sync
     * after a screen opens only stores values and produces no sound.
     */
    private static boolean initialized = false;

    /**
     * Stores the server's values. When a previous state exists, it first compares the old and new
     * masks to choose which sound to play.
     */
    public static void applySync(int pts, int blast, int wave, int cd, int xp, int earned) {
        if (initialized) {
            // A bit set in the new mask but clear in the old one means a node was gained. For
            // example, old blastBits 0b011 and new blast 0b111 give 0b100, which is non-zero.
            boolean newUnlock = (blast & ~blastBits | wave & ~waveBits | cd & ~cdBits) != 0;
            boolean refunded  = (blastBits & ~blast | waveBits & ~wave | cdBits & ~cd) != 0;
            if (newUnlock) {
                // The unlock check is tested first, so a sync that both adds and removes nodes
                // only gets the unlock sound.
                Minecraft.m_91087_().m_91106_()
                        .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.0f));
            } else if (refunded) {
                Minecraft.m_91087_().m_91106_()
                        .m_120367_(SimpleSoundInstance.m_119752_(SoundEvents.f_11852_, 1.0f));
            }
        }
        // These values are assigned after the comparison above, because that comparison needs the
        // old masks.
        skillPoints  = pts;
        blastBits    = blast;
        waveBits     = wave;
        cdBits       = cd;
        infernalXp   = xp;
        pointsEarned = earned;
        initialized  = true;
    }

    /**
     * Cumulative XP needed to reach each earned point. Index n is the total XP needed for point
     * n+1, and pointsEarned is used directly as the index.
     */
    private static final int[] XP_THRESHOLDS;
    static {
        // Per-point costs: 10, then 20 twice, 50 for indexes 3–7, 75 for 8–12, 100 for 13–20, and
        // 200 for the remaining 24 entries (21–44).
        int[] costs = new int[45];
        costs[0] = 10;
        costs[1] = 20;
        costs[2] = 20;
        for (int i = 3; i <= 7;  i++) costs[i] = 50;
        for (int i = 8; i <= 12; i++) costs[i] = 75;
        for (int i = 13; i <= 20; i++) costs[i] = 100;
        for (int i = 21; i < costs.length; i++) costs[i] = 200;
        XP_THRESHOLDS = new int[costs.length];
        XP_THRESHOLDS[0] = costs[0];
        // This is a running sum, so the thresholds go 10, 30, 50, 100, … up to 300 at index 7, 675
        // at 12 and 1475 at 20, ending at 6275 at index 44.
        for (int i = 1; i < costs.length; i++) XP_THRESHOLDS[i] = XP_THRESHOLDS[i-1] + costs[i];
    }

    // ─── Branch offsets from tree center ─────────────────────────────────────
    // Blast tree: spreads left from center
    private static final int[][] BLAST_POS = {
            // Trunk node and first column
            {-40, -8}, {-65, -28}, {-65, -8}, {-65, 12},
            // Level 1: 4
            {-90, -38}, {-90, -18}, {-90, 2}, {-90, 22},
            // Level 2: 4
            {-115, -42}, {-115, -22}, {-115, -2}, {-115, 18},
            // Level 3: 3
            {-140, -32}, {-140, -8}, {-140, 18}
    };
    // Wave tree: spreads right from center
    private static final int[][] WAVE_POS = {
            {40, -8}, {62, -24}, {62, 8},
            {84, -36}, {84, -14}, {84, 8}, {84, 28}, {106, -42},
            {106, -22}, {106, -2}, {106, 18}, {106, 38}, {128, -42},
            {128, -22}, {128, -2}, {128, 18}, {128, 38}, {150, -30},
            {150, -2}, {150, 26}
    };
    // Cooldown tree: goes DOWN from center
    private static final int[][] CD_POS = {
            {0, 38}, {-18, 58}, {18, 58},
            {-30, 76}, {0, 76}, {30, 76}, {-18, 94},
            {18, 94}, {-15, 112}, {15, 112}
    };

    // Edges as {typeA, indexA, typeB, indexB}; type 0 is the center
    private static final int[][] CONNECTIONS = {
            // Center to each branch's first node
            {0,0, 1,0}, {0,0, 2,0}, {0,0, 3,0},

            // Blast branch
            {1,0, 1,1}, {1,0, 1,2}, {1,0, 1,3},
            {1,1, 1,2}, {1,2, 1,3},
            {1,1, 1,4}, {1,1, 1,5},
            {1,2, 1,5}, {1,2, 1,6},
            {1,3, 1,6}, {1,3, 1,7},
            {1,4, 1,5}, {1,5, 1,6}, {1,6, 1,7},
            {1,4, 1,8},  {1,5, 1,9},  {1,6, 1,10}, {1,7, 1,11},
            {1,8, 1,9},  {1,9, 1,10}, {1,10, 1,11},
            {1,8, 1,12}, {1,9, 1,13}, {1,10, 1,13}, {1,11, 1,14},
            {1,12, 1,13},{1,13, 1,14},

            // Wave branch
            {2,0, 2,1}, {2,0, 2,2},
            {2,1, 2,2}, {2,1, 2,3}, {2,1, 2,4},
            {2,2, 2,5}, {2,2, 2,6},
            {2,3, 2,4}, {2,4, 2,5}, {2,5, 2,6},
            {2,3, 2,7},  {2,4, 2,8},  {2,5, 2,9},  {2,5, 2,10}, {2,6, 2,11},
            {2,7, 2,8},  {2,8, 2,9},  {2,9, 2,10}, {2,10, 2,11},
            {2,7, 2,12}, {2,8, 2,13}, {2,9, 2,14}, {2,10, 2,15}, {2,11, 2,16},
            {2,12, 2,13},{2,13, 2,14},{2,14, 2,15},{2,15, 2,16},
            {2,12, 2,17},{2,14, 2,18},{2,16, 2,19},
            {2,17, 2,18},{2,18, 2,19},

            // Cooldown branch
            {3,0, 3,1},
            {3,0, 3,2}, {3,1, 3,2}, {3,1, 3,3}, {3,1, 3,4},
            {3,2, 3,4}, {3,2, 3,5},
            {3,3, 3,4}, {3,4, 3,5},
            {3,3, 3,6}, {3,5, 3,7}, {3,6, 3,7}, {3,6, 3,8},
            {3,7, 3,9}, {3,8, 3,9}
    };

    // ─── Branch colors ────────────────────────────────────────────────────────
    private static final int C_BLAST         = 0xFFFF8800;
    private static final int C_BLAST_DK      = 0xFF884400;
    private static final int C_BLAST_LOCK    = 0xFF1A1008;
    private static final int C_BLAST_HOV     = 0xFFFFAA33;
    private static final int C_BLAST_TXT     = 0xFFFFEECC;
    private static final int C_BLAST_TDK     = 0xFF443320;

    private static final int C_WAVE          = 0xFFDD3300;
    private static final int C_WAVE_DK       = 0xFF771A00;
    private static final int C_WAVE_LOCK     = 0xFF1A0A05;
    private static final int C_WAVE_HOV      = 0xFFFF5533;
    private static final int C_WAVE_TXT      = 0xFFFFCCBB;
    private static final int C_WAVE_TDK      = 0xFF442218;

    private static final int C_CD            = 0xFFDDCC00;
    private static final int C_CD_DK         = 0xFF887700;
    private static final int C_CD_LOCK       = 0xFF141205;
    private static final int C_CD_HOV        = 0xFFFFEE44;
    private static final int C_CD_TXT        = 0xFFFFFFCC;
    private static final int C_CD_TDK        = 0xFF444430;

    private static final int C_CENTER        = 0xFFFFCC00;
    private static final int C_CENTER_DK     = 0xFFAA7700;

    /**
     * The 0x44 alpha byte makes edges between nodes faint. The trunk colors below use 0xBB, so the
     * three center-to-branch links stand out.
     */
    private static final int C_LINE_BLAST    = 0x44FF8800;
    private static final int C_LINE_WAVE     = 0x44DD3300;
    private static final int C_LINE_CD       = 0x44DDCC00;
    private static final int C_TRUNK_BLAST   = 0xBBFF8800;
    private static final int C_TRUNK_WAVE    = 0xBBDD3300;
    private static final int C_TRUNK_CD      = 0xBBDDCC00;

    /**
     * Opaque fill for the whole screen, drawn before anything else each frame.
     */
    private static final int C_BG            = 0xFF080404;

    // ─── Node geometry ───────────────────────────────────────────────────────
    private static final int NODE_R   = 7;
    private static final int CENTER_R = 14;

    // ─── Layout offsets ──────────────────────────────────────────────────────
    private int labelBlastX = -111, labelBlastY = -62;
    private int labelWaveX  =  118, labelWaveY  = -62;
    private int labelCdX    =    1, labelCdY    = 126;
    private int labelTitleX =    0, labelTitleY = -999; // -999 = use default top-center
    /**
     * Offset of the points circle from the tree center (cx, cy), not from the screen edge.
     */
    private int pointsOffX  =  194, pointsOffY  =  -5;
    /**
     * The X offset is from the screen's horizontal center. The Y offset is added to a baseline 30
     * pixels above the bottom edge.
     */
    private int xpBarOffX   = -130, xpBarOffY   =   0;

    // Drag state
    private int dragLabel  = -1;
    private int dragOffX, dragOffY;

    // Hover state
    private int hoveredType  = -1; // 1=blast,2=wave,3=cd
    /**
     * Set during the render pass and read by the click handler. A click therefore acts on whatever
     * node was under the mouse in the last frame drawn.
     */
    private int hoveredIndex = -1;

    /**
     * Counts ticks since the screen opened. It drives both the request interval and the sine phase
     * of the glyph pulse.
     */
    private int ticksOpen = 0; // for background effects

    /**
     * Resetting the static flag here means a reopened screen treats its first sync as the baseline
     * again.
     */
    public InfernalSkillTreeScreen() {
        super(Component.m_237113_("Infernal Skill Tree"));
        // The first sync after opening sets the state without playing a sound
        initialized = false;
    }

    @Override
    public boolean m_7043_() { return false; }

    /**
     * Runs once per client tick while the screen is open.
     */
    @Override
    public void m_86600_() {
        super.m_86600_();
        ticksOpen++;
        // Ask the server for fresh data once a second
        if (ticksOpen % 20 == 0) {
            // With the modulo check above, this fires at ticks 20, 40, 60, … so the first request
            // goes out about a second after opening.
            ModPackets.CHANNEL.sendToServer(new RequestInfernalSkillTreePacket());
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {

        // ── Tree center — where the layout is anchored ────────────────────────
        final int cx = f_96543_ / 2;
        // The tree is anchored 15 pixels above the vertical middle, which leaves room for the XP
        // bar at the bottom.
        final int cy = f_96544_ / 2 - 15;

        // ── Dark background ───────────────────────────────────────────────────
        g.m_280509_(0, 0, f_96543_, f_96544_, C_BG);

        // ── Concentric background rings ───────────────────────────────────────
        drawCircleOutline(g, cx, cy, 140, 0xFF180A02);
        drawCircleOutline(g, cx, cy, 105, 0xFF200E04);
        drawCircleOutline(g, cx,  cy,  70, 0xFF281208);
        drawCircleOutline(g, cx,  cy,  40, 0xFF30180C);

        drawCircle(g, cx, cy, 24, 0x18FFAA00);
        drawCircle(g, cx, cy, 18, 0x20FFCC00);

        // ── Stars and floating glyphs ─────────────────────────────────────────────
        for (int i = 0; i < STARS.length / 2; i++) {
            // Star positions are kept on a 1000 × 600 grid and scaled to the current screen size.
            // For example, (500, 300) on an 854 × 480 screen lands at (427, 240).
            int sx = STARS[i * 2]     * f_96543_ / 1000;
            int sy = STARS[i * 2 + 1] * f_96544_ / 600;
            // The first matching divisor wins, so i = 0 and i = 35 both take the brightest color
            // through the %7 test, before %5 is checked.
            int col = (i % 7 == 0) ? 0xFFFFDD88 : (i % 5 == 0) ? 0xFFCC8844
                    : (i % 3 == 0) ? 0xFF664422 : (i % 2 == 0) ? 0xFF332211 : 0xFF1A0E08;
            g.m_280509_(sx, sy, sx + 1, sy + 1, col);
        }
        for (int i = 0; i < GLYPHS.length / 3; i++) {
            int gx = GLYPHS[i * 3]     * f_96543_ / 1000;
            int gy = GLYPHS[i * 3 + 1] * f_96544_ / 600;
            int ci = GLYPHS[i * 3 + 2];
            // The pulse swings between 0.15 and 0.45. Offsetting the phase by i * 17 keeps the
            // glyphs from fading in step.
            float pulse = (float) (0.3 + 0.15 * Math.sin((ticksOpen + i * 17) * 0.05));
            int alpha = (int)(pulse * 255) & 0xFF;
            int color = (alpha << 24) | 0x00FF8800;
            // The alpha, about 38–114 after scaling by 255, is packed above the fixed orange RGB.
            // The character is picked by the stored index into ENCHANT_CHARS.
            g.m_280056_(f_96547_, String.valueOf(ENCHANT_CHARS.charAt(ci)), gx, gy, color, false);
        }

        // ── Trunk edges ───────────────────────────────────────────────────────
        drawLine(g, cx, cy, cx + BLAST_POS[0][0], cy + BLAST_POS[0][1], 2.0f, C_TRUNK_BLAST);
        drawLine(g, cx, cy, cx + WAVE_POS [0][0], cy + WAVE_POS [0][1], 2.0f, C_TRUNK_WAVE);
        drawLine(g, cx, cy, cx + CD_POS   [0][0], cy + CD_POS   [0][1], 2.0f, C_TRUNK_CD);

        // ── Faint lines from center to every node ─────────────────────────────
        for (int[] pos : BLAST_POS) drawLine(g, cx, cy, cx + pos[0], cy + pos[1], 1.0f, 0x22884422);
        for (int[] pos : WAVE_POS)  drawLine(g, cx, cy, cx + pos[0], cy + pos[1], 1.0f, 0x22882222);
        for (int[] pos : CD_POS)    drawLine(g, cx, cy, cx + pos[0], cy + pos[1], 1.0f, 0x22888822);

        // ── Connections between nodes ─────────────────────────────────────────
        for (int[] c : CONNECTIONS) {
            if (c[0] == 0 || c[2] == 0) continue; // already handled above
            int[] a = nodePos(c[0], c[1], cx, cy);
            int[] b = nodePos(c[2], c[3], cx, cy);
            // The color follows the first endpoint's branch. This works because every non-center
            // edge joins two nodes of the same branch.
            int lineColor = switch (c[0]) {
                case 1  -> C_LINE_BLAST;
                case 2  -> C_LINE_WAVE;
                default -> C_LINE_CD;
            };
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, lineColor);
        }
        // Center octagon with glow
        drawOctagon(g, cx, cy, 16, 0xFF3A2000);
        drawOctagon(g, cx, cy, 15, C_CENTER_DK);
        // The three nested octagons of radius 16, 15 and 14 are drawn largest first, so each
        // smaller one covers the middle of the previous one and leaves a rim.
        drawOctagon(g, cx, cy, 14, C_CENTER);
        // Rays from center
        for (int angle = 0; angle < 360; angle += 45) {
            double rad = Math.toRadians(angle);
            // Eight short rays at 45° steps, running from radius 19 to 24, just outside the
            // 16-pixel octagon.
            int rx = cx + (int)(Math.cos(rad) * 19);
            int ry = cy + (int)(Math.sin(rad) * 19);
            int rx2 = cx + (int)(Math.cos(rad) * 24);
            int ry2 = cy + (int)(Math.sin(rad) * 24);
            drawLine(g, rx, ry, rx2, ry2, 1.5f, 0xAAFFCC00);
        }
        // * symbol in center
        g.m_280137_(f_96547_, "*", cx, cy - 4, C_BLAST_DK);

        // Branch titles are placed relative to the tree center using the label offsets, so they
        // move with the tree.
        int blastTitleY = cy + labelBlastY;
        int waveTitleY  = cy + labelWaveY;
        int cdTitleY    = cy + labelCdY;
        g.m_280137_(f_96547_, "HEAT BLAST", cx + labelBlastX, blastTitleY, C_BLAST_HOV);
        g.m_280137_(f_96547_, "HEAT WAVE",  cx + labelWaveX,  waveTitleY,  C_WAVE_HOV);
        g.m_280137_(f_96547_, "COOLDOWN",   cx + labelCdX,    cdTitleY,    C_CD_HOV);

        // ── Reset hover tracking ──────────────────────────────────────────────
        hoveredType  = -1;
        // Clearing the hover before the node loops means it stays -1 when the mouse is over no
        // node.
        hoveredIndex = -1;

        // ── Draw Blast nodes ──────────────────────────────────────────────────
        for (int i = 0; i < BLAST_POS.length; i++) {
            int nx = cx + BLAST_POS[i][0];
            int ny = cy + BLAST_POS[i][1];
            // The hit area is a square of half-size NODE_R, not the octagon shape. If hit areas
            // overlap, the node drawn later overwrites the earlier hover.
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 1; hoveredIndex = i; }

            // The same bit test decides both the colors used here and whether clicks unlock or
            // refund.
            boolean unlocked = (blastBits & (1 << i)) != 0;
            int border = unlocked ? C_BLAST_DK : 0xFF181008;
            // Each of the four states gets its own fill: unlocked or locked, each hovered or not.
            // The hover tint on locked nodes is still dark.
            int fill   = unlocked ? (hov ? C_BLAST_HOV : C_BLAST) : (hov ? 0xFF2A1A08 : C_BLAST_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R,     fill);
            // Node labels are 1-based, while indexes and bits are 0-based.
            String num = String.valueOf(i + 1);
            g.m_280137_(f_96547_, num, nx, ny - 3, unlocked ? C_BLAST_TXT : C_BLAST_TDK);
        }

        // ── Draw Wave nodes ───────────────────────────────────────────────────
        for (int i = 0; i < WAVE_POS.length; i++) {
            int nx = cx + WAVE_POS[i][0];
            int ny = cy + WAVE_POS[i][1];
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 2; hoveredIndex = i; }

            boolean unlocked = (waveBits & (1 << i)) != 0;
            int border = unlocked ? C_WAVE_DK : 0xFF180808;
            int fill   = unlocked ? (hov ? C_WAVE_HOV : C_WAVE) : (hov ? 0xFF2A1008 : C_WAVE_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R,     fill);
            String num = String.valueOf(i + 1);
            g.m_280137_(f_96547_, num, nx, ny - 3, unlocked ? C_WAVE_TXT : C_WAVE_TDK);
        }

        // ── Draw Cooldown nodes ───────────────────────────────────────────────
        for (int i = 0; i < CD_POS.length; i++) {
            int nx = cx + CD_POS[i][0];
            int ny = cy + CD_POS[i][1];
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 3; hoveredIndex = i; }

            boolean unlocked = (cdBits & (1 << i)) != 0;
            int border = unlocked ? C_CD_DK : 0xFF141208;
            int fill   = unlocked ? (hov ? C_CD_HOV : C_CD) : (hov ? 0xFF222008 : C_CD_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R,     fill);
            String num = String.valueOf(i + 1);
            g.m_280137_(f_96547_, num, nx, ny - 3, unlocked ? C_CD_TXT : C_CD_TDK);
        }

        // ── Tooltip ───────────────────────────────────────────────────────────
        if (hoveredType >= 1 && hoveredType <= 3) {
            // Picks the hovered branch's mask and node count for the tooltip. The default case
            // covers type 3, because the guard above rules out anything else.
            int bits, maxNodes;
            switch (hoveredType) {
                case 1  -> { bits = blastBits; maxNodes = BLAST_POS.length; }
                case 2  -> { bits = waveBits;  maxNodes = WAVE_POS.length;  }
                default -> { bits = cdBits;    maxNodes = CD_POS.length;    }
            }
            // The tooltip is drawn after all nodes so it appears on top of them.
            g.m_280557_(f_96547_, Component.m_237113_(nodeTooltip(hoveredType, hoveredIndex, bits, maxNodes)), mouseX, mouseY);
        }

        // ── Title ─────────────────────────────────────────────────────────────
        int titleY = labelTitleY == -999 ? 6 : cy + labelTitleY;
        // When labelTitleY keeps its -999 value, the title sits at a fixed y of 6 instead of being
        // placed relative to the tree center.
        g.m_280137_(f_96547_, "Book of Genesis", f_96543_ / 2 + labelTitleX, titleY, 0xFFFFCC44);

        // ── Skill points circle (right of center) ─────────────────────────────
        int pcx = cx + pointsOffX;
        // The circle center is offset from the tree center, so the points display moves with the
        // tree.
        int pcy = cy + pointsOffY;
        drawCircle(g, pcx, pcy, 22, 0xFFFFCC00);
        drawCircle(g, pcx, pcy, 20, 0xFF0A0804);
        g.m_280137_(f_96547_, String.valueOf(skillPoints), pcx, pcy - 8, 0xFFFFCC00);
        g.m_280137_(f_96547_, "points", pcx, pcy + 4, 0xFF887744);

        // ── Info panel below points circle ────────────────────────────────────
        int blastNodes = Integer.bitCount(blastBits);
        int waveNodes  = Integer.bitCount(waveBits);
        int cdNodes    = Integer.bitCount(cdBits);
        int statY = pcy + 28;
        // Each stat is derived from the number of unlocked nodes, not from which ones are set.
        // Blast shows 2 seconds plus one per node, so 3 nodes shows "5s".
        g.m_280056_(f_96547_, "Blast: " + (2 + blastNodes) + "s",         pcx - 22, statY,      0xFFFFAA33, false);
        // Wave radius is 2.0 plus 5.9 per node. All 20 nodes give 120.0, and zero nodes show 2.0.
        g.m_280056_(f_96547_, "Wave: "  + String.format("%.1f", 2.0 + waveNodes * 5.9) + "b", pcx - 22, statY + 12, 0xFFFF5533, false);
        // Cooldown loses 2 seconds per node, so all 10 cooldown nodes bring it from 30s down to
        // 10s.
        g.m_280056_(f_96547_, "CD: "    + (30 - cdNodes * 2) + "s",       pcx - 22, statY + 24, 0xFFFFEE44, false);

        // ── XP bar ────────────────────────────────────────────────────────────
        int barCx = f_96543_ / 2 + xpBarOffX;
        // barY is the top of the bar, and its label text is drawn 12 pixels above that.
        int barCy = f_96544_ - 30 + xpBarOffY;
        int barW = 160;
        int barH = 8;
        int barX = barCx - barW / 2;
        int barY = barCy;
        // Background
        g.m_280509_(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFF443300);
        g.m_280509_(barX,     barY,     barX + barW,     barY + barH,     0xFF1A0E05);
        // Fill
        if (pointsEarned < XP_THRESHOLDS.length) {
            // The bar shows progress within the current point only. Point 0 starts from 0 XP, and
            // later points start from the previous cumulative threshold.
            int prevThreshold = (pointsEarned > 0) ? XP_THRESHOLDS[pointsEarned - 1] : 0;
            int nextThreshold = XP_THRESHOLDS[pointsEarned];
            int currentLevelXp = infernalXp - prevThreshold;
            int levelRange = nextThreshold - prevThreshold;
            // Progress is capped at 1 so the bar never overflows its width. No step costs zero, so
            // levelRange is always positive.
            float progress = Math.min(1.0f, (float)currentLevelXp / (float)levelRange);
            // Worked example: with pointsEarned = 1 and infernalXp = 20, prev = 10, next = 30, and
            // progress = 10 / 20 = 0.5, giving an 80-pixel fill.
            int fillW = (int)(barW * progress);
            g.m_280509_(barX, barY, barX + fillW, barY + barH, 0xFFFFAA00);
            g.m_280137_(f_96547_, infernalXp + " / " + nextThreshold + " XP", barCx, barY - 12, 0xFFFFDD88);
        } else {
            // Max Level reached
            g.m_280509_(barX, barY, barX + barW, barY + barH, 0xFFFFCC00);
            g.m_280137_(f_96547_, "Max Level!", barCx, barY - 12, 0xFFFFD700);
        }

        // The superclass render runs last, so anything it draws appears over the tree.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {

        // Uses the hover stored by the last render instead of hit-testing the click coordinates
        // again.
        if (hoveredType != -1 && hoveredIndex != -1) {
            int bits; int maxNodes;
            switch (hoveredType) {
                case 1  -> { bits = blastBits; maxNodes = BLAST_POS.length; }
                case 2  -> { bits = waveBits;  maxNodes = WAVE_POS.length;  }
                case 3  -> { bits = cdBits;    maxNodes = CD_POS.length;    }
                default -> { return super.m_6375_(mouseX, mouseY, button); }
            }
            int mask = 1 << hoveredIndex;
            boolean unlocked = (bits & mask) != 0;

            // A left click on a locked node is only sent when a skill point is available.
            // Otherwise the event falls through to the superclass.
            if (button == 0 && !unlocked && skillPoints > 0) {
                // Check prerequisite: previous node in branch must be unlocked
                boolean prereqMet = (hoveredIndex == 0) || ((bits & (1 << (hoveredIndex - 1))) != 0);
                if (prereqMet) {
                    ModPackets.CHANNEL.sendToServer(new UnlockInfernalSkillPacket(hoveredType, hoveredIndex));
                    return true;
                }
            } else if (button == 1 && unlocked) {
                // Can only refund if this is the furthest unlocked node in the branch
                boolean isFurthest = true;
                // Scans every higher index in the branch. A node can be refunded only when no
                // later bit is set, which keeps the unlocked set a prefix-like chain from the top
                // index down.
                for (int i = hoveredIndex + 1; i < maxNodes; i++) {
                    if ((bits & (1 << i)) != 0) { isFurthest = false; break; }
                }
                if (isFurthest) {
                    ModPackets.CHANNEL.sendToServer(new RefundInfernalSkillPacket(hoveredType, hoveredIndex));
                    return true;
                }
            }
        }

        // Reached for other buttons, for blocked unlocks or refunds, and when nothing is hovered.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button,
                           double deltaX, double deltaY) {
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Either of the two listed key codes calls m_7379_ and reports the key as handled. All
        // other keys go to the superclass.
        if (key == 256 || key == 69) { m_7379_(); return true; }
        return super.m_7933_(key, scan, mods);
    }

    // ─── Node position helper ─────────────────────────────────────────────────

    private int[] nodePos(int type, int idx, int cx, int cy) {
        // Type 0 is the center, matching the CONNECTIONS encoding. Unknown types also fall back to
        // the center.
        if (type == 0) return new int[]{cx, cy}; // Book node at center
        int[][] arr;
        switch (type) {
            case 1  -> arr = BLAST_POS;
            case 2  -> arr = WAVE_POS;
            case 3  -> arr = CD_POS;
            default -> { return new int[]{cx, cy}; }
        }
        // idx must be within the chosen array's length. Otherwise the array access throws.
        return new int[]{cx + arr[idx][0], cy + arr[idx][1]};
    }

    // ─── Rendering primitives ─────────────────────────────────────────────────

    /** Filled octagon drawn as horizontal rows with the corners cut off. */
    private void drawOctagon(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int abs = Math.abs(dy);
            // corner cut: how much the rows above/below are inset
            int cut = Math.max(0, abs - (int)(r * 0.58f));
            // Worked example: with r = 7, the threshold is (int)4.06 = 4. So |dy| = 4 still gives
            // a full half-width of 7, while |dy| = 7 is inset by 3 to a half-width of 4.
            int hw  = r - cut;
            // The right edge is cx + hw + 1 so the row covers cx - hw through cx + hw, matching
            // the left side.
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /** Filled circle via horizontal scan-lines. */
    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Squaring once outside the loop lets each row compare against dy * dy directly.
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            // The half-width is truncated toward zero. The max(0, …) guard keeps the sqrt argument
            // non-negative.
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            // Rows with a zero half-width are skipped. At |dy| = r that is always the top and
            // bottom row.
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    /** Circle outline (ring): draws the scan-line band between inner and outer boundary. */
    private void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        // Outer and inner radii differ by one, so the ring is roughly one pixel thick except near
        // the top and bottom.
        int r2o = r * r;
        int r2i = (r - 1) * (r - 1);
        for (int dy = -r; dy <= r; dy++) {
            // For r = 40 at dy = 0, hwo = 40 and hwi = 39, giving a one-pixel strip on each side.
            int hwo = (int) Math.sqrt(Math.max(0, r2o - dy * dy));
            int hwi = (int) Math.sqrt(Math.max(0, r2i - dy * dy));
            // Near the poles the inner circle collapses faster, so these strips widen. At dy = 39,
            // hwo = 8 and hwi = 0, which fills a short cap.
            if (hwo > hwi) {
                g.m_280509_(cx - hwo, cy + dy, cx - hwi,     cy + dy + 1, color);
                g.m_280509_(cx + hwi, cy + dy, cx + hwo + 1, cy + dy + 1, color);
            }
        }
    }

    /** Draws a line segment as a quad of half-width w. */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, float w, int color) {
        // Float differences keep the normal computation below from using integer division.
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        // Returns early on zero-length segments, where the normal would divide by zero.
        if (len < 0.001f) return;
        // The unit perpendicular is scaled by w, so the quad is 2w thick. A w of 2.0 therefore
        // gives a 4-pixel-wide trunk.
        float nx = -dy / len * w, ny = dx / len * w;
        // Unpacks ARGB: red from bits 16–23, green 8–15, blue 0–7, and alpha from the top byte.
        float r = ((color >> 16) & 0xFF) / 255f;
        float gr = ((color >>  8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;
        // Vertices are transformed by the current pose matrix, so the line follows any transform
        // applied to GuiGraphics.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        // Blending is enabled for the translucent line colors and disabled again after drawing, so
        // the next draw starts from that state.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Each vertex supplies only a transformed position and a color, and four vertices make one
        // quad.
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        bb.m_252986_(mat, x1 + nx, y1 + ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x1 - nx, y1 - ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 - nx, y2 - ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 + nx, y2 + ny, 0).m_85950_(r, gr, b, a).m_5752_();
        // Ends the batch through the shared Tesselator before blending is turned off.
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }

    // ─── Tooltip helper ───────────────────────────────────────────────────────

    private String nodeTooltip(int type, int index, int bits, int maxNodes) {
        // Builds the hover text from the branch type and 0-based index. The values here must stay
        // consistent with the stats panel in render.
        String name, effectDesc;
        switch (type) {
            case 1 -> {
                name = "Heat Blast ";
                // Node index i shows the value with i+1 nodes. For example, index 2 of blast gives
                // 2 + 3 = 5s, matching the panel with 3 blast nodes.
                effectDesc = "Duration: " + (2 + index + 1) + "s";
            }
            case 2 -> {
                name = "Heat Wave ";
                // Index 1 of wave gives 2.0 + 2 × 5.9 = 13.8 blocks.
                double radius = 2.0 + (index + 1) * 5.9;
                effectDesc = "Radius: " + String.format("%.1f", radius) + " blocks";
            }
            default -> {
                name = "Cooldown ";
                // Index 9, the last cooldown node, gives 30 - 20 = 10s.
                int cd = 30 - (index + 1) * 2;
                effectDesc = "Cooldown: " + cd + "s";
            }
        }
        // The name shows the 1-based number, matching the label drawn on the node.
        name += (index + 1);

        // Unlocked nodes only get the refund hint when they would pass the same furthest-node test
        // as the right-click handler.
        boolean unlocked = (bits & (1 << index)) != 0;
        if (unlocked) {
            // Check if this is the furthest unlocked node
            boolean isFurthest = true;
            for (int i = index + 1; i < maxNodes; i++) {
                if ((bits & (1 << i)) != 0) { isFurthest = false; break; }
            }
            return isFurthest ? name + " (" + effectDesc + ") - Right-click to refund" : name + " (" + effectDesc + ")";
        }
        // Same previous-index rule as the click handler. This text does not check skillPoints, so
        // it can show the cost when no points remain.
        boolean prereqMet = (index == 0) || ((bits & (1 << (index - 1))) != 0);
        // The 0-based index equals the 1-based number of the previous node. For example, hovering
        // blast node 3 (index 2) asks for "Heat Blast 2" first.
        if (!prereqMet) return name + " - Unlock " + 
            (type == 1 ? "Heat Blast " : type == 2 ? "Heat Wave " : "Cooldown ") + 
            index + " first";
        return name + " (" + effectDesc + ") [1 point]";
    }

    // ─── Background effect data ───────────────────────────────────────────────
    private static final String ENCHANT_CHARS = "abcdefghijklmnopqrstuvwxyz";

    private static final int[] STARS;
    private static final int[] GLYPHS;
    static {
        // A fixed seed makes the same star and glyph layout come out on every run.
        java.util.Random r = new java.util.Random(4047419921L);
        STARS = new int[200 * 2];
        // Stars are stored as 200 flat (x, y) pairs on the 1000 × 600 grid that render scales to
        // the screen.
        for (int i = 0; i < 200; i++) { STARS[i*2] = r.nextInt(1000); STARS[i*2+1] = r.nextInt(600); }
        GLYPHS = new int[40 * 3];
        for (int i = 0; i < 40; i++) {
            GLYPHS[i*3]   = r.nextInt(1000);
            GLYPHS[i*3+1] = r.nextInt(600);
            // Glyph entries are triples of x, y and a character index. nextInt keeps that index
            // below the string length, so charAt stays in range.
            GLYPHS[i*3+2] = r.nextInt(ENCHANT_CHARS.length());
        }
    }

    private static final boolean DEBUG = false;
}
