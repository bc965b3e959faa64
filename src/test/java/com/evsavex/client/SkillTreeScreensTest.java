/*
 * Checks that using the Book of Genesis opens the skill tree for the serum the client was last
 * told about. Clicking that tree's first node with button 0 unlocks it and clicking with button 1
 * refunds it, which changes the counts stored on the server. Each TREES entry holds a serum sync,
 * a screen class, the first node's offset from the screen centre, the unlock key and the points
 * key. The Icarus tree is tested in detail and the other five in one loop. The reset clears the
 * HUD and every persistent key, then re-requests every tree so the client's static fields match
 * the emptied data.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.network.*;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.*;

/** The Book of Genesis opens the tree of the serum held; each tree unlocks and refunds through its packets. */
class SkillTreeScreensTest {
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;
    private final CompoundTag pd = game.serverPlayer.getPersistentData();

    /** The sync giving the client the serum, the screen, its first node's offset from the centre, its keys. */
    private record Tree(Object serumSync, Class<? extends Screen> screen, int dx, int dy, String unlockKey, String pointsKey) {
    }

    /**
     * Order matters: index 0, the Icarus tree, is used alone by the first test, and subList(1, 6)
     * covers the other five.
     */
    private static final List<Tree> TREES = List.of(
            new Tree(new SyncStaminaPacket(100f, 0, false), SkillTreeScreen.class, -55, 0, "evsavex:stamina_unlocks", "evsavex:skill_points"),
            new Tree(new SyncEnderEnergyPacket(200), EnderSkillTreeScreen.class, -24, 0, "evsavex:ender_range_unlocks", "evsavex:skill_points"),
            new Tree(new SyncInfernalPacket(true, false), InfernalSkillTreeScreen.class, -40, -23, "evsavex:infernal_blast_unlocks", "evsavex:infernal_skill_points"),
            new Tree(new SyncMimicKillsPacket(List.of()), MimicSkillTreeScreen.class, -35, 0, "evsavex:mimic_endurance_unlocks", "evsavex:skill_points"),
            new Tree(new SyncSpectralHudPacket(), SpectralSkillTreeScreen.class, -24, 0, "evsavex:spectral_duration_unlocks", "evsavex:skill_points"),
            new Tree(new SyncWaybigHudPacket(), WaybigSkillTreeScreen.class, -30, 0, "evsavex:waybig_enlarge_unlocks", "evsavex:skill_points"));

    @AfterEach
    void reset() {
        toClient(new ClearSerumHudPacket());
        // Keys are copied before removal, so the tag's live key set is not iterated while it
        // changes.
        for (String key : List.copyOf(pd.m_128431_())) pd.m_128473_(key);
        for (Object sync : List.of(new RequestSkillTreePacket(), new RequestEnderSkillTreePacket(), new RequestInfernalSkillTreePacket(),
                new RequestMimicSkillTreePacket(), new RequestSpectralSkillTreePacket(), new RequestWaybigSkillTreePacket())) {
            ModPackets.CHANNEL.sendToServer(sync);
        }
        mc.m_91152_(null);
    }

    private void openBook() {
        // Plays the book's use on the client side with the local player and the main hand, as a
        // right click does.
        ModItems.BOOK_OF_GENESIS.get().m_7203_(game.clientLevel, game.localPlayer, InteractionHand.MAIN_HAND);
    }

    @Test
    void bookOpensTheIcarusTreeWhichUnlocksAndRefundsThroughTheServer() {
        Tree icarus = TREES.get(0);
        pd.m_128405_("evsavex:skill_points", 2);
        toClient(icarus.serumSync);
        // SENT is cleared, so index 0 is the first message sent after the book opens.
        SimpleChannel.SENT.clear();
        openBook();
        assertInstanceOf(SkillTreeScreen.class, mc.f_91080_);
        // The book asks the server for the tree, and the reply fills the static points counter
        // checked next: 2, as stored in the data.
        assertInstanceOf(RequestSkillTreePacket.class, SimpleChannel.SENT.get(0).message());
        assertEquals(2, SkillTreeScreen.skillPoints);
        clickAt(icarus.dx, icarus.dy, 0);
        assertEquals(1, SkillTreeScreen.stamBits); // refreshed from the server's sync
        assertEquals(1, SkillTreeScreen.skillPoints);
        // Button 1 refunds the node, returning the point and taking the unlock count back to 0.
        clickAt(icarus.dx, icarus.dy, 1);
        assertEquals(0, SkillTreeScreen.stamBits);
        assertEquals(2, SkillTreeScreen.skillPoints);
    }

    @Test
    void eachOtherTreeOpensForItsSerumAndItsFirstNodeUnlocksAndRefunds() {
        // With no serum synced, the book opens no screen.
        toClient(new ClearSerumHudPacket());
        openBook();
        assertNull(mc.f_91080_);
        for (Tree tree : TREES.subList(1, 6)) {
            // The HUD is cleared before each tree, so only this tree's serum is known and the book
            // picks its screen.
            toClient(new ClearSerumHudPacket());
            toClient(tree.serumSync);
            // One point under the key this particular tree spends, since the Infernal tree uses
            // its own key.
            pd.m_128405_(tree.pointsKey, 1);
            openBook();
            assertInstanceOf(tree.screen, mc.f_91080_);
            clickAt(tree.dx, tree.dy, 0);
            assertEquals(1, pd.m_128451_(tree.unlockKey), tree.unlockKey);
            clickAt(tree.dx, tree.dy, 1);
            assertEquals(0, pd.m_128451_(tree.unlockKey), tree.unlockKey);
        }
    }
}
