/* Stand-in for the host's BlockTags: the wood-family block tags the mod reads; Blocks fills their member sets. */
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BlockTags {
    public static final TagKey<Block> f_13106_ = create("logs");
    public static final TagKey<Block> f_13090_ = create("planks");
    public static final TagKey<Block> f_13097_ = create("wooden_slabs");
    public static final TagKey<Block> f_13096_ = create("wooden_stairs");
    public static final TagKey<Block> f_13098_ = create("wooden_fences");
    public static final TagKey<Block> f_13095_ = create("wooden_doors");
    public static final TagKey<Block> f_13102_ = create("wooden_trapdoors");

    private static TagKey<Block> create(String name) {
        return new TagKey<>(new ResourceLocation("minecraft", name));
    }
}
