/*
 * Drinkable serum item. When a ServerPlayer finishes it, the item sets HAS_WAYBIG_SERUM, adds one
 * to the evsavex:skill_points integer, grants the waybig_use advancement and sends a
 * SyncWaybigHudPacket. m_7203_ uses the same seven-flag hasAnySerum check as the other serums.
 * Completion trades one item for an EMPTY_SERUM stack.
 */
package com.evsavex.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class WaybigSerumItem extends Item {

    /**
     * SpectralSerumItem and SuperSerumItem also read this key in their own checks.
     */
    public static final String HAS_WAYBIG_SERUM = "evsavex:has_waybig_serum";

    public WaybigSerumItem(Properties properties) {
        super(properties);
    }

    @Override
    public net.minecraft.world.item.UseAnim m_6164_(ItemStack stack) {
        return net.minecraft.world.item.UseAnim.DRINK;
    }

    @Override
    public int m_8105_(ItemStack stack) {
        return 32;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The flag check runs only when m_5776_ is false; on the other side the call always
        // reaches m_6672_.
        if (!level.m_5776_() && hasAnySerum(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    private static boolean hasAnySerum(Player player) {
        // Checks this item's own flag plus six others; the super and spectral keys come from those
        // classes' constants, the rest are literal strings.
        return player.getPersistentData().m_128471_(HAS_WAYBIG_SERUM)
                || player.getPersistentData().m_128471_("evsavex:has_icarus_serum")
                || player.getPersistentData().m_128471_("evsavex:has_ender_serum")
                || player.getPersistentData().m_128471_(SuperSerumItem.HAS_SUPER_SERUM)
                || player.getPersistentData().m_128471_(SpectralSerumItem.HAS_SPECTRAL_SERUM)
                || player.getPersistentData().m_128471_("evsavex:has_mimic_serum")
                || player.getPersistentData().m_128471_("evsavex:has_infernal_serum");
    }

    @Override
    public net.minecraft.world.item.ItemStack m_5922_(net.minecraft.world.item.ItemStack stack, net.minecraft.world.level.Level level, net.minecraft.world.entity.LivingEntity entity) {
        // Flag, points, advancement and packet are limited to a ServerPlayer; other entities only
        // lose the item below.
        if (!level.m_5776_() && entity instanceof net.minecraft.server.level.ServerPlayer player) {
            player.getPersistentData().m_128379_(HAS_WAYBIG_SERUM, true);

            // Give 1 skill point
            int pts = player.getPersistentData().m_128451_("evsavex:skill_points");
            // Writes back the value read just above plus one, so a player at 3 points ends with 4.
            player.getPersistentData().m_128405_("evsavex:skill_points", pts + 1);

            com.evsavex.AdvancementHelper.grant(player, "waybig_use");

            com.evsavex.network.ModPackets.CHANNEL.send(net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> player), new com.evsavex.network.SyncWaybigHudPacket());
        }
        // One item is consumed on both sides and for any entity. An emptied stack is replaced by
        // the empty serum; otherwise the empty serum goes to the inventory, or to m_36176_ when
        // m_36054_ returns false.
        stack.m_41774_(1);
        net.minecraft.world.item.ItemStack emptySerum = new net.minecraft.world.item.ItemStack(com.evsavex.ModItems.EMPTY_SERUM.get());
        if (stack.m_41619_()) {
            return emptySerum;
        } else {
            if (entity instanceof net.minecraft.world.entity.player.Player player && !player.m_150109_().m_36054_(emptySerum)) {
                player.m_36176_(emptySerum, false);
            }
            return stack;
        }
    }
}
