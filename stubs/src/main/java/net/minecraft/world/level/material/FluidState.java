/* Stand-in for the host's FluidState: the fluid a block holds (none, or a water or lava source) and its tags. */
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    public static final FluidState EMPTY = new FluidState("empty", false);
    public static final FluidState WATER = new FluidState("water", true);
    public static final FluidState LAVA = new FluidState("lava", true);

    private final String name;
    private final boolean source;

    private FluidState(String name, boolean source) {
        this.name = name;
        this.source = source;
    }

    public boolean isEmpty() { return this == EMPTY; }

    public boolean isSource() { return source; }

    public boolean m_205070_(TagKey<FluidState> tag) { return tag.contains(this); }

    @Override
    public String toString() { return "FluidState[" + name + "]"; }
}
