/*
 * Stand-in for the host's Minecraft client: the single instance, holding the local player, the client level,
 * the open screen (and a list of every screen set), options, font, window, sound manager, the target under the
 * crosshair and the renderers' dispatchers. tickClient() plays the client tick.
 */
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static Minecraft instance;

    /** The local player (null until the launcher logs one in). */
    public LocalPlayer f_91074_;
    /** The client level (null until the launcher makes one). */
    public ClientLevel f_91073_;
    /** The open screen, null when none. */
    public Screen f_91080_;
    /** What the crosshair points at, null when nothing. */
    public HitResult f_91077_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();

    /** Every screen passed to setScreen, in order (null for a close), for tests to read. */
    public final List<Screen> screensOpened = new ArrayList<>();
    /** Fraction of a tick between the last tick and the frame being drawn; no frames here, so 0. */
    public float partialTick;

    private final Window window = new Window(427, 240);
    private final SoundManager soundManager = new SoundManager();
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();
    private final BlockEntityRenderDispatcher blockEntityRenderDispatcher = new BlockEntityRenderDispatcher();
    private final EntityModelSet entityModels = new EntityModelSet();

    protected Minecraft() {
    }

    /** The single client instance. */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** setScreen: closes the old screen, opens the new one at the window's GUI size (null closes). */
    public void m_91152_(Screen screen) {
        Screen old = this.f_91080_;
        if (old != null && old != screen) old.m_7861_();
        this.f_91080_ = screen;
        this.screensOpened.add(screen);
        if (screen != null) {
            screen.m_6575_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public Window m_91268_() {
        return window;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }

    public BlockEntityRenderDispatcher m_167982_() {
        return blockEntityRenderDispatcher;
    }

    public EntityModelSet m_167973_() {
        return entityModels;
    }

    /** getFrameTime: the partial tick of the frame being drawn. */
    public float m_91296_() {
        return partialTick;
    }

    /**
     * Internal plumbing: one client tick. Posts ClientTickEvent START, ticks the open screen and the playing
     * tickable sounds, then posts ClientTickEvent END.
     */
    public void tickClient() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.m_86600_();
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
