/* Stand-in for the host's FluidTags: the water and lava tags, holding those fluid states. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FluidState;

public class FluidTags {
    public static final TagKey<FluidState> f_13131_ = new TagKey<>(new ResourceLocation("minecraft", "water"));
    public static final TagKey<FluidState> f_13132_ = new TagKey<>(new ResourceLocation("minecraft", "lava"));

    static {
        f_13131_.members.add(FluidState.WATER);
        f_13132_.members.add(FluidState.LAVA);
    }
}
