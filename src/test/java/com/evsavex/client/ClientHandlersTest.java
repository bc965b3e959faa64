/*
 * Drives the mod's client-side handlers as the game would: server packets through
 * ClientPlay.toClient, events posted on the Forge bus, client ticks and renderer calls. The tests
 * then check the local player's box and eye height, what the renderer draws, the field of view,
 * the fire overlay and sounds, camera angles and title screen text. Each test gets a fresh
 * launcher in its fields. After each one, reset() clears the serum HUD, morph transitions, the
 * mimic form cache, the played sounds and the open screen, and ticks the client 40 times.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static net.minecraftforge.common.MinecraftForge.EVENT_BUS;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.Game;
import com.evsavex.ModItems;
import com.evsavex.network.*;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.*;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.monster.Slime;
import net.minecraftforge.client.event.*;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.*;

/** The client handlers, fed by the game's events and the server's packets. */
class ClientHandlersTest {
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;
    private final LocalPlayer lp = game.localPlayer;

    @AfterEach
    void reset() {
        lp.m_36321_();
        toClient(new ClearSerumHudPacket());
        MorphTransition.active.clear();
        MimicHud.formEntityCache.clear();
        lp.m_6210_();
        ticks(40);
        mc.m_91106_().played.clear();
        mc.m_91152_(null);
    }

    private void assertSize(float width, float height, float eye) {
        // Width is read off the bounding box, height and eye height from the player, each to
        // within 1e-5.
        assertEquals(width, (float) (lp.m_20191_().maxX - lp.m_20191_().minX), 1e-5);
        assertEquals(height, lp.m_20206_(), 1e-5);
        assertEquals(eye, lp.m_20192_(), 1e-5);
    }

    /** The player drawn through its renderer; returns the highest skin vertex (model units). */
    private float drawnSkinTop(AbstractClientPlayer player) {
        // Renders into a new buffer set and keeps only vertices drawn with the wide player skin;
        // if none were drawn with it, the result is 0.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        mc.m_91290_().m_114384_(player, 0, 0, 0, 0f, 0f, new PoseStack(), buffers, 0xF000F0);
        RenderType skin = RenderType.m_110458_(new ResourceLocation("minecraft", "textures/entity/player/wide.png"));
        return (float) buffers.getVertices(skin).stream().mapToDouble(v -> v.y).max().orElse(0);
    }

    @Test
    void waybigAndMorphsSetTheHitboxEyeHeightAndDrawing() {
        float plainTop = drawnSkinTop(lp);
        // Scale 2 doubles the plain 0.6 by 1.8 box and 1.62 eye height to 1.2, 3.6 and 3.24, and
        // the drawn top doubles too.
        toClient(new SyncWaybigHudPacket());
        toClient(new SetWaybigPacket(1, 2.0f));
        assertSize(1.2f, 3.6f, 3.24f);
        assertEquals(2 * plainTop, drawnSkinTop(lp), 1e-3);
        // Scale 1 brings back the plain sizes.
        toClient(new SetWaybigPacket(0, 1.0f));
        assertSize(0.6f, 1.8f, 1.62f);

        toClient(new SyncMimicKillsPacket(List.of(new ResourceLocation("minecraft", "slime"))));
        toClient(new SyncMimicFormPacket(lp.m_20148_(), new ResourceLocation("minecraft", "slime")));
        ticks(25);
        lp.m_6210_();
        // For the slime, 0.6 halves to 0.3 and 1.8 to 0.9, and 0.51 times 0.85 gives an eye height
        // of 0.4335.
        assertSize(0.3f, 1.8f / 2, 0.51f * 0.85f); // a small form: half the box, the slime's eye
        assertEquals(0, drawnSkinTop(lp), 1e-6); // the player is not drawn, its form is
        assertInstanceOf(Slime.class, MimicHud.formEntityCache.get(lp.m_20148_()));
    }

    /** A fresh press of the secondary ability key: with a hammer in hand it starts or stops Thor flight. */
    private void pressSecondary() {
        ModKeybinds.SECONDARY_ABILITY_KEY.press();
        ticks(1);
        ModKeybinds.SECONDARY_ABILITY_KEY.release();
    }

    @Test
    void thorFlightLeansEachFlyingPlayerAndLeavesItsWalkAndThePoseStackAsTheyWere() {
        // Both the client and the server player hold the hammer before the press.
        hold(lp, ModItems.MJOLNIR.get());
        hold(game.serverPlayer, ModItems.MJOLNIR.get());
        pressSecondary();
        lp.f_267362_.m_267566_(0.5f, 1f); // the host's walk update for this tick
        toClient(new SyncMimicKillsPacket(List.of(new ResourceLocation("minecraft", "slime"))));
        // Renders twice, plain and then morphed. After each render the pose stack is back at depth
        // 1, and the walk position and the 0.5 speed set above are unchanged.
        for (int morphed = 0; morphed < 2; morphed++) {
            if (morphed == 1) { // the morphed player is drawn as its form, in the handler itself
                toClient(new SyncMimicFormPacket(lp.m_20148_(), new ResourceLocation("minecraft", "slime")));
                ticks(25);
            }
            float walked = lp.f_267362_.m_267756_();
            PoseStack pose = new PoseStack();
            mc.m_91290_().m_114384_(lp, 0, 0, 0, 0f, 0f, pose, new MultiBufferSource.BufferSource(), 0xF000F0);
            assertEquals(1, pose.depth());
            assertEquals(walked, lp.f_267362_.m_267756_());
            assertEquals(0.5f, lp.f_267362_.m_267731_());
        }
        // The second press stops this player's flight before the remote player is checked.
        pressSecondary();

        RemotePlayer other = new RemotePlayer(game.clientLevel, new GameProfile(UUID.randomUUID(), "Other"));
        game.clientLevel.m_7967_(other);
        float upright = drawnSkinTop(other);
        // Only the other player's id is flagged, and its drawn top falls below 80% of its upright
        // top.
        toClient(new SyncThorFlightPacket(other.m_19879_(), true)); // the other player flies, this one doesn't
        assertTrue(drawnSkinTop(other) < upright * 0.8f);
        // Removes the remote player and clears the shared flying set and the hand, which reset()
        // does not touch.
        other.m_146870_();
        SyncThorFlightPacket.thorFlyingPlayers.clear();
        hold(lp, null);
    }

    private float fov(float modifier) {
        // Posts the event with the given modifier and returns whatever the handlers left as the
        // new one.
        ComputeFovModifierEvent e = new ComputeFovModifierEvent(lp, modifier);
        EVENT_BUS.post(e);
        return e.getNewFovModifier();
    }

    @Test
    void infernalCapsTheFovHidesTheFireOverlayAndMutesFireSounds() {
        SimpleSoundInstance fire = SimpleSoundInstance.m_119752_(SoundEvent.m_262824_(new ResourceLocation("block.fire.ambient")), 1f);
        SimpleSoundInstance click = SimpleSoundInstance.m_119752_(SoundEvent.m_262824_(new ResourceLocation("ui.button.click")), 1f);
        RenderBlockScreenEffectEvent.OverlayType overlay = RenderBlockScreenEffectEvent.OverlayType.FIRE;
        // Without the Infernal sync the handlers change nothing: 1.3 stays and the fire overlay
        // event is not cancelled.
        assertEquals(1.3f, fov(1.3f));
        assertFalse(EVENT_BUS.post(new RenderBlockScreenEffectEvent(lp, overlay)));
        toClient(new SyncInfernalPacket(true, true));
        // After the sync, 1.3 is capped at 1.0 while 0.8, already below, passes as is, and the
        // fire overlay event comes back cancelled.
        assertEquals(1.0f, fov(1.3f));
        assertEquals(0.8f, fov(0.8f));
        assertTrue(EVENT_BUS.post(new RenderBlockScreenEffectEvent(lp, overlay)));
        // Of the fire sound and the click, only the click reaches the played list.
        mc.m_91106_().m_120367_(fire);
        mc.m_91106_().m_120367_(click);
        assertEquals(List.of(click), mc.m_91106_().played);
    }

    @Test
    void infernalGlidingStartsTheFlightSoundWhichFadesOutAfterLanding() {
        toClient(new SyncInfernalPacket(true, true));
        lp.m_36320_();
        // After one client tick, the first sound played is the flight sound.
        mc.tickClient();
        InfernalFlightSound sound = (InfernalFlightSound) mc.m_91106_().played.get(0);
        ticks(30);
        assertEquals(List.of(sound), mc.m_91106_().playing); // one looping sound, not one a tick
        lp.m_36321_();
        // 13 ticks after this call the flight sound has faded out and nothing is left playing.
        ticks(13);
        assertTrue(sound.m_7801_() && mc.m_91106_().playing.isEmpty());
    }

    @Test
    void screenShakeFromThePacketFadesAndTheTitleScreenShowsTheCredits() {
        // Strength 4 over 10 ticks: at once the yaw moves, and yaw and pitch stay within 4 of the
        // 30 and 10 passed in; 10 ticks later the yaw comes through unchanged.
        toClient(new ScreenShakePacket(4f, 10));
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(30f, 10f);
        EVENT_BUS.post(angles);
        assertTrue(angles.getYaw() != 30f && Math.abs(angles.getYaw() - 30f) <= 4f && Math.abs(angles.getPitch() - 10f) <= 4f);
        ticks(10);
        angles = new ViewportEvent.ComputeCameraAngles(30f, 10f);
        EVENT_BUS.post(angles);
        assertEquals(30f, angles.getYaw());

        GuiGraphics other = new GuiGraphics(), g = new GuiGraphics();
        // The credits are drawn only over the title screen; the spell scroll's render post gets no
        // text.
        EVENT_BUS.post(new ScreenEvent.Render.Post(new SpellScrollScreen(), other));
        assertTrue(other.texts.isEmpty());
        TitleScreen title = new TitleScreen();
        mc.m_91152_(title);
        EVENT_BUS.post(new ScreenEvent.Render.Post(title, g));
        assertEquals("Heroes Reborn by:", g.texts.get(0).text());
    }
}
