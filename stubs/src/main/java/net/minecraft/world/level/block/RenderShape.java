/* Stand-in for the host's RenderShape: how a block is drawn (this stand-in draws nothing; the value is kept). */
package net.minecraft.world.level.block;

public enum RenderShape {
    INVISIBLE,
    MODEL
}
