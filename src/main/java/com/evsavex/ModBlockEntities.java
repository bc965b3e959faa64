/*
 * Sets up a deferred register of block entity types in the evsavex namespace and adds two entries
 * to it. Each entry is built from its block entity's constructor and the matching block from
 * ModBlocks. The entries only come into being once BLOCK_ENTITIES is registered on the mod event
 * bus.
 */
package com.evsavex;

import com.evsavex.block.entity.CentrifugeBlockEntity;
import com.evsavex.block.entity.GenesisEngineBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * ModBlockEntities
 *
 * Registers BlockEntityType for tile entities (block entities that store data
 * or process over time).
 */
public class ModBlockEntities {

    /**
     * This field must be declared first. CENTRIFUGE and GENESIS_ENGINE call register on it while
     * they are being set up, so moving it below them would make that call run on a null field.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "evsavex");

    /**
     * The id centrifuge ties this type to ModBlocks.CENTRIFUGE. That block is read inside the
     * supplier, so it is looked up only when the registry runs and not when the class loads.
     */
    public static final RegistryObject<BlockEntityType<CentrifugeBlockEntity>> CENTRIFUGE =
            BLOCK_ENTITIES.register("centrifuge",
                    () -> BlockEntityType.Builder.m_155273_(
                            CentrifugeBlockEntity::new,
                            ModBlocks.CENTRIFUGE.get()
                    ).m_58966_(null));

    /**
     * Works the same way as CENTRIFUGE, but is tied to ModBlocks.GENESIS_ENGINE.
     */
    public static final RegistryObject<BlockEntityType<GenesisEngineBlockEntity>> GENESIS_ENGINE =
            BLOCK_ENTITIES.register("genesis_engine",
                    () -> BlockEntityType.Builder.m_155273_(
                            GenesisEngineBlockEntity::new,
                            ModBlocks.GENESIS_ENGINE.get()
                    ).m_58966_(null));
}
