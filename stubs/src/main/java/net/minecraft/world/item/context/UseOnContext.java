/*
 * Stand-in for the host's UseOnContext: who used which stack, with which hand, on which block face.
 */
package net.minecraft.world.item.context;

import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class UseOnContext {
    protected final Level level;
    protected final Player player;
    protected final InteractionHand hand;
    protected final ItemStack stack;
    protected final BlockHitResult hit;

    protected UseOnContext(Level level, Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.hit = hit;
    }

    /** getHorizontalDirection: the way the player faces, north without a player. */
    public Direction m_8125_() {
        if (player == null) return Direction.NORTH;
        // A yaw of 0 faces +z (south); each quarter turn clockwise goes west, north, east.
        int quarter = (int) Math.floor(player.m_146908_() / 90.0 + 0.5) & 3;
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }
}
