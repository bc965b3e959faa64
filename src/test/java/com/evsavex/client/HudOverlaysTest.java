/*
 * Draws every HUD overlay the mod registers into recording graphics, first with nothing synced and
 * then after each serum's sync packets and a cast ward. This checks that each overlay draws only
 * once its state is set, and that it shows the expected numbers. Each test gets a fresh launcher,
 * and reset() clears the serum HUD, the spectral phase and the morph transitions.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.network.*;

import java.util.*;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.*;

/** The seven HUD overlays, as registered, drawn from the state their sync packets set. */
class HudOverlaysTest {
    private final Launcher game = Game.fresh();

    @AfterEach
    void reset() {
        toClient(new ClearSerumHudPacket());
        toClient(new SetSpectralPhasePacket(false));
        MorphTransition.active.clear();
        game.localPlayer.m_6210_();
    }

    /** Each registered overlay drawn once into its own recording graphics, by id. */
    private Map<String, GuiGraphics> drawAll() {
        // Keeps registration order, keyed by overlay id; each overlay gets its own graphics, so
        // what one draws never mixes with another's.
        Map<String, GuiGraphics> drawn = new LinkedHashMap<>();
        for (RegisterGuiOverlaysEvent.Overlay o : game.overlays.getOverlays()) {
            GuiGraphics g = new GuiGraphics();
            o.overlay().render(new ForgeGui(), g, 0f, 427, 240);
            drawn.put(o.id(), g);
        }
        return drawn;
    }

    private static boolean drewSomething(GuiGraphics g) {
        // Anything in fills, texts or blits counts as drawing.
        return !(g.fills.isEmpty() && g.texts.isEmpty() && g.blits.isEmpty());
    }

    private static List<String> texts(GuiGraphics g) {
        return g.texts.stream().map(GuiGraphics.Text::text).toList();
    }

    @Test
    void everyOverlayDrawsFromItsSyncAndNothingWithoutTheSerum() {
        Map<String, GuiGraphics> none = drawAll();
        assertEquals(7, none.size());
        none.forEach((id, g) -> assertFalse(drewSomething(g), id));

        toClient(new SyncStaminaPacket(50f, 0, false));
        toClient(new SyncEnderEnergyPacket(100));
        toClient(new SyncWaybigHudPacket());
        toClient(new SetWaybigPacket(1, 2.0f));
        toClient(new SyncMimicKillsPacket(List.of(new ResourceLocation("minecraft", "cow"))));
        toClient(new SyncMimicFormPacket(game.localPlayer.m_20148_(), new ResourceLocation("minecraft", "cow")));
        // Ten client ticks after the mimic form sync, before the remaining packets are sent.
        for (int i = 0; i < 10; i++) game.minecraft.tickClient();
        toClient(new SyncInfernalPacket(true, true, false, 40, 0));
        toClient(new SetSpectralPhasePacket(true, 100));
        castWard(0, 0);
        Map<String, GuiGraphics> all = drawAll();
        all.forEach((id, g) -> assertTrue(drewSomething(g), id));
        // The 40 and 100 given to the Infernal and spectral packets show as 2s and 5.0s; the new
        // ward shows full at 200/200, with a 100-wide bar fill.
        assertTrue(texts(all.get("infernal_solar")).contains("Heat Blast: 2s"));
        assertTrue(texts(all.get("spectral_phase_timer")).contains("5.0s"));
        assertTrue(texts(all.get("ward_health")).contains("Ward 1: 200/200"));
        assertTrue(all.get("ward_health").fills.stream().anyMatch(f -> f.x2() - f.x1() == 100 && f.color() == 0xFF3388FF));
    }
}
