/*
 * Renders the mod's entities, its Genesis Engine block entity, its custom item renderers and its
 * player layers, and asserts that vertices come out. The output is read from a counting
 * BufferSource or from the Tesselator's recorded draws. modVertices counts only vertices whose
 * texture lies outside the vanilla texture folder, so vanilla geometry drawn alongside cannot make
 * a test pass. Entities are spawned on the server and looked up in the client level by id, so
 * rendering works on the client's copy. The reset clears the block position on the client level
 * and the serum HUD.
 */
package com.evsavex.client;

import static com.evsavex.client.ClientPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.network.*;

import com.mojang.blaze3d.vertex.*;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.*;
import net.minecraft.client.renderer.*;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.*;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.Launcher;
import org.junit.jupiter.api.*;

/** Every renderer, model and layer the mod registers, run into a counting buffer source. */
class RenderersTest {
    /**
     * One packed light value passed to every render call in the file.
     */
    private static final int LIGHT = 0xF000F0;
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;
    private final BlockPos pos = new BlockPos(2, 64, 2);

    @AfterEach
    void reset() {
        game.clientLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        toClient(new ClearSerumHudPacket());
    }

    /** The vertices written with the mod's own textures (its files, its dynamic textures) or none. */
    private static int modVertices(MultiBufferSource.BufferSource buffers) {
        // String.valueOf turns a null texture into "null", which lacks the vanilla prefix, so
        // untextured render types count as the mod's own.
        return buffers.getRenderTypes().stream().filter(t -> !String.valueOf(t.getTexture()).startsWith("minecraft:textures/"))
                .mapToInt(buffers::getVertexCount).sum();
    }

    /** The client's copy of an entity of the type spawned on the server at 1 64 1. */
    private Entity spawned(EntityType<?> type) {
        Entity e = type.m_20615_(game.serverLevel);
        e.m_6021_(1, 64, 1);
        game.serverLevel.m_7967_(e);
        // The lookup uses the id of the server's entity, so it finds the copy the client level
        // holds under that same id.
        return game.clientLevel.m_6815_(e.m_19879_());
    }

    private MultiBufferSource.BufferSource renderEntity(Entity e) {
        // A fresh buffer source for each call keeps one entity's vertex counts apart from the
        // next.
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        mc.m_91290_().m_114384_(e, 0, 0, 0, 0f, 0f, new PoseStack(), buffers, LIGHT);
        return buffers;
    }

    @Test
    void eachEntityRendererDrawsItsEntityFromTheModsTextures() {
        for (EntityType<?> type : List.of(ModEntities.MJOLNIR.get(), ModEntities.THROWN_MJOLNIR.get(),
                ModEntities.STORM_BREAKER.get(), ModEntities.THROWN_STORM_BREAKER.get(), ModEntities.FIREBALL.get())) {
            // The entity type is the failure message, naming the renderer that drew nothing.
            assertTrue(modVertices(renderEntity(spawned(type))) > 0, String.valueOf(type));
        }
        assertEquals(0, renderEntity(spawned(ModEntities.WARD.get())).getTotalVertexCount()); // no corners yet: nothing to draw
        // Compared with the bare spawned ward above, the ward that castWard returns must draw
        // vertices with the mod's textures.
        assertTrue(modVertices(renderEntity(castWard(0, 0))) > 0);
    }

    @Test
    void theGenesisEngineAndTheItemRenderersDraw() {
        game.clientLevel.m_7731_(pos, ModBlocks.GENESIS_ENGINE.get().m_49966_(), 3);
        // The recorded draws are cleared first, so the sum counts only what this renderer submits;
        // the double cast drops the wildcard so the renderer accepts a plain BlockEntity.
        Tesselator.DRAWS.clear();
        ((BlockEntityRenderer<BlockEntity>) (BlockEntityRenderer<?>) mc.m_167982_().getRenderers().get(ModBlockEntities.GENESIS_ENGINE.get()))
                .m_6922_(game.clientLevel.m_7702_(pos), 0f, new PoseStack(), new MultiBufferSource.BufferSource(), LIGHT, 0);
        assertTrue(Tesselator.DRAWS.stream().mapToInt(Tesselator.Draw::vertexCount).sum() > 0);

        for (Item item : List.of(ModItems.MJOLNIR.get(), ModItems.STORM_BREAKER.get(), ModItems.NOVICE_WAND.get(), ModItems.GENESIS_CORE.get())) {
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            Tesselator.DRAWS.clear();
            // The consumer receives the item's client extensions and calls the custom renderer at
            // once, so the drawing happens inside initializeClient.
            item.initializeClient((Consumer<IClientItemExtensions>) e -> e.getCustomRenderer().m_108829_(new ItemStack(item),
                    ItemDisplayContext.FIRST_PERSON_RIGHT_HAND, new PoseStack(), buffers, LIGHT, 0));
            // Some renderers write to the buffers and others submit straight to the Tesselator, so
            // the two counts are added together.
            assertTrue(buffers.getTotalVertexCount() + Tesselator.DRAWS.stream().mapToInt(Tesselator.Draw::vertexCount).sum() > 0, String.valueOf(item));
        }
    }

    @Test
    void playerLayersDrawWingsAndGlowOnlyWithTheirSerumAndArcsFromThePacketAreDrawn() {
        // With no serum synced, the local player draws no vertices with the mod's textures.
        assertEquals(0, modVertices(renderEntity(game.localPlayer)));
        toClient(new SyncStaminaPacket(100f, 0, false));
        toClient(new SyncInfernalPacket(true, true, true));
        mc.tickClient(); // an active ability lights the flames at once
        MultiBufferSource.BufferSource layered = renderEntity(game.localPlayer);
        // Only render types that actually received vertices are listed, so types that were
        // requested but left empty do not count.
        List<String> textures = layered.getRenderTypes().stream().filter(t -> layered.getVertexCount(t) > 0)
                .map(t -> String.valueOf(t.getTexture())).toList();
        assertTrue(textures.contains("evsavex:textures/entity/icarus_wings.png"), textures.toString());
        assertTrue(textures.stream().anyMatch(t -> t.contains("infernal")), textures.toString());

        toClient(new LightningArcPacket(0, 65, 0, 5, 65, 5));
        MultiBufferSource.BufferSource shared = mc.m_91269_().m_110104_();
        // The arc goes into the shared buffer source from the game's render buffers, not a fresh
        // one. It is cleared before the event so only the arc is counted, and cleared again
        // afterwards so no vertices carry over.
        shared.clear();
        MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS,
                new PoseStack(), 0f, new Camera(game.localPlayer.m_20299_(0f))));
        assertTrue(shared.getVertexCount(RenderType.m_110502_()) > 0);
        shared.clear();
    }
}
