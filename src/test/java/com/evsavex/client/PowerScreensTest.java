/*
 * Drives four player-facing screens through ClientPlay's clickAt, which takes an offset from the
 * screen centre and a button number (0 for a left click, 1 for a right click). Each test checks
 * the result in the server player's persistent data and in static client-side caches. Those caches
 * live in static fields of MimicHud, EnderMindScreen and MorphTransition, and all tests share one
 * player's persistent data. So the reset empties every key, clears the HUD and the caches, and
 * re-requests the Mimic and Ender skill trees so the client state matches the emptied data.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.network.*;

import java.util.*;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.*;

/** The Mimic wheel, the Icarus wing wheel, the Ender Mind screen and the spell scroll, clicked as a player does. */
class PowerScreensTest {
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;
    private final CompoundTag pd = game.serverPlayer.getPersistentData();

    @AfterEach
    void reset() {
        mc.m_91152_(null);
        hold(mc.f_91074_, null);
        // The keys are copied into a list first, so the tag's own key set is not iterated while
        // keys are removed from it.
        for (String key : List.copyOf(pd.m_128431_())) pd.m_128473_(key);
        toClient(new ClearSerumHudPacket());
        // Re-requesting the trees after the data is wiped pushes the now empty state back into the
        // client caches.
        ModPackets.CHANNEL.sendToServer(new RequestMimicSkillTreePacket());
        ModPackets.CHANNEL.sendToServer(new RequestEnderSkillTreePacket());
        EnderMindScreen.cachedPositions = new ArrayList<>();
        MorphTransition.active.clear();
        MimicHud.formEntityCache.clear();
    }

    @Test
    void spellScrollSelectsTheSpellOnTheServerWandAndClearsItOnASecondClick() {
        ItemStack serverWand = hold(game.serverPlayer, ModItems.NOVICE_WAND.get());
        hold(mc.f_91074_, ModItems.NOVICE_WAND.get());
        mc.m_91152_(new SpellScrollScreen());
        clickAt(0, -12, 0); // the second entry, Fireball
        assertEquals(1, serverWand.m_41783_().m_128451_("evsavex:wand_spell"));
        // A second click on the spell already selected removes the key; the assertion also accepts
        // a wand with no tag at all.
        clickAt(0, -12, 0);
        assertFalse(serverWand.m_41782_() && serverWand.m_41783_().m_128441_("evsavex:wand_spell"));
        clickAt(0, -52, 0); // the first entry, Ward
        assertEquals(0, serverWand.m_41783_().m_128451_("evsavex:wand_spell"));
    }

    @Test
    void mimicWheelSelectsAFormAndRemovesAnotherOnASecondRightClick() {
        pd.m_128379_("evsavex:has_mimic_serum", true);
        pd.m_128405_("evsavex:mimic_slot_unlocks", 1);
        ListTag kills = new ListTag();
        kills.add(StringTag.m_129297_("minecraft:cow"));
        kills.add(StringTag.m_129297_("minecraft:pig"));
        pd.m_128365_("evsavex:mimic_kills", kills);
        // The wheel is built from MimicHud.unlockedMobs, which only holds the kills once
        // syncMimicKills has sent them to the client.
        ModEvents.syncMimicKills(game.serverPlayer);
        ModPackets.CHANNEL.sendToServer(new RequestMimicSkillTreePacket());
        // The screen gets its own copy of the list, so later changes to MimicHud.unlockedMobs do
        // not reach the open wheel.
        mc.m_91152_(new MimicWheelScreen(new ArrayList<>(MimicHud.unlockedMobs)));
        clickAt(60, 0, 0); // right half: cow
        assertNull(mc.f_91080_);
        assertEquals("minecraft:cow", pd.m_128461_("evsavex:mimic_selected"));
        ticks(20); // the morph swaps the form half way
        assertEquals(new ResourceLocation("minecraft", "cow"), MimicHud.selectedMob);

        mc.m_91152_(new MimicWheelScreen(new ArrayList<>(MimicHud.unlockedMobs)));
        clickAt(60, 0, 1); // the form in use is never removed
        // Two right clicks on the form in use still leave both kills stored, as the count of 2
        // below shows.
        clickAt(60, 0, 1);
        clickAt(-60, 0, 1); // left half: pig, flagged
        assertEquals(2, pd.m_128437_("evsavex:mimic_kills", 8).size());
        // The second right click on the flagged pig removes it, so cow is the only unlocked form
        // left.
        clickAt(-60, 0, 1);
        assertEquals(List.of(new ResourceLocation("minecraft", "cow")), MimicHud.unlockedMobs);
        clickAt(0, 60, 0); // the only form left, selected: toggles it off
        assertEquals("", pd.m_128461_("evsavex:mimic_selected"));
        ticks(20);
        assertNull(MimicHud.selectedMob);
    }

    @Test
    void wingWheelKeepsBurntWingsLockedAndSetsAnotherStyle() {
        pd.m_128379_("evsavex:has_icarus_serum", true);
        // The stamina sync is what tells the client the player has the Icarus serum, as the skill
        // tree tests also rely on.
        toClient(new SyncStaminaPacket(100f, 0, false));
        mc.m_91152_(new IcarusWingWheelScreen());
        clickAt(0, 60, 0); // bottom: burnt wings, locked
        // The locked choice leaves the screen open and writes no style, while an unlocked choice
        // closes it.
        assertInstanceOf(IcarusWingWheelScreen.class, mc.f_91080_);
        assertFalse(pd.m_128441_("evsavex:wing_style"));
        clickAt(-60, 0, 0); // left: style 2
        assertNull(mc.f_91080_);
        assertEquals(2, pd.m_128451_("evsavex:wing_style"));
    }

    @Test
    void enderMindSavesListsTeleportsAndDeletesAWaypoint() {
        pd.m_128379_("evsavex:has_ender_serum", true);
        pd.m_128405_("evsavex:ender_mind_unlocks", 1);
        ModPackets.CHANNEL.sendToServer(new RequestEnderSkillTreePacket());
        mc.m_91152_(new EnderMindScreen());
        // The name is typed one character at a time into the screen before Enter saves it.
        for (char c : "home".toCharArray()) mc.f_91080_.m_5534_(c, 0);
        mc.f_91080_.m_7933_(257, 0, 0); // Enter saves
        assertEquals("home", EnderMindScreen.cachedPositions.get(0).name);
        // The player is moved away, so the teleport back shows in the player's position.
        game.serverPlayer.m_6021_(100.5, 70, 100.5);
        clickAt(56, -52, 0); // the row's TP button
        // The expected spot is where the player stood when the waypoint was saved, before the move
        // to 100.5 70 100.5.
        assertEquals(new Vec3(0.5, 64, 0.5), game.serverPlayer.m_20182_());
        // A new screen lists the saved row again before its delete button is clicked.
        mc.m_91152_(new EnderMindScreen());
        clickAt(86, -52, 0); // the row's X button
        assertTrue(EnderMindScreen.cachedPositions.isEmpty());
        // Deleting must empty both the client cache and the positions stored in the server
        // player's data.
        assertTrue(pd.m_128469_("evsavex:endermind_positions").m_128431_().isEmpty());
    }
}
