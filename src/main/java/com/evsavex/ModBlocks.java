/*
 * Registers the mod's blocks through one deferred register in the evsavex namespace. Each block is
 * created by a lazy supplier that copies a vanilla block's properties and then overrides some of
 * them. The flower, centrifuge and engine use the mod's own classes, while the four ores and two
 * storage blocks are plain Block instances. The Centrifuge's light function reads
 * CentrifugeBlock.LIT from each state, so it expects that property on every state of that block.
 * ModBlockEntities calls get() on CENTRIFUGE and GENESIS_ENGINE in its own suppliers, so these ids
 * must be registered before those block entity types are built.
 */
package com.evsavex;

import com.evsavex.block.CentrifugeBlock;
import com.evsavex.block.GenesisEngineBlock;
import com.evsavex.block.GloriousFlowerBlock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * ModBlocks
 *
 * Registers all mod blocks.
 * - Glorious Flower: faint constant glow
 * - Centrifuge: glows while lit
 * - Genesis Engine
 * - Uru and Vibranium ores and storage blocks
 */
public class ModBlocks {

    /**
     * All blocks live in the evsavex namespace. Calling get() on any of these
     * RegistryObjects before registration runs fails.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "evsavex");

    // ── Glorious Flower ──
    public static final RegistryObject<Block> GLORIOUS_FLOWER =
            BLOCKS.register("glorious_flower",
                    () -> new GloriousFlowerBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50111_)
                                    .m_60953_(state -> 4)   // faint glow
                    )
            );

    // ── Centrifuge ──
    // Emits light level 8 while lit.
    public static final RegistryObject<Block> CENTRIFUGE =
            BLOCKS.register("centrifuge",
                    () -> new CentrifugeBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                                    .m_60913_(5.0f, 6.0f)
                                    .m_60918_(SoundType.f_56743_)
                                    .m_60999_()
                                    .m_60953_(state -> state.m_61143_(CentrifugeBlock.LIT) ? 8 : 0)
                    )
            );

    // ── Genesis Engine ──
    public static final RegistryObject<Block> GENESIS_ENGINE =
            BLOCKS.register("genesis_engine",
                    () -> new GenesisEngineBlock(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)
                                    .m_60913_(50.0f, 1200.0f)
                                    .m_60918_(SoundType.f_56743_)
                                    .m_60999_()
                                    .m_60953_(state -> 10)
                                    .m_60955_()
                    )
            );

    // ── Uru Ore ──
    public static final RegistryObject<Block> URU_ORE =
            BLOCKS.register("uru_ore",
                    () -> new Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50089_)
                                    .m_60913_(60.0f, 60.0f)
                                    .m_60918_(SoundType.f_56742_)
                                    .m_60999_()
                    )
            );

    /**
     * Deepslate form of URU_ORE. It copies a different vanilla base and uses a different sound.
     * Its first m_60913_ argument is 67.5 instead of the plain ore's 60.0, and the second argument
     * stays at 60.0.
     */
    public static final RegistryObject<Block> DEEPSLATE_URU_ORE =
            BLOCKS.register("deepslate_uru_ore",
                    () -> new Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_152474_)
                                    .m_60913_(67.5f, 60.0f)
                                    .m_60918_(SoundType.f_154677_)
                                    .m_60999_()
                    )
            );

    /**
     * Uru storage block. It takes the same pair of numbers (60.0, 60.0) as URU_ORE, but uses the
     * Centrifuge's sound and copies a different vanilla base from the ores.
     */
    public static final RegistryObject<Block> URU_BLOCK =
            BLOCKS.register("uru_block",
                    () -> new Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50721_)
                                    .m_60913_(60.0f, 60.0f)
                                    .m_60918_(SoundType.f_56743_)
                                    .m_60999_()
                    )
            );

    // ── Vibranium Ore ──
    public static final RegistryObject<Block> VIBRANIUM_ORE =
            BLOCKS.register("vibranium_ore",
                    () -> new Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50089_)
                                    .m_60913_(50.0f, 23.0f)
                                    .m_60918_(SoundType.f_56742_)
                                    .m_60999_()
                    )
            );

    /**
     * Deepslate form of VIBRANIUM_ORE. Like DEEPSLATE_URU_ORE, it uses the deepslate base and
     * sound. Its first number rises from 50.0 to 55.0, and it keeps the 23.0 second value shared
     * by all vibranium blocks.
     */
    public static final RegistryObject<Block> DEEPSLATE_VIBRANIUM_ORE =
            BLOCKS.register("deepslate_vibranium_ore",
                    () -> new Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_152474_)
                                    .m_60913_(55.0f, 23.0f)
                                    .m_60918_(SoundType.f_154677_)
                                    .m_60999_()
                    )
            );

    /**
     * Vibranium storage block, with the same pair of numbers (50.0, 23.0) as VIBRANIUM_ORE. It
     * uses the same base and sound as URU_BLOCK, so the two storage blocks differ only in their
     * numbers and id.
     */
    public static final RegistryObject<Block> VIBRANIUM_BLOCK =
            BLOCKS.register("vibranium_block",
                    () -> new Block(
                            BlockBehaviour.Properties.m_60926_(Blocks.f_50721_)
                                    .m_60913_(50.0f, 23.0f)
                                    .m_60918_(SoundType.f_56743_)
                                    .m_60999_()
                    )
            );

}
