/*
 * Presses the mod's keys through the client tick and checks what each sends to the server, or
 * which screen it opens, depending on the item in hand and the serum state set by packets. tap()
 * is the unit of input: press, tick, release, tick, then the server-bound messages recorded in
 * between. Each test gets a fresh launcher. reset() empties the hand, clears the serum HUD, zeroes
 * the Ender mind bits, closes any screen and ticks once.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static com.evsavex.client.ModKeybinds.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.entity.WardEntity;
import com.evsavex.network.*;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.*;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.*;

/** The mod's key mappings, pressed and let go as the game does, with the client ticked. */
class KeyMappingsTest {
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;

    @AfterEach
    void reset() {
        hold(mc.f_91074_, null);
        toClient(new ClearSerumHudPacket());
        EnderSkillTreeScreen.mindBits = 0;
        mc.m_91152_(null);
        mc.tickClient();
    }

    /** Presses the key for a tick, lets it go for one; returns what the client sent to the server. */
    private List<Object> tap(KeyMapping key) {
        // Clears the shared send log first, so only this tap's messages are returned; messages to
        // other targets are filtered out.
        SimpleChannel.SENT.clear();
        key.press();
        mc.tickClient();
        key.release();
        mc.tickClient();
        return SimpleChannel.SENT.stream().filter(s -> s.target().equals("SERVER"))
                .map(SimpleChannel.Sent::message).collect(Collectors.toList());
    }

    private static int firstInt(WaybigTogglePacket p) {
        // Encodes the packet into a new buffer and reads back its first int, the value that tells
        // the two keys' toggles apart.
        FriendlyByteBuf b = new FriendlyByteBuf();
        WaybigTogglePacket.encode(p, b);
        return b.readInt();
    }

    @Test
    void wandSpellsKeyWithTheWandOpensTheSpellScroll() {
        // Without the wand the key does nothing: no message and no screen.
        assertTrue(tap(WAND_SPELLS_KEY).isEmpty());
        assertNull(mc.f_91080_);
        hold(mc.f_91074_, ModItems.NOVICE_WAND.get());
        tap(WAND_SPELLS_KEY);
        assertInstanceOf(SpellScrollScreen.class, mc.f_91080_);
    }

    @Test
    void abilityKeyActsBySerumAndNotWithAHammer() {
        // With no serum synced the ability key sends an Ender teleport; each sync after that
        // changes what it sends, and the Waybig toggle carries 2.
        assertInstanceOf(EnderTeleportPacket.class, tap(ABILITY_KEY).get(0));
        toClient(new SyncSpectralHudPacket());
        assertInstanceOf(SpectralPhasePacket.class, tap(ABILITY_KEY).get(0));
        toClient(new SyncWaybigHudPacket());
        assertEquals(2, firstInt((WaybigTogglePacket) tap(ABILITY_KEY).get(0)));
        toClient(new SyncInfernalPacket(true, true));
        assertInstanceOf(HeatBlastPacket.class, tap(ABILITY_KEY).get(0));
        toClient(new ClearSerumHudPacket());
        // Stamina alone sends nothing but opens the Icarus wing wheel, which key 256 closes.
        toClient(new SyncStaminaPacket(100f, 0, false));
        assertTrue(tap(ABILITY_KEY).isEmpty());
        assertInstanceOf(IcarusWingWheelScreen.class, mc.f_91080_);
        mc.f_91080_.m_7933_(256, 0, 0); // Escape
        assertNull(mc.f_91080_);
        toClient(new SyncMimicKillsPacket(List.of(new ResourceLocation("minecraft", "cow"))));
        tap(ABILITY_KEY);
        assertInstanceOf(MimicWheelScreen.class, mc.f_91080_);
        mc.f_91080_.m_7933_(256, 0, 0);
        // With the hammer in hand the ability key neither sends nor opens anything, even with
        // mimic kills synced.
        hold(mc.f_91074_, ModItems.MJOLNIR.get());
        assertTrue(tap(ABILITY_KEY).isEmpty());
        assertNull(mc.f_91080_);
    }

    @Test
    void secondaryKeyActsBySerumAndRecallIsSentWithNoScreen() {
        toClient(new SyncInfernalPacket(true, true));
        assertInstanceOf(HeatWavePacket.class, tap(SECONDARY_ABILITY_KEY).get(0));
        toClient(new ClearSerumHudPacket());
        toClient(new SyncWaybigHudPacket());
        // The secondary key's Waybig toggle carries 1, against 2 from the ability key.
        assertEquals(1, firstInt((WaybigTogglePacket) tap(SECONDARY_ABILITY_KEY).get(0)));
        toClient(new ClearSerumHudPacket());
        toClient(new SyncEnderEnergyPacket(200));
        // Ender energy alone is not enough for the secondary key; after the skill tree sync, it
        // opens the Ender mind screen.
        assertTrue(tap(SECONDARY_ABILITY_KEY).isEmpty());
        assertNull(mc.f_91080_);
        toClient(new EnderSkillTreeSyncPacket(0, 0, 0, 1, 0, 0));
        tap(SECONDARY_ABILITY_KEY);
        assertInstanceOf(EnderMindScreen.class, mc.f_91080_);
        // Recall sends nothing while a screen is open, and sends a RecallMjolnir packet once the
        // screen is closed.
        assertTrue(tap(RECALL_WEAPON_KEY).isEmpty());
        mc.m_91152_(null);
        assertInstanceOf(RecallMjolnirPacket.class, tap(RECALL_WEAPON_KEY).get(0));
    }

    @Test
    void wardKeyHeldShutsDownOnceAndDoubleTapDismissesTheWardInView() {
        hold(mc.f_91074_, ModItems.NOVICE_WAND.get());
        mc.f_91074_.m_6021_(0.5, 64, 0.5); // where the server has the player, facing south
        WardEntity ward = castWard(0, 10);
        // The first tap sends nothing. The second sends a delete request carrying the ward's id,
        // and afterwards the server no longer has that ward.
        assertTrue(tap(WARD_SHUTDOWN_KEY).isEmpty());
        FriendlyByteBuf b = new FriendlyByteBuf();
        WardDeleteTargetPacket.encode((WardDeleteTargetPacket) tap(WARD_SHUTDOWN_KEY).get(0), b);
        assertEquals(ward.m_19879_(), b.m_130242_());
        assertNull(game.serverLevel.m_6815_(ward.m_19879_()));
        // Held for 30 ticks, the key sends exactly one shutdown packet, not one per tick.
        SimpleChannel.SENT.clear();
        WARD_SHUTDOWN_KEY.press();
        ticks(30);
        WARD_SHUTDOWN_KEY.release();
        mc.tickClient();
        assertEquals(1, SimpleChannel.SENT.stream().filter(s -> s.message() instanceof WardShutdownPacket).count());
    }
}
