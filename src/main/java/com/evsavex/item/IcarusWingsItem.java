package com.evsavex.item;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class IcarusWingsItem extends Item {

    public IcarusWingsItem(Properties properties) {
        super(properties);
    }

    /**
     * Lets the wings be used for elytra flight.
     */
    @Override
    public boolean canElytraFly(ItemStack stack, LivingEntity entity) {
        // Returns true for every stack and wearer, so no durability or state check limits flight.
        return true;
    }
}
