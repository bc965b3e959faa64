/*
 * Drinkable serum item that tracks a boolean flag under HAS_SPECTRAL_SERUM in the player's
 * persistent data. When m_5776_ is false, m_7203_ asks hasAnySerum about seven serum flags; if any
 * is set it returns m_19100_ without calling m_6672_, otherwise it calls m_6672_ and returns
 * m_19096_. On completion, m_5922_ sets the flag, grants the spectral_use advancement and sends a
 * SyncSpectralHudPacket to that server player. It then trades one item of the stack for an
 * EMPTY_SERUM stack.
 */
package com.evsavex.item;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class SpectralSerumItem extends Item {

    /**
     * SuperSerumItem and WaybigSerumItem also read this key in their own hasAnySerum checks, so
     * renaming it changes their behavior too.
     */
    public static final String HAS_SPECTRAL_SERUM = "evsavex:has_spectral_serum";

    public SpectralSerumItem(Properties properties) {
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
        // The flag check runs only when m_5776_ is false, so on the other side the call always
        // reaches m_6672_.
        if (!level.m_5776_() && hasAnySerum(player)) {
            return InteractionResultHolder.m_19100_(player.m_21120_(hand));
        }
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    /**
     * True when any one of seven flags is set, this item's own included; two keys come from the
     * other serum classes' constants and the rest are literal strings.
     */
    private static boolean hasAnySerum(Player player) {
        return player.getPersistentData().m_128471_(HAS_SPECTRAL_SERUM)
                || player.getPersistentData().m_128471_("evsavex:has_icarus_serum")
                || player.getPersistentData().m_128471_("evsavex:has_ender_serum")
                || player.getPersistentData().m_128471_(SuperSerumItem.HAS_SUPER_SERUM)
                || player.getPersistentData().m_128471_(WaybigSerumItem.HAS_WAYBIG_SERUM)
                || player.getPersistentData().m_128471_("evsavex:has_mimic_serum")
                || player.getPersistentData().m_128471_("evsavex:has_infernal_serum");
    }

    @Override
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        // Only a ServerPlayer gets the flag, the advancement and the packet; any other living
        // entity that finishes the use still loses one item below.
        if (!level.m_5776_() && entity instanceof ServerPlayer serverPlayer) {
            serverPlayer.getPersistentData().m_128379_(HAS_SPECTRAL_SERUM, true);
            com.evsavex.AdvancementHelper.grant(serverPlayer, "spectral_use");
            com.evsavex.network.ModPackets.CHANNEL.send(
                net.minecraftforge.network.PacketDistributor.PLAYER.with(() -> serverPlayer),
                new com.evsavex.network.SyncSpectralHudPacket()
            );
        }
        // One item is removed whatever the side or entity. If that leaves the stack empty, the
        // empty serum is returned as the new stack in its place.
        stack.m_41774_(1);
        ItemStack emptySerum = new ItemStack(com.evsavex.ModItems.EMPTY_SERUM.get());
        if (stack.m_41619_()) {
            return emptySerum;
        } else {
            // When m_36054_ reports the empty serum did not fit in the inventory, it is passed to
            // m_36176_ instead.
            if (entity instanceof Player player && !player.m_150109_().m_36054_(emptySerum)) {
                player.m_36176_(emptySerum, false);
            }
            return stack;
        }
    }
}
