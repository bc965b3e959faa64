/*
 * Checks that each machine block, once placed, filled and used by the server player, leads to its
 * screen, and that the screen draws how far the craft has run. Both tests go through runAndDraw.
 * It places the block at a fixed position, fills its inventory slots in order, plays the block's
 * use call and ticks the server. It then draws the current screen into a fresh GuiGraphics, whose
 * recorded fills are summed for one colour. The reset after each test puts air back at that
 * position, so the next test starts without a machine.
 */
package com.evsavex.client;

import static org.junit.jupiter.api.Assertions.*;

import com.evsavex.*;
import com.evsavex.block.entity.*;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.*;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.*;
import net.minecraft.world.level.block.*;
import net.minecraft.world.phys.*;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.*;

/** The Centrifuge and Genesis Engine screens open for their menus and draw progress from the menu data. */
class MachineScreensTest {
    private final Launcher game = Game.fresh();
    private final Minecraft mc = game.minecraft;
    private final BlockPos pos = new BlockPos(40, 64, 40);

    @AfterEach
    void reset() {
        mc.m_91152_(null);
        game.serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        game.serverLevel.m_8606_(0, 0, false, false);
    }

    /** Places the machine, right-clicks it as the server player and ticks the server; returns the drawn screen. */
    private GuiGraphics runAndDraw(Block block, int ticks, ItemStack... slots) {
        game.serverLevel.m_7731_(pos, block.m_49966_(), 3);
        // Only two block entity types are handled: anything that is not a CentrifugeBlockEntity is
        // cast to GenesisEngineBlockEntity, so any other block throws ClassCastException here.
        ItemStackHandler inv = game.serverLevel.m_7702_(pos) instanceof CentrifugeBlockEntity c ? c.getInventory()
                : ((GenesisEngineBlockEntity) game.serverLevel.m_7702_(pos)).getInventory();
        // Slots are filled from index 0 in argument order, so the caller's order decides which
        // input lands in which slot.
        for (int i = 0; i < slots.length; i++) inv.setStackInSlot(i, slots[i]);
        block.m_6227_(block.m_49966_(), game.serverLevel, pos, game.serverPlayer, InteractionHand.MAIN_HAND,
                new BlockHitResult(new Vec3(40.5, 64.5, 40.5), Direction.UP, pos, false));
        // The tests pick tick counts that land on an exact fraction of the craft time, such as 100
        // of 200, so the drawn progress is a whole number of pixels.
        for (int i = 0; i < ticks; i++) game.server.tickServer();
        GuiGraphics g = new GuiGraphics();
        mc.f_91080_.m_88315_(g, 0, 0, 0f);
        return g;
    }

    private static long fillsOf(GuiGraphics g, int color) {
        // Sums the widths instead of counting rectangles, so one 7 px fill and seven 1 px fills
        // both give 7.
        return g.fills.stream().filter(f -> f.color() == color).mapToInt(f -> f.x2() - f.x1()).sum();
    }

    @Test
    void centrifugeScreenDrawsCraftProgressFromItsMenu() {
        GuiGraphics g = runAndDraw(ModBlocks.CENTRIFUGE.get(), 100, new ItemStack(Items.COAL),
                new ItemStack(ModItems.H2O_SERUM.get()), new ItemStack(ModItems.AETHERON.get()));
        assertInstanceOf(CentrifugeScreen.class, mc.f_91080_);
        assertEquals(7, fillsOf(g, 0xFF44DD44)); // half of the 14 px arrow after 100 of 200 ticks
    }

    @Test
    void genesisEngineScreenDrawsCraftProgressFromItsMenu() {
        GuiGraphics g = runAndDraw(ModBlocks.GENESIS_ENGINE.get(), 150, new ItemStack(Items.f_42584_),
                new ItemStack(Items.f_42584_), new ItemStack(ModItems.SUPER_SERUM.get()), new ItemStack(ModItems.ENDER_HEART.get()));
        assertInstanceOf(GenesisEngineScreen.class, mc.f_91080_);
        // the shaft fills 2 of 8 rows after 150 of 600 ticks
        assertEquals(2, g.fills.stream().filter(f -> f.color() == 0xFFAA55FF).mapToInt(f -> f.y2() - f.y1()).sum());
    }
}
