package com.evsavex.item;

import net.minecraft.world.entity.EquipmentSlot;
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

    /**
     * Keeps the glide going each tick.
     */
    @Override
    public boolean elytraFlightTick(ItemStack stack, LivingEntity entity, int flightTicks) {
        return true;
    }

    /**
     * Worn in the chest slot.
     */
    @Override
    public EquipmentSlot getEquipmentSlot(ItemStack stack) {
        return EquipmentSlot.CHEST;
    }
}
