/*
 * Stand-in for the host's Items: the game's own items that the mod names. Each is created here
 * and registered in ForgeRegistries.ITEMS as "minecraft:<name>". The callers name two of them (the
 * centrifuge's enchanted golden apple and the Genesis Engine's ender pearl fuel); the others, used
 * only as screen icons, are named by their field. Coal and shears are kept for the player's part.
 */
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public class Items {
    /** The item of the empty stack (plumbing). */
    public static final Item AIR = register("air", new Item(new Item.Properties()));

    /** Enchanted golden apple. */
    public static final Item f_42437_ = register("enchanted_golden_apple", new Item(new Item.Properties()));
    /** Ender pearl. */
    public static final Item f_42584_ = register("ender_pearl", new Item(new Item.Properties().m_41487_(16)));

    /** Coal and shears: named by no caller; kept (readable names) so a player can fuel a machine and shear. */
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item SHEARS = register("shears", new ShearsItem(new Item.Properties().m_41503_(238)));

    public static final Item f_42528_ = register("f_42528_", new Item(new Item.Properties()));
    public static final Item f_42542_ = register("f_42542_", new Item(new Item.Properties()));
    public static final Item f_42545_ = register("f_42545_", new Item(new Item.Properties()));
    public static final Item f_42592_ = register("f_42592_", new Item(new Item.Properties()));
    public static final Item f_42714_ = register("f_42714_", new Item(new Item.Properties()));
    public static final Item f_42741_ = register("f_42741_", new Item(new Item.Properties()));

    private static Item register(String name, Item item) {
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
