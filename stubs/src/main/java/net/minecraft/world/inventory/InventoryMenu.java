/*
 * Stand-in for the host's InventoryMenu: the player's own menu, its first slots in the host's order:
 * the 2x2 crafting grid's result and grid (0-4, kept as plain slots: nothing here crafts) and the
 * armor (5-8, head to feet); the inventory's other slots are not kept, as nothing calls them. An
 * armor slot takes a stack only when its item's equipment slot is that slot; this is how a player
 * puts an item on. Shift-click is not kept: nothing calls it.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class InventoryMenu extends AbstractContainerMenu {
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    public InventoryMenu(Inventory inventory) {
        super(null, 0);
        SimpleContainer crafting = new SimpleContainer(5);
        m_38897_(new Slot(crafting, 0, 154, 28));
        for (int i = 1; i < 5; i++) m_38897_(new Slot(crafting, i, 98 + (i - 1) % 2 * 18, 18 + (i - 1) / 2 * 18));
        for (int i = 0; i < 4; i++) {
            EquipmentSlot armor = ARMOR[i];
            m_38897_(new Slot(inventory, Inventory.ARMOR_START + 3 - i, 8, 8 + i * 18) {
                @Override
                public boolean mayPlace(ItemStack stack) {
                    return stack.m_41720_().getEquipmentSlot(stack) == armor;
                }
            });
        }
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        throw new UnsupportedOperationException("shift-click in the player's own menu is not kept");
    }

    /** stillValid: the player's own menu always is. */
    @Override
    public boolean m_6875_(Player player) {
        return true;
    }
}
