/*
 * Stateless Tier shared by all five Uru tools, with fixed numeric values and URU_INGOT as its
 * ingredient.
 */
package com.evsavex.item;

import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;

public class UruTier implements Tier {
    /**
     * Single shared instance passed to each Uru tool constructor; the class holds no fields, so
     * sharing it is harmless.
     */
    public static final UruTier INSTANCE = new UruTier();

    @Override
    public int m_6609_() { return 0; }

    @Override
    public float m_6624_() { return 9.0F; }

    @Override
    public float m_6631_() { return 11.0F; }

    @Override
    public int m_6604_() { return 4; }

    @Override
    public int m_6601_() { return 15; }

    @Override
    public Ingredient m_6282_() {
        return Ingredient.m_43929_(com.evsavex.ModItems.URU_INGOT.get());
    }
}
