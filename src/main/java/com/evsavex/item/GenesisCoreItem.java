package com.evsavex.item;

import com.evsavex.client.GenesisCoreBEWLR;

import java.util.function.Consumer;

import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.world.item.Item;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * The Genesis Core. It has no use of its own; in hand and inventory it is drawn by
 * GenesisCoreBEWLR, the same way NoviceWandItem hands out its renderer.
 */
public class GenesisCoreItem extends Item {

    public GenesisCoreItem(Properties props) {
        super(props);
    }

    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            private GenesisCoreBEWLR renderer;

            @Override
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                if (renderer == null) renderer = new GenesisCoreBEWLR();
                return renderer;
            }
        });
    }
}
