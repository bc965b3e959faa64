/*
 * Shows a client-side skill tree with three branches of ten nodes each around a central pearl, and
 * sends unlock or refund requests to the server when nodes are clicked. The tree state lives in
 * static fields that only applySync writes, so the server's reply, not the click, is what changes
 * the picture. While the screen is open its tick override asks the server for the tree every 20
 * ticks. Each render pass redraws everything and records which node is under the mouse, and the
 * click handler acts on that recorded node. Drawing uses filled one-pixel rows for octagons and
 * circles and a blended quad for each line.
 */
package com.evsavex.client;

import com.evsavex.network.ModPackets;
import com.evsavex.network.RefundEnderSkillPacket;
import com.evsavex.network.RequestEnderSkillTreePacket;
import com.evsavex.network.UnlockEnderSkillPacket;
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

public class EnderSkillTreeScreen extends Screen {

    /**
     * Static so incoming sync packets can update them without holding a screen instance, and
     * render reads them each frame; each bits field holds one bit per node, bit i for node index
     * i.
     */
    public static int skillPoints = 0;
    public static int rangeBits      = 0;
    public static int cooldownBits   = 0;
    public static int mindBits       = 0; // bit 0 = Endermind 1 (waypoint GUI), bit 1-9 = +1 slot each
    public static int timeTicks      = 0;
    public static int pointsEarned   = 0;

    /**
     * Cleared by the constructor, so the first sync after opening only loads values and plays no
     * sound; later syncs are compared against the previous values.
     */
    private static boolean initialized = false;

    /**
     * Copies a server snapshot into the static fields, first comparing old and new bit sets to
     * choose a sound.
     */
    public static void applySync(int pts, int range, int cooldown, int mind, int ticks, int earned) {
        if (initialized) {
            // A bit set in the new value but not the old means a node was gained, e.g. old range
            // 0b011, new 0b111 gives 0b100, which is non-zero. If one branch gains a node while
            // another loses one, only the unlock sound plays.
            boolean newUnlock = ((range & ~rangeBits) | (cooldown & ~cooldownBits) | (mind & ~mindBits)) != 0;
            boolean refunded  = ((rangeBits & ~range) | (cooldownBits & ~cooldown) | (mindBits & ~mind)) != 0;
            if (newUnlock) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_12496_, 1.0F));
            } else if (refunded) {
                Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance.m_119752_(SoundEvents.f_11852_, 1.0F));
            }
        }
        // The assignments run even on the first call, after the sound checks, so the comparisons
        // above always see the previous snapshot.
        skillPoints   = pts;
        rangeBits     = range;
        cooldownBits  = cooldown;
        mindBits      = mind;
        timeTicks     = ticks;
        pointsEarned  = earned;
        initialized   = true;
    }

    // ── Star map (offsets from center) ────────────────────────────────────────
    // Index: 0=Axiom, 1-3=Star I, 4-7=Star II, 8-9=Star III
    private static final int[][] RANGE_POS = {
        {-44,   0},   // 0  Axiom I
        {-80, -30},   // 1  Star I
        {-80,   0},   // 2  Star I
        {-80,  30},   // 3  Star I
        {-118,-48},   // 4  Star II
        {-118,-16},   // 5  Star II
        {-118, 16},   // 6  Star II
        {-118, 48},   // 7  Star II
        {-148,-30},   // 8  Star III
        {-148, 30},   // 9  Star III
    };

    /**
     * Offsets are added to the tree center (cx, cy), so the layout moves with the window; index i
     * here pairs with bit i of cooldownBits.
     */
    private static final int[][] COOLDOWN_POS = {
        {  22,  38},  // 0  Axiom I
        {  14,  85},  // 1  Star I
        {  40,  70},  // 2  Star I
        {  66,  54},  // 3  Star I
        {  18, 126},  // 4  Star II
        {  46, 110},  // 5  Star II
        {  73,  94},  // 6  Star II
        { 101,  78},  // 7  Star II
        {  48, 143},  // 8  Star III
        { 100, 113},  // 9  Star III
    };

    private static final int[][] MIND_POS = {
        {  22, -38},  // 0  Axiom I
        {  66, -54},  // 1  Star I
        {  40, -70},  // 2  Star I
        {  14, -85},  // 3  Star I
        { 101, -78},  // 4  Star II
        {  73, -94},  // 5  Star II
        {  46,-110},  // 6  Star II
        {  18,-126},  // 7  Star II
        { 100,-113},  // 8  Star III
        {  48,-143},  // 9  Star III
    };

    // {fromType(0=center,1=range,2=cooldown,3=mind), fromIdx, toType, toIdx}
    private static final int[][] CONNECTIONS = {
        // Center → Axiom of each branch
        {0,0, 1,0}, {0,0, 2,0}, {0,0, 3,0},
        // RANGE Axiom → Star I, Star I internal
        {1,0, 1,1}, {1,0, 1,2}, {1,0, 1,3},
        {1,1, 1,2}, {1,2, 1,3},
        // RANGE Star I → Star II
        {1,1, 1,4}, {1,1, 1,5},
        {1,2, 1,5}, {1,2, 1,6},
        {1,3, 1,6}, {1,3, 1,7},
        // RANGE Star II internal
        {1,4, 1,5}, {1,5, 1,6}, {1,6, 1,7},
        // RANGE Star II → Star III
        {1,4, 1,8}, {1,5, 1,8},
        {1,6, 1,9}, {1,7, 1,9}, {1,8, 1,9},

        // COOLDOWN Axiom → Star I, Star I internal
        {2,0, 2,1}, {2,0, 2,2}, {2,0, 2,3},
        {2,1, 2,2}, {2,2, 2,3},
        // COOLDOWN Star I → Star II
        {2,1, 2,4}, {2,1, 2,5},
        {2,2, 2,5}, {2,2, 2,6},
        {2,3, 2,6}, {2,3, 2,7},
        // COOLDOWN Star II internal
        {2,4, 2,5}, {2,5, 2,6}, {2,6, 2,7},
        // COOLDOWN Star II → Star III
        {2,4, 2,8}, {2,5, 2,8},
        {2,6, 2,9}, {2,7, 2,9}, {2,8, 2,9},

        // MIND Axiom → Star I, Star I internal
        {3,0, 3,1}, {3,0, 3,2}, {3,0, 3,3},
        {3,1, 3,2}, {3,2, 3,3},
        // MIND Star I → Star II
        {3,1, 3,4}, {3,1, 3,5},
        {3,2, 3,5}, {3,2, 3,6},
        {3,3, 3,6}, {3,3, 3,7},
        // MIND Star II internal
        {3,4, 3,5}, {3,5, 3,6}, {3,6, 3,7},
        // MIND Star II → Star III
        {3,4, 3,8}, {3,5, 3,8},
        {3,6, 3,9}, {3,7, 3,9}, {3,8, 3,9},
    };

    // ── Node rendering constants ───────────────────────────────────────────────
    private static final int NODE_R   = 8;
    /**
     * Radius passed to drawOctagon for the central pearl; NODE_R also sets the half-size of the
     * square hover box around each node.
     */
    private static final int CENTER_R = 14;

    // ── Colors ────────────────────────────────────────────────────────────────
    // Teleport Range
    private static final int C_RANGE       = 0xFF5544DD;
    /**
     * Colors are packed 0xAARRGGBB; drawLine splits them into float channels, and the low alpha of
     * the line colors below depends on the blending it turns on.
     */
    private static final int C_RANGE_DK    = 0xFF2A2280;
    private static final int C_RANGE_LOCK  = 0xFF0E0B30;
    private static final int C_RANGE_HOV   = 0xFF8877FF;
    private static final int C_RANGE_TXT   = 0xFFBBAAFF;
    private static final int C_RANGE_TXT_DK= 0xFF443880;

    // Cooldown
    private static final int C_COOL         = 0xFFAA22CC;
    private static final int C_COOL_DK      = 0xFF551070;
    private static final int C_COOL_LOCK    = 0xFF200828;
    private static final int C_COOL_HOV     = 0xFFDD55FF;
    private static final int C_COOL_TXT     = 0xFFFFAAFF;
    private static final int C_COOL_TXT_DK  = 0xFF663366;

    // Endermind (teal)
    private static final int C_MIND         = 0xFF00BBAA;
    private static final int C_MIND_DK      = 0xFF006655;
    private static final int C_MIND_HOV     = 0xFF44EEDD;
    private static final int C_MIND_LOCK    = 0xFF0A0510;
    private static final int C_MIND_TXT     = 0xFFAAFFEE;
    private static final int C_MIND_TXT_DK  = 0xFF3A2A4A;

    // Center (ender pearl)
    private static final int C_CENTER      = 0xFF7733CC;
    private static final int C_CENTER_DK   = 0xFF3A1870;

    // Center branch start lines and node-to-node lines
    private static final int C_TRUNK_RANGE  = 0xBB6655EE;
    private static final int C_TRUNK_COOL   = 0xBBCC44EE;
    /**
     * Used for the Endermind trunk only while mindBits is zero; render swaps in a brighter teal
     * once any mind node is unlocked.
     */
    private static final int C_TRUNK_MIND   = 0x44443355;
    private static final int C_LINE_RANGE  = 0x446655EE;
    private static final int C_LINE_COOL   = 0x44CC44EE;
    private static final int C_LINE_MIND   = 0x22332244;

    // Background
    private static final int C_BG = 0xFF030106;

    // ── Stars ─────────────────────────────────────────────────────────────────
    private static final int[] STARS;
    static {
        // A fixed seed gives the same star field on every load. The 250 (x, y) pairs sit in a 1000
        // by 600 grid that render scales to the window.
        Random r = new Random(0xDEADC0DEL);
        STARS = new int[500];
        // Entries are interleaved: STARS[2i] is x and STARS[2i+1] is y of star i.
        for (int i = 0; i < 250; i++) {
            STARS[i * 2]     = r.nextInt(1000);
            STARS[i * 2 + 1] = r.nextInt(600);
        }
    }

    // Hover tracking: -1=none, 1=range, 2=cooldown, 3=mind
    private int hoveredType = -1, hoveredIndex = -1;

    /**
     * Counts calls to the tick override since construction, which drives the periodic refresh
     * request below.
     */
    private int ticksOpen = 0;

    public EnderSkillTreeScreen() {
        super(Component.m_237113_("Ender Skill Tree"));
        // Resets the shared flag so that opening the screen again starts without a sound from the
        // first sync.
        initialized = false;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // With ticksOpen starting at 0, the first request is sent on the 20th call, then on every
        // 20th after it.
        ticksOpen++;
        // Re-request the tree state from the server once per second
        if (ticksOpen % 20 == 0)
            ModPackets.CHANNEL.sendToServer(new RequestEnderSkillTreePacket());
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The tree center is shifted 20 pixels right of the window center, which leaves room for
        // the range branch reaching 148 pixels to the left.
        int cx = this.f_96543_ / 2 + 20;
        int cy = this.f_96544_ / 2;

        // Background
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, C_BG);

        // ── Guide circles (drawn first — behind strings/nodes) ───────────────
        drawCircleOutline(g, cx, cy, 168, 0xFF0A0415);
        // Radii 168, 128, 88 and 48 are drawn from the outside in, each a little brighter, and
        // come before everything else so lines and nodes cover them.
        drawCircleOutline(g, cx, cy, 128, 0xFF0D0520);
        drawCircleOutline(g, cx,  cy,  88, 0xFF100828);
        drawCircleOutline(g, cx,  cy,  48, 0xFF130A30);

        // Stars
        for (int i = 0; i < 250; i++) {
            // Scales the grid coordinates to the window, e.g. x 500 on a 427-pixel-wide window
            // gives 500 * 427 / 1000 = 213 after integer division.
            int sx = STARS[i * 2]     * this.f_96543_  / 1000;
            int sy = STARS[i * 2 + 1] * this.f_96544_ / 600;
            // Checks run in order, so index 0 or 7 is bright, index 4 or 8 is mid, other even
            // indices are dark and odd ones darkest.
            int col = (i % 7 == 0) ? 0xFFCC88FF : (i % 4 == 0) ? 0xFF664488 : (i % 2 == 0) ? 0xFF331144 : 0xFF1A0A22;
            g.m_280509_(sx, sy, sx+1, sy+1, col);
        }

        // Trunk lines from center (thicker, semi-visible)
        drawLine(g, cx, cy, cx + RANGE_POS[0][0],    cy + RANGE_POS[0][1],    2.0f, C_TRUNK_RANGE);
        drawLine(g, cx, cy, cx + COOLDOWN_POS[0][0], cy + COOLDOWN_POS[0][1], 2.0f, C_TRUNK_COOL);
        drawLine(g, cx, cy, cx + MIND_POS[0][0],     cy + MIND_POS[0][1],     2.0f,
            (mindBits != 0) ? 0xBB00BBAA : C_TRUNK_MIND);

        // Node-to-center lines (faint)
        for (int i = 0; i < 10; i++) {
            // Every node gets a faint spoke to the center whatever its state, drawn before the
            // connection lines and nodes so those paint over it.
            drawLine(g, cx, cy, cx + RANGE_POS[i][0],    cy + RANGE_POS[i][1],    1.0f, 0x22554488);
            drawLine(g, cx, cy, cx + COOLDOWN_POS[i][0], cy + COOLDOWN_POS[i][1], 1.0f, 0x22884488);
            drawLine(g, cx, cy, cx + MIND_POS[i][0],     cy + MIND_POS[i][1],     1.0f, 0x11332244);
        }

        // Construct-to-construct lines
        for (int[] conn : CONNECTIONS) {
            // Entries with type 0 at either end are the center-to-Axiom links already covered by
            // the trunk lines, so drawing them again would double their alpha.
            if (conn[0] == 0 || conn[2] == 0) continue; // skip center-source (already drawn above)
            int[] a = nodePos(conn[0], conn[1], cx, cy);
            int[] b = nodePos(conn[2], conn[3], cx, cy);
            // The color follows the source node's branch; every non-center entry in CONNECTIONS
            // stays within one branch, so source and target agree.
            int lineColor = (conn[0] == 1) ? C_LINE_RANGE : (conn[0] == 2) ? C_LINE_COOL : C_LINE_MIND;
            drawLine(g, a[0], a[1], b[0], b[1], 1.2f, lineColor);
        }

        // ── Center node (ender pearl) ─────────────────────────────────────────
        drawOctagon(g, cx, cy, CENTER_R + 2, 0xFF1A0844);
        drawOctagon(g, cx, cy, CENTER_R + 1, C_CENTER_DK);
        drawOctagon(g, cx, cy, CENTER_R,     C_CENTER);
        g.m_280480_(new ItemStack(Items.f_42545_), cx - 8, cy - 8);

        // Labels
        g.m_280137_(this.f_96547_, "TELEPORT RANGE", cx - 118, cy - 74,  0xFF9988FF);
        g.m_280137_(this.f_96547_, "COOLDOWN",        cx + 45, cy + 158,  0xFFFF88FF);
        g.m_280137_(this.f_96547_, "ENDERMIND",       cx + 60, cy - 165,
                     (mindBits != 0) ? 0xFF88FFEE : 0xFF554466);

        // Hover state is rebuilt on each render; the click handler reads whatever the most recent
        // frame left here.
        hoveredType  = -1;
        hoveredIndex = -1;

        // ── Teleport range nodes ──────────────────────────────────────────────
        for (int i = 0; i < 10; i++) {
            int nx = cx + RANGE_POS[i][0];
            int ny = cy + RANGE_POS[i][1];
            // The hover test is a square of half-size NODE_R around the node, not the octagon
            // shape; if boxes overlapped, the later loop's branch would win.
            boolean hov      = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 1; hoveredIndex = i; }
            boolean unlocked = (rangeBits & (1 << i)) != 0;
            int border = unlocked ? C_RANGE_DK : 0xFF080518;
            int fill   = unlocked ? (hov ? C_RANGE_HOV : C_RANGE) : (hov ? 0xFF201840 : C_RANGE_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R,     fill);
            // Node labels are 1-based (index 0 shows "1"), and the text is drawn 4 pixels above
            // center to sit roughly in the middle of the octagon.
            g.m_280137_(this.f_96547_, String.valueOf(i + 1), nx, ny - 4,
                         unlocked ? C_RANGE_TXT : C_RANGE_TXT_DK);
        }

        // ── Cooldown nodes ────────────────────────────────────────────────────
        for (int i = 0; i < 10; i++) {
            int nx = cx + COOLDOWN_POS[i][0];
            int ny = cy + COOLDOWN_POS[i][1];
            boolean hov      = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 2; hoveredIndex = i; }
            boolean unlocked = (cooldownBits & (1 << i)) != 0;
            int border = unlocked ? C_COOL_DK : 0xFF180520;
            int fill   = unlocked ? (hov ? C_COOL_HOV : C_COOL) : (hov ? 0xFF301840 : C_COOL_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R,     fill);
            g.m_280137_(this.f_96547_, String.valueOf(i + 1), nx, ny - 4,
                         unlocked ? C_COOL_TXT : C_COOL_TXT_DK);
        }

        // ── Endermind nodes ───────────────────────────────────────────────────
        for (int i = 0; i < 10; i++) {
            int nx = cx + MIND_POS[i][0];
            int ny = cy + MIND_POS[i][1];
            boolean hov = Math.abs(mouseX - nx) <= NODE_R && Math.abs(mouseY - ny) <= NODE_R;
            if (hov) { hoveredType = 3; hoveredIndex = i; }
            boolean unlocked = (mindBits & (1 << i)) != 0;
            int border = unlocked ? C_MIND_DK              : 0xFF0E0820;
            int fill   = unlocked ? (hov ? C_MIND_HOV  : C_MIND)  : (hov ? 0xFF183830 : C_MIND_LOCK);
            drawOctagon(g, nx, ny, NODE_R + 1, border);
            drawOctagon(g, nx, ny, NODE_R,     fill);
            g.m_280137_(this.f_96547_, String.valueOf(i + 1), nx, ny - 4,
                         unlocked ? C_MIND_TXT : C_MIND_TXT_DK);
        }

        // Tooltips
        if (hoveredType == 1)
            g.m_280557_(this.f_96547_, Component.m_237113_(nodeTooltip(hoveredType, hoveredIndex, rangeBits)), mouseX, mouseY);
        else if (hoveredType == 2)
            g.m_280557_(this.f_96547_, Component.m_237113_(nodeTooltip(hoveredType, hoveredIndex, cooldownBits)), mouseX, mouseY);
        else if (hoveredType == 3)
            g.m_280557_(this.f_96547_, Component.m_237113_(mindTooltip(hoveredIndex)), mouseX, mouseY);

        // Title and points display
        g.m_280137_(this.f_96547_, "Book of Genesis", this.f_96543_ / 2, 6, 0xFFCC88FF);
        // The points badge sits 175 pixels right of the tree center, past the furthest cooldown
        // and mind nodes at about 101 pixels.
        int pcx = cx + 175, pcy = cy;
        drawCircle(g, pcx, pcy, 22, 0xFFCC88FF);
        drawCircle(g, pcx, pcy, 20, 0xFF0A0318);
        g.m_280137_(this.f_96547_, String.valueOf(skillPoints), pcx, pcy - 8, 0xFFCC88FF);
        g.m_280137_(this.f_96547_, "points", pcx, pcy + 4, 0xFF886699);

        // Called last, so anything the base screen draws lands over the tree.
        super.m_88315_(g, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Without a hovered node from the last frame, the click goes straight to the base handler.
        if (hoveredType == -1 || hoveredIndex == -1) return super.m_6375_(mouseX, mouseY, button);

        // Any hoveredType other than 1 or 2 falls to mindBits; this is only reached with 1, 2 or
        // 3.
        int bits = (hoveredType == 1) ? rangeBits : (hoveredType == 2) ? cooldownBits : mindBits;
        int mask = 1 << hoveredIndex;
        boolean unlocked = (bits & mask) != 0;

        // These checks only decide whether to send a request; the bits change only when the
        // server's next sync arrives through applySync.
        if (button == 0 && !unlocked && skillPoints > 0) {
            // The prerequisite is simply the previous index in the branch, not the links in
            // CONNECTIONS, e.g. node index 5 needs bit 4 set.
            boolean prereqMet = (hoveredIndex == 0) || ((bits & (1 << (hoveredIndex - 1))) != 0);
            if (prereqMet) {
                ModPackets.CHANNEL.sendToServer(new UnlockEnderSkillPacket(hoveredType, hoveredIndex));
                return true;
            }
        } else if (button == 1 && unlocked) {
            // Only the furthest unlocked node of a branch can be refunded
            boolean isFurthest = true;
            // Any set bit above hoveredIndex blocks the refund, e.g. with bits 0b0111, index 2 can
            // be refunded but index 1 cannot.
            for (int i = hoveredIndex + 1; i < 10; i++)
                if ((bits & (1 << i)) != 0) { isFurthest = false; break; }
            if (isFurthest) {
                ModPackets.CHANNEL.sendToServer(new RefundEnderSkillPacket(hoveredType, hoveredIndex));
                return true;
            }
        }
        // Clicks that send nothing, such as a locked node with no points or a right-click on a
        // locked node, are passed to the base handler.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // Escape or E closes the screen
        if (key == 256 || key == 69) { this.m_7379_(); return true; }
        // Other keys go to the base handler.
        return super.m_7933_(key, scan, mods);
    }

    // ── Helpers ───────────────────────────────────────────────────────────────

    // type: 0=center, 1=range, 2=cooldown, 3=mind
    private int[] nodePos(int type, int idx, int cx, int cy) {
        // The center ignores idx; other types index straight into their table, so idx must be 0 to
        // 9.
        if (type == 0)      return new int[]{cx, cy};
        else if (type == 1) return new int[]{cx + RANGE_POS[idx][0],    cy + RANGE_POS[idx][1]};
        else if (type == 2) return new int[]{cx + COOLDOWN_POS[idx][0], cy + COOLDOWN_POS[idx][1]};
        else                return new int[]{cx + MIND_POS[idx][0],     cy + MIND_POS[idx][1]};
    }

    /**
     * Builds hover text for range or cooldown nodes, repeating the click handler's refund and
     * prerequisite rules so the text matches what a click will do.
     */
    private String nodeTooltip(int type, int index, int bits) {
        // Any type other than 1 is labelled as cooldown; render only calls this with 1 or 2.
        String branchName = (type == 1) ? "Range " : "Cooldown ";
        String name = branchName + (index + 1);
        boolean unlocked = (bits & (1 << index)) != 0;
        if (unlocked) {
            boolean isFurthest = true;
            for (int i = index + 1; i < 10; i++)
                if ((bits & (1 << i)) != 0) { isFurthest = false; break; }
            return isFurthest ? name + " - Right-click to refund" : name + " (unlocked)";
        }
        boolean prereqMet = (index == 0) || ((bits & (1 << (index - 1))) != 0);
        // The message uses the raw index, which is the previous node's 1-based label, e.g. index 3
        // (shown as "4") reads "Unlock Range 3 first".
        if (!prereqMet) return name + " - Unlock " + branchName + index + " first";
        String effect = (type == 1) ? " [+10 teleport blocks]" : " [-0.95s cooldown]";
        return name + effect + " [1 point]";
    }

    /**
     * Same logic as nodeTooltip but reads mindBits directly, and node index 0 has its own effect
     * text.
     */
    private String mindTooltip(int index) {
        boolean unlocked = (mindBits & (1 << index)) != 0;
        String name = "Endermind " + (index + 1);
        if (unlocked) {
            boolean isFurthest = true;
            for (int i = index + 1; i < 10; i++)
                if ((mindBits & (1 << i)) != 0) { isFurthest = false; break; }
            return isFurthest ? name + " - Right-click to refund" : name + " (unlocked)";
        }
        boolean prereqMet = (index == 0) || ((mindBits & (1 << (index - 1))) != 0);
        if (!prereqMet) return name + " - Unlock Endermind " + index + " first";
        String effect = (index == 0) ? " [Unlocks waypoint GUI]" : " [+1 waypoint slot]";
        return name + effect + " [2 points]";
    }

    // Fills an octagon row by row; rows further than 0.58 * r from the center are cut in to form the corners.
    private void drawOctagon(GuiGraphics g, int cx, int cy, int r, int color) {
        // Each row is one pixel tall and 2*hw+1 wide. For r = 8 the cut starts past (int)(8*0.58)
        // = 4, so dy = 4 gives hw 8 and dy = 8 gives hw 4.
        for (int dy = -r; dy <= r; dy++) {
            int abs = Math.abs(dy);
            // Math.max keeps middle rows uncut; cut grows one pixel per row beyond the threshold,
            // which gives 45-degree corners.
            int cut = Math.max(0, abs - (int)(r * 0.58f));
            int hw = r - cut;
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    // Solid filled circle — used only for the skill-points display.
    private void drawCircle(GuiGraphics g, int cx, int cy, int r, int color) {
        // Each row's half-width is the integer square root of r² − dy²; for r = 22, dy = 0 gives
        // 22 and dy = 22 gives 0, so that row is skipped.
        int r2 = r * r;
        for (int dy = -r; dy <= r; dy++) {
            int hw = (int) Math.sqrt(Math.max(0, r2 - dy * dy));
            if (hw > 0) g.m_280509_(cx - hw, cy + dy, cx + hw + 1, cy + dy + 1, color);
        }
    }

    // Circle ring (guide circles) — 1-pixel thick outline using scanline math.
    private void drawCircleOutline(GuiGraphics g, int cx, int cy, int r, int color) {
        // The ring is the gap between a circle of radius r and one of radius r−1; each row fills
        // only the spans where the outer half-width exceeds the inner one.
        int r2o = r * r, r2i = (r - 1) * (r - 1);
        for (int dy = -r; dy <= r; dy++) {
            int hwo = (int) Math.sqrt(Math.max(0, r2o - dy * dy));
            int hwi = (int) Math.sqrt(Math.max(0, r2i - dy * dy));
            if (hwo > hwi) {
                // Two spans per row, left and right, leave the inside of the ring untouched.
                g.m_280509_(cx - hwo, cy + dy, cx - hwi, cy + dy + 1, color);
                g.m_280509_(cx + hwi, cy + dy, cx + hwo + 1, cy + dy + 1, color);
            }
        }
    }

    // Draws a rotated rectangle quad representing a thick line.
    private void drawLine(GuiGraphics g, int x1, int y1, int x2, int y2, float w, int color) {
        // Builds the line as a quad: both endpoints are pushed w to each side along the
        // perpendicular, so the drawn width is about 2w.
        float dx  = (float)(x2 - x1);
        float dy  = (float)(y2 - y1);
        float len = (float)Math.sqrt(dx * dx + dy * dy);
        // A zero-length line has no direction to normalise, and dividing by len would give NaN.
        if (len < 0.001f) return;
        // Perpendicular offset: rotate unit direction 90° and scale by w.
        float nx = -dy / len * w;
        // For a horizontal line, dx = 10 and dy = 0, this gives nx = 0 and ny = w, so the corners
        // sit at y1 ± w and y2 ± w.
        float ny =  dx / len * w;

        float r = ((color >> 16) & 0xFF) / 255f;
        float gr= ((color >> 8)  & 0xFF) / 255f;
        float b = ( color        & 0xFF) / 255f;
        float a = ((color >> 24) & 0xFF) / 255f;

        // Vertices go through the current pose matrix, so lines follow any transform applied to
        // the GUI graphics.
        Matrix4f mat = g.m_280168_().m_85850_().m_252922_();
        BufferBuilder bb = Tesselator.m_85913_().m_85915_();
        // Blending must be on for the low-alpha line colors to show as translucent; it is turned
        // off again after drawing so later fills are not affected.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShader(GameRenderer::m_172811_);
        // Starts a quad batch; the four vertices below are added in order around the rectangle,
        // and the Tesselator call after them draws the batch.
        bb.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        bb.m_252986_(mat, x1 + nx, y1 + ny, 0f).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x1 - nx, y1 - ny, 0f).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 - nx, y2 - ny, 0f).m_85950_(r, gr, b, a).m_5752_();
        bb.m_252986_(mat, x2 + nx, y2 + ny, 0f).m_85950_(r, gr, b, a).m_5752_();
        Tesselator.m_85913_().m_85914_();
        RenderSystem.disableBlend();
    }
}
