/* Stand-in for the host's Blocks: the vanilla blocks the mod (and the stand-in) use, each with plain properties
 * (hardness, resistance, sound, light, collision) and registered as "minecraft:<name>". */
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.registries.ForgeRegistries;

public class Blocks {
    public static final Block f_50016_ = register("air", new Block(air()));
    /**
     * Stone, cobblestone, deepslate, blackstone, crying obsidian, iron block and netherite block
     * lack the requires-correct-tool flag here, which the game gives them.
     */
    public static final Block f_50069_ = register("stone", new Block(props(1.5F, 6.0F)));
    public static final Block f_50652_ = register("cobblestone", new Block(props(2.0F, 6.0F)));
    public static final Block f_50493_ = register("dirt", new Block(props(0.5F, 0.5F)));
    public static final Block f_50440_ = register("grass_block", new Block(props(0.6F, 0.6F)));
    public static final Block f_50080_ = register("obsidian", new Block(props(50.0F, 1200.0F).m_60999_()));
    public static final Block f_50083_ = register("fire", new BaseFireBlock(passable(props(0.0F, 0.0F).m_60953_(s -> 15))));
    public static final Block f_50450_ = register("magma_block", new Block(props(0.5F, 0.5F).m_60953_(s -> 3)));
    public static final Block f_50134_ = register("netherrack", new Block(props(0.4F, 0.4F)));
    public static final Block f_152550_ = register("deepslate", new Block(props(3.0F, 6.0F).m_60918_(SoundType.f_154677_)));
    public static final Block f_152551_ = register("cobbled_deepslate", new Block(props(3.5F, 6.0F).m_60918_(SoundType.f_154677_)));
    public static final Block f_50730_ = register("blackstone", new Block(props(1.5F, 6.0F)));
    public static final Block f_50470_ = register("crying_obsidian", new Block(props(50.0F, 1200.0F).m_60953_(s -> 10)));
    public static final Block f_50111_ = register("dandelion", new BushBlock(passable(props(0.0F, 0.0F))));
    public static final Block f_50075_ = register("iron_block", new Block(props(5.0F, 6.0F).m_60918_(SoundType.f_56743_)));
    public static final Block f_50089_ = register("diamond_ore", new Block(props(3.0F, 3.0F).m_60999_()));
    public static final Block f_152474_ = register("deepslate_diamond_ore", new Block(props(4.5F, 3.0F).m_60918_(SoundType.f_154677_).m_60999_()));
    /**
     * The game gives the netherite block its own netherite sound, not the metal sound used here.
     */
    public static final Block f_50721_ = register("netherite_block", new Block(props(50.0F, 1200.0F).m_60918_(SoundType.f_56743_)));
    /** Water source (no collision, holds the water fluid). */
    public static final Block WATER = register("water", new Block(water()));
    /** Lava source (no collision, holds the lava fluid, light 15). */
    public static final Block LAVA = register("lava", new Block(lava()));
    public static final Block CHEST = register("chest", new ChestBlock(props(2.5F, 2.5F).m_60955_()));
    /**
     * In the game the oak log is a rotatable pillar block with an axis property and wood sound;
     * this stub's log is a plain block with neither.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(props(2.0F, 2.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(props(2.0F, 3.0F)));

    static {
        // Tag members are added here in code; the game fills tags from data packs instead.
        BlockTags.f_13106_.members.add(OAK_LOG);
        BlockTags.f_13090_.members.add(OAK_PLANKS);
    }

    private static Block register(String name, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", name), block);
        return block;
    }

    private static Properties props(float hardness, float resistance) {
        return new Properties().m_60913_(hardness, resistance);
    }

    /** Walk-through blocks: no collision, not solid, see-through. */
    private static Properties passable(Properties p) {
        p.hasCollision = false;
        p.solid = false;
        p.canOcclude = false;
        return p;
    }

    private static Properties air() {
        Properties p = passable(props(0.0F, 0.0F));
        p.isAir = true;
        return p;
    }

    private static Properties water() {
        Properties p = passable(props(100.0F, 100.0F));
        p.fluid = FluidState.WATER;
        return p;
    }

    private static Properties lava() {
        Properties p = passable(props(100.0F, 100.0F).m_60953_(s -> 15));
        p.fluid = FluidState.LAVA;
        return p;
    }
}
