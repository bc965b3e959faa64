/*
 * Renders a two-branch skill tree of ten Stamina nodes and ten Speed nodes around a central core,
 * and turns clicks on nodes into unlock or refund packets sent to the server. Skill state lives in
 * public static fields that applySync overwrites from network sync, and the draw method reads them
 * on each call to colour nodes and show the point counter and countdown. Drawing also records the
 * node under the cursor in hoveredType and hoveredIndex, which the click handler then reads. The
 * periodic method sends a RequestSkillTreePacket every 20 calls, so the static fields keep being
 * refreshed while the screen is open.
 */
package com.evsavex.client;

import com.evsavex.network.ModPackets;
import com.evsavex.network.RefundSkillPacket;
import com.evsavex.network.RequestSkillTreePacket;
import com.evsavex.network.UnlockSkillPacket;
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
import org.lwjgl.glfw.GLFW;

public class SkillTreeScreen extends Screen {

    // ── 数据同步接收槽 ──────────────────────────────────────────
    public static int skillPoints = 0;
    /**
     * Bit i set means Stamina node i (0-based, drawn with label i+1) is unlocked; this screen
     * reads only the low ten bits.
     */
    public static int stamBits = 0;
    /**
     * Same layout as stamBits, for the Speed branch.
     */
    public static int spdBits = 0;
    /**
     * Compared against THRESHOLDS entries to get the countdown, counted at 20 per second.
     */
    public static int flightTicks = 0;
    /**
     * Index into THRESHOLDS of the next threshold; at 20 or more the counter shows the max level
     * text instead.
     */
    public static int flightPointsEarned = 0;

    /** 标记是否已通过初始同步填充数据；未填充时跳过音效避免误报。 */
    private static boolean initialized = false;

    /**
     * Cumulative flightTicks values at which each further point is earned: 600 ticks is 30
     * seconds, the next four steps add 2400 each, then each step adds 6000, for 20 entries in all.
     */
    private static final int[] THRESHOLDS = {600, 3000, 5400, 7800, 10200, 16200, 22200, 28200, 34200, 40200, 46200,
            52200, 58200, 64200, 70200, 76200, 82200, 88200, 94200, 100200};

    /** 网络同步回调 */
    public static void applySync(int pts, int stam, int spd, int ticks, int earned) {
        // 初始化后每次同步都检测技能变化，播放对应音效
        if (initialized) {
            // stam & ~stamBits keeps bits set now but clear before: old 0b011 and new 0b111 give
            // 0b100, a new unlock.
            int newUnlocks = (stam & ~stamBits) | (spd & ~spdBits);
            // The reverse mask keeps bits that were set and are now clear, meaning a refund.
            int refunds   = (stamBits & ~stam) | (spdBits & ~spd);
            // If one sync both adds and removes bits, only the unlock sound plays because it is
            // checked first.
            if (newUnlocks != 0) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.0F));
            } else if (refunds != 0) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                        SimpleSoundInstance.m_119752_(SoundEvents.f_11852_, 1.0F));
            }
        }
        // The fields are overwritten only after the comparison, so the diff above is taken against
        // the previous values.
        skillPoints = pts;
        stamBits = stam;
        spdBits = spd;
        flightTicks = ticks;
        flightPointsEarned = earned;
        // Later syncs compare against these values; the constructor clears this flag, so the first
        // sync after opening sets state silently.
        initialized = true;
    }

    // ── 节点相对中心的位置 [x, y] ──
    private static final int[][] STAMINA_POS = {
            {-55, 0},   // S1 核心
            {-100, -38}, // S2
            {-100, 0},  // S3
            {-100, 38}, // S4
            {-148, -60}, // S5
            {-148, -20}, // S6
            {-148, 20},  // S7
            {-148, 60},  // S8
            {-185, -38}, // S9
            {-185, 38},  // S10
    };
    /**
     * Mirror of STAMINA_POS across the vertical axis; offsets are pixels from the screen centre,
     * and row order matches the bit order in spdBits.
     */
    private static final int[][] SPEED_POS = {
            {55, 0},    // P1 核心
            {100, -38},  // P2
            {100, 0},   // P3
            {100, 38},  // P4
            {148, -60},  // P5
            {148, -20},  // P6
            {148, 20},   // P7
            {148, 60},   // P8
            {185, -38},  // P9
            {185, 38},   // P10
    };

    // ── 2D 脉络连线 [类型A, 序号A, 类型B, 序号B] (类型: 0=中心, 1=Stamina, 2=Speed) ──
    private static final int[][] CONNECTIONS = {
            {0,0, 1,0}, {0,0, 2,0},  // 中心 → S1/P1
            {1,0, 1,1}, {1,0, 1,2}, {1,0, 1,3}, // S1 → S2/S3/S4
            {1,1, 1,2}, {1,2, 1,3},            // S2→S3, S3→S4
            {1,1, 1,4}, {1,1, 1,5},            // S2 → S5/S6
            {1,2, 1,5}, {1,2, 1,6},            // S3 → S6/S7
            {1,3, 1,6}, {1,3, 1,7},            // S4 → S7/S8
            {1,4, 1,5}, {1,5, 1,6}, {1,6, 1,7}, // S5-S6-S7-S8 横线
            {1,4, 1,8}, {1,5, 1,8},            // S5/S6 → S9
            {1,6, 1,9}, {1,7, 1,9},            // S7/S8 → S10
            {1,8, 1,9},                         // S9 → S10 连线
            // P 侧
            {2,0, 2,1}, {2,0, 2,2}, {2,0, 2,3}, // P1 → P2/P3/P4
            {2,1, 2,2}, {2,2, 2,3},            // P2-P3, P3-P4
            {2,1, 2,4}, {2,1, 2,5},            // P2 → P5/P6
            {2,2, 2,5}, {2,2, 2,6},            // P3 → P6/P7
            {2,3, 2,6}, {2,3, 2,7},            // P4 → P7/P8
            {2,4, 2,5}, {2,5, 2,6}, {2,6, 2,7}, // P5-P6-P7-P8 横线
            {2,4, 2,8}, {2,5, 2,8},            // P5/P6 → P9
            {2,6, 2,9}, {2,7, 2,9},            // P7/P8 → P10
            {2,8, 2,9},                         // P9 → P10 连线
    };

    /**
     * Half-size of a node octagon, and also the half-width of the square hover box checked in the
     * draw method.
     */
    private static final int NODE_R = 8;
    /**
     * Radius of the central octagon; its halo layers are drawn at one and two pixels larger.
     */
    private static final int CENTER_R = 14;

    // UI 颜色常量
    private static final int C_STAM = 0xFF3A7EC8;     // blue
    private static final int C_STAM_DK = 0xFF1A3E68;   // dark blue
    private static final int C_STAM_LOCK = 0xFF0A1525; // locked
    private static final int C_STAM_HOV = 0xFF5AAEEE;  // hover blue
    private static final int C_STAM_TXT = 0xFFCCEEFF;  // light blue
    private static final int C_STAM_TXT_DK = 0xFF2A3488; // dark blue text
    private static final int C_SPEED = 0xFFCC3A3A;     // red
    private static final int C_SPEED_DK = 0xFF6A1A1A;  // dark red
    private static final int C_SPEED_LOCK = 0xFF1A0A0A; // locked
    private static final int C_SPEED_HOV = 0xFFEE6666; // hover red
    private static final int C_SPEED_TXT = 0xFFFFCCCC; // light red
    private static final int C_SPEED_TXT_DK = 0xFF503030; // dark red text
    private static final int C_CENTER = 0xFFD4AA30;    // gold
    private static final int C_CENTER_DK = 0xFF7A5A10; // dark gold
    /**
     * Alpha 0xBB makes the trunks semi-transparent, and the 0x44 lines below are fainter still;
     * drawLine enables blending so these alphas take effect.
     */
    private static final int C_TRUNK_STAM = 0xBB5599DD;// stam trunk
    private static final int C_TRUNK_SPEED = 0xBBDD5555;// speed trunk
    private static final int C_LINE_STAM = 0x445599DD; // faint stam line
    private static final int C_LINE_SPEED = 0x44DD5555; // faint speed line
    private static final int C_BG = 0xFF020208;        // deep dark

    // 星尘：预生成 250 个随机位置
    private static final int[] STARS;
    static {
        Random r = new Random(0xC0FFEE42L); // 固定种子保证每次星图一致
        // Pairs are interleaved: even slots hold x in 0..999 and odd slots y in 0..599, later
        // scaled to the window so stars keep their relative places on resize.
        STARS = new int[500];
        for (int i = 0; i < 250; i++) {
            STARS[i * 2]     = r.nextInt(1000);
            STARS[i * 2 + 1] = r.nextInt(600);
        }
    }

    /**
     * Set by each draw pass to 1 for Stamina or 2 for Speed plus the node index under the cursor,
     * or -1 when none; the click handler uses the values from the latest draw, not the click
     * coordinates.
     */
    private int hoveredType = -1;
    private int hoveredIndex = -1;
    /**
     * Counts calls of the periodic method since this screen was built, driving the once-per-20
     * refresh request.
     */
    private int ticksOpen = 0;

    public SkillTreeScreen() {
        super(Component.m_237113_("Skill Tree"));
        // Clearing the shared flag makes the next applySync a silent baseline.
        initialized = false;
    }

    @Override public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        ticksOpen++;
        // At 20 calls a second this polls the server about once per second.
        if (ticksOpen % 20 == 0) {
            ModPackets.CHANNEL.sendToServer(new RequestSkillTreePacket());
        }
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Every ring, node and line position is an offset from this midpoint, so the layout stays
        // centred when the window size changes.
        final int cx = f_96543_ / 2;
        final int cy = f_96544_ / 2;

        // ── 深色宇宙背景 ──
        g.m_280509_(0, 0, f_96543_, f_96544_, C_BG);

        // ── 暗淡的轨道圆环 ──
        drawCircleOutline(g, cx, cy, 168, 0xFF080A18);
        drawCircleOutline(g, cx, cy, 128, 0xFF0A0E22);
        drawCircleOutline(g, cx, cy, 88, 0xFF0C1228);
        drawCircleOutline(g, cx, cy, 48, 0xFF101830);

        // ── 星尘 ──
        for (int i = 0; i < 250; i++) {
            // Scales the stored 0..999 value to the current width: stored 500 with a width of 480
            // gives 240, integer division truncating.
            int sx = STARS[i * 2] * f_96543_ / 1000;
            int sy = STARS[i * 2 + 1] * f_96544_ / 600;
            // 大部分暗色，少数明亮
            int col = i % 7 == 0 ? 0xFFFFEECC : i % 4 == 0 ? 0xFF8899AA
                    : i % 2 == 0 ? 0xFF334455 : 0xFF1A1A28;
            // Each star is a single pixel; the colour test runs in order, so index 0 is bright, 4
            // grey-blue, 2 dim and 1 darkest.
            g.m_280509_(sx, sy, sx + 1, sy + 1, col);
        }

        // ── 树干：中心到 S1/P1，以及中心到各节点的暗线 ──
        drawLine(g, cx, cy, cx + STAMINA_POS[0][0], cy + STAMINA_POS[0][1], 2f, C_TRUNK_STAM);
        drawLine(g, cx, cy, cx + SPEED_POS[0][0], cy + SPEED_POS[0][1], 2f, C_TRUNK_SPEED);

        // Faint spokes from the centre to all ten nodes of each branch, drawn before the nodes so
        // the octagons cover their ends.
        for (int i = 0; i < 10; i++) {
            drawLine(g, cx, cy, cx + STAMINA_POS[i][0], cy + STAMINA_POS[i][1], 1f, 0x22446688);
            drawLine(g, cx, cy, cx + SPEED_POS[i][0], cy + SPEED_POS[i][1], 1f, 0x22884444);
        }

        // ── 2D 连线脉络 ──
        for (int[] c : CONNECTIONS) {
            if (c[0] == 0 || c[2] == 0) continue; // 跳过与中心相连的线（已由树干绘制）
            int[] a = nodePos(c[0], c[1], cx, cy);
            int[] b = nodePos(c[2], c[3], cx, cy);
            // The colour comes from the first endpoint's type; every non-centre entry joins two
            // nodes of the same branch.
            int lineColor = c[0] == 1 ? C_LINE_STAM : C_LINE_SPEED;
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, lineColor);
        }

        // ── 中心八边形核心（金色发光） ──
        drawOctagon(g, cx, cy, CENTER_R + 2, 0xFF3A2808);
        // Three octagons from largest to smallest build a dark halo, a darker rim and a gold face;
        // each later fill covers the middle of the one before, so the order matters.
        drawOctagon(g, cx, cy, CENTER_R + 1, C_CENTER_DK);
        drawOctagon(g, cx, cy, CENTER_R, C_CENTER);
        // 中心图标
        g.m_280480_(new ItemStack(Items.f_42741_), cx - 8, cy - 8);

        // ── 树标题 ──
        int tb1yBase = cy - 60;
        // Titles sit at cy-78, 18 pixels above the top node row at cy-60, at the x offset of nodes
        // 5 to 8.
        g.m_280137_(this.f_96547_, "STAMINA", cx - 148, tb1yBase - 18, C_STAM_HOV);
        g.m_280137_(this.f_96547_, "SPEED",   cx + 148, tb1yBase - 18, C_SPEED_HOV);

        // Reset on every draw so that, with the cursor over no node, a later click takes no node
        // action.
        hoveredType = -1;
        hoveredIndex = -1;

        // ── S树（Stamina） ──
        for (int i = 0; i < 10; i++) {
            int nx = cx + STAMINA_POS[i][0];
            int ny = cy + STAMINA_POS[i][1];
            // Hover uses a square box of half-width NODE_R rather than the octagon outline, so the
            // cut corners still count as a hit.
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 1; hoveredIndex = i; }
            // Bit i holds node i, matching the label i+1 drawn below.
            boolean unlocked = (stamBits & (1 << i)) != 0;

            int border = unlocked ? C_STAM_DK : 0xFF081018;
            int fill = unlocked ? (hov ? C_STAM_HOV : C_STAM)
                    : (hov ? 0xFF1A2838 : C_STAM_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R, fill);

            // Drawn at ny-4 so the number sits roughly in the middle of the node.
            g.m_280137_(this.f_96547_, String.valueOf(i + 1),
                    nx, ny - 4, unlocked ? C_STAM_TXT : C_STAM_TXT_DK);
        }

        // ── P树（Speed） ──
        for (int i = 0; i < 10; i++) {
            int nx = cx + SPEED_POS[i][0];
            int ny = cy + SPEED_POS[i][1];
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 2; hoveredIndex = i; }
            boolean unlocked = (spdBits & (1 << i)) != 0;

            int border = unlocked ? C_SPEED_DK : 0xFF180808;
            int fill = unlocked ? (hov ? C_SPEED_HOV : C_SPEED)
                    : (hov ? 0xFF382020 : C_SPEED_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R, fill);
            g.m_280137_(this.f_96547_, String.valueOf(i + 1),
                    nx, ny - 4, unlocked ? C_SPEED_TXT : C_SPEED_TXT_DK);
        }

        // ── 悬浮提示 ──
        if (hoveredType == 1) {
            // The hovered branch's own bits are passed, so the tooltip checks the prerequisite
            // inside that branch.
            g.m_280557_(this.f_96547_,
                    Component.m_237113_(nodeTooltip(hoveredType, hoveredIndex, stamBits)),
                    mouseX, mouseY);
        } else if (hoveredType == 2) {
            g.m_280557_(this.f_96547_,
                    Component.m_237113_(nodeTooltip(hoveredType, hoveredIndex, spdBits)),
                    mouseX, mouseY);
        }

        // ── 标题 ──
        g.m_280137_(this.f_96547_,
                "Book of Genesis",
                f_96543_ / 2, 6, 0xFFFFDD88);

        // ── 圆形飞行点数显示 ──
        int pcx = cx + 220;
        // The points badge sits 220 right of and 60 below centre; a 20-radius dark disc drawn over
        // a 22-radius gold one leaves a 2-pixel gold ring.
        int pcy = cy + 60;
        drawCircle(g, pcx, pcy, 22, 0xFFFFDD88);
        drawCircle(g, pcx, pcy, 20, 0xFF0A0A12);
        g.m_280137_(this.f_96547_, String.valueOf(skillPoints), pcx, pcy - 8, 0xFFFFDD88);
        g.m_280137_(this.f_96547_, "points", pcx, pcy + 4, 0xFF887744);

        // 距离下一个点数的剩余时间
        if (flightPointsEarned < THRESHOLDS.length) {
            // Ticks still needed: with flightPointsEarned 1 and flightTicks 1000 this is 3000 -
            // 1000 = 2000.
            int ticksLeft = THRESHOLDS[flightPointsEarned] - flightTicks;
            // Adding 19 rounds up to whole seconds, so 2000 ticks gives 100 s and 1 tick gives 1
            // s; once flightTicks has passed the threshold the result is held at 0.
            int secsLeft = Math.max(0, (ticksLeft + 19) / 20);
            int mins = secsLeft / 60;
            int secs = secsLeft % 60;
            // 100 seconds prints as "1m 40s"; under a minute only seconds show, as in "45s".
            String timeStr = mins > 0 ? String.format("%dm %02ds", mins, secs)
                    : secsLeft + "s";
            g.m_280137_(this.f_96547_, "Next point in:", pcx, pcy + 28, 0xFFAAAAAA);
            g.m_280137_(this.f_96547_, timeStr, pcx, pcy + 38, 0xFFFFFFFF);
        } else {
            // Reached once flightPointsEarned is 20 or more, when every threshold has been passed.
            g.m_280137_(this.f_96547_, "Max level!", pcx, pcy + 28, 0xFFFFD700);
        }

        // Called last, so whatever it draws lies over the tree.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    // ==================================================
    // 输入 —— 点击后向服务端发送请求
    // ==================================================

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Acts on the node found by the latest draw pass; the coordinates passed in are only
        // handed on to the superclass.
        if (hoveredType != -1 && hoveredIndex != -1) {
            final int bits = hoveredType == 1 ? stamBits : spdBits;
            final int mask = 1 << hoveredIndex;
            final boolean unlocked = (bits & mask) != 0;

            // A left click on a locked node needs at least one point before the prerequisite is
            // checked.
            if (button == 0 && !unlocked && skillPoints > 0) {
                // 预检前置解锁条件
                final boolean prereqMet = (hoveredIndex == 0)
                        || ((bits & (1 << (hoveredIndex - 1))) != 0);
                // The prerequisite is only the previous index in the same branch (node 0 has
                // none), a linear chain even though CONNECTIONS draws a web; if it is unmet the
                // click goes to the superclass.
                if (prereqMet) {
                    ModPackets.CHANNEL.sendToServer(
                            new UnlockSkillPacket(hoveredType, hoveredIndex));
                    // This screen does not change stamBits or spdBits itself; the display updates
                    // when applySync next receives values.
                    return true;
                }
            } else if (button == 1 && unlocked) {
                // 只能退还最远一个已解锁节点
                boolean isFurthest = true;
                // A refund is allowed only when no higher index in the branch is set: with bits
                // 0b0111, index 2 qualifies and index 1 does not.
                for (int i = hoveredIndex + 1; i < 10; i++) {
                    if ((bits & (1 << i)) != 0) { isFurthest = false; break; }
                }
                if (isFurthest) {
                    ModPackets.CHANNEL.sendToServer(
                            new RefundSkillPacket(hoveredType, hoveredIndex));
                    return true;
                }
            }
            // Clicks that fail a check still go to the superclass handler.
            return super.m_6375_(mouseX, mouseY, button);
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Both Escape and E call m_7379_ and consume the key, so neither reaches the superclass
        // handler.
        if (key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_E) {
            this.m_7379_();
            return true;
        }
        return super.m_7933_(key, scan, mods);
    }

    // ==================================================
    // 绘制工具——nodePos 计算节点屏幕坐标，其余为自定义光栅化
    // ==================================================

    private int[] nodePos(int type, int idx, int cx, int cy) {
        // Type 0 is the centre; any type other than 0 or 1 is treated as Speed.
        if (type == 0) return new int[]{cx, cy};
        if (type == 1) return new int[]{cx + STAMINA_POS[idx][0], cy + STAMINA_POS[idx][1]};
        return new int[]{cx + SPEED_POS[idx][0], cy + SPEED_POS[idx][1]};
    }

    /**
     * Fills an octagon one pixel row at a time: rows within (int)(0.58·r) of the centre span the
     * full half-width r, and beyond that the half-width drops by one per row. For r = 8 the limit
     * is 4, so rows with |dy| ≤ 4 are 17 wide and the row at dy = 8 has half-width 4, 9 wide.
     */
    private void drawOctagon(GuiGraphics g, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            int abs = Math.abs(dy);
            int cut = Math.max(0, abs - (int)(r * 0.58f));
            int hw = r - cut;
            if (hw > 0) {
                g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
            }
        }
    }

    /**
     * Fills a disc row by row with integer half-width sqrt(r² - dy²); the +1 on the right edge
     * includes the pixel at cx + hw, and the top and bottom rows, whose half-width is 0, are
     * skipped.
     */
    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw > 0) {
                g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
            }
        }
    }

    /**
     * Draws a one-pixel ring by filling, in each row, only the span between the half-widths for
     * radius r and r-1 on each side; rows where both match draw nothing. For r = 48 at dy = 0 it
     * fills cx-48 to cx-47 and cx+47 to cx+49.
     */
    private void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        int r2o = r * r;
        int r2i = (r - 1) * (r - 1);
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
     * Draws a line as a quad by shifting both ends along the unit perpendicular scaled by w, so
     * the strip is 2·w wide; w = 2 makes the trunks 4 pixels across. A near-zero length returns
     * early to avoid dividing by zero.
     */
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2,
                           float w, int color) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = (float) Math.sqrt(dx * dx + dy * dy);
        if (len < 0.001f) return;
        // (-dy, dx) is perpendicular to the line direction.
        float nx = -dy / len * w, ny = dx / len * w;

        // Unpacks ARGB into 0..1 floats: 0x445599DD gives alpha 0x44/255, about 0.27.
        float r = ((color >> 16) & 0xFF) / 255f;
        float gr = ((color >> 8) & 0xFF) / 255f;
        float b = (color & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;

        // Vertices go through the matrix taken from g, so the quad lines up with the rest of the
        // screen's drawing.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        // Blending is turned on for the translucent colours and turned off again after the draw.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        // The vertex order +n, -n at the start, then -n, +n at the end, walks round the quad's
        // edge without crossing it.
        bb.m_252986_(mat, x1 + nx, y1 + ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x1 - nx, y1 - ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 - nx, y2 - ny, 0).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 + nx, y2 + ny, 0).m_85950_(r, gr, b, a).m_5752_();
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }

    /**
     * Applies the same rules as the click handler, so the text matches what a click would do:
     * refund for the furthest unlocked node, plain "unlocked" otherwise, a prerequisite message,
     * or the cost. The text does not check skillPoints.
     */
    private String nodeTooltip(int type, int index, int bits) {
        String name = (type == 1 ? "Stamina " : "Speed ") + (index + 1);
        boolean unlocked = (bits & (1 << index)) != 0;
        if (unlocked) {
            // 判断是否为最远已解锁节点
            boolean isFurthest = true;
            for (int i = index + 1; i < 10; i++) {
                if ((bits & (1 << i)) != 0) { isFurthest = false; break; }
            }
            return isFurthest ? name + " - Right-click to refund" : name + " (unlocked)";
        }
        boolean prereqMet = (index == 0) || ((bits & (1 << (index - 1))) != 0);
        if (!prereqMet) {
            // index here equals the previous node's 1-based label: hovering Stamina 3 (index 2)
            // asks for Stamina 2 first.
            return name + " - Unlock " + (type == 1 ? "Stamina " : "Speed ") + index + " first";
        }
        return name + " [1 point]";
    }
}
