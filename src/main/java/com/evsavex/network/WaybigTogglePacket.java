/*
 * Switches a player between normal (mode 0), giant (mode 1) and shrunk (mode 2) on request, and
 * keeps attribute modifiers and persistent data in step. handle checks the serum flag, the unlock
 * bits and the cooldown, then calls startGiant, startShrunk, stopSize or stopSizeSilent. The start
 * methods and stopSize write their keys and send a SetWaybigPacket to that player; stopSizeSilent
 * sends nothing. Fixed UUIDs let addModifier replace modifiers and let removeAllModifiers strip
 * them by id.
 */
package com.evsavex.network;

import com.evsavex.AdvancementHelper;
import com.evsavex.WaybigSkillHelper;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client→Server: action 1 toggles enlarge, action 2 toggles shrink. */
public class WaybigTogglePacket {

    /**
     * Fixed ids let a later call find each modifier again. The two health ids are kept separate so
     * the giant and shrunk health changes can be removed independently.
     */
    public static final UUID SPEED_UUID        = UUID.fromString("4b7e9a2c-d8f1-4a3e-9c5b-2d7f8e1a6b4c");
    public static final UUID STEP_UUID         = UUID.fromString("7c3f1e9b-a2d4-4b8e-8c6f-3e1a9b5d2f7c");
    public static final UUID HEALTH_GIANT_UUID = UUID.fromString("3a7b4c2d-1e5f-4a8b-9c6d-2f3e7a1b5c8d");
    public static final UUID HEALTH_SHRUNK_UUID= UUID.fromString("8d5c2b1a-3f7e-4c9b-8a2d-5e1f6b3c7a9d");
    public static final UUID ATTACK_SPD_UUID   = UUID.fromString("2c8d5a3b-7f1e-4b9c-6a5d-8e2f3c1b7a4d");
    public static final UUID BLOCK_REACH_UUID  = UUID.fromString("5a3d8c1b-2e7f-4c8a-9b3d-1f5e6c2b8a4d");
    public static final UUID ENTITY_REACH_UUID = UUID.fromString("1b7d3c8a-5f2e-4b9c-8a6d-3e4f2c1b5a7d");

    // Speed: giant movement boost
    private static final AttributeModifier SPEED_MOD = new AttributeModifier(
            SPEED_UUID, "waybig_speed", 4.0, AttributeModifier.Operation.MULTIPLY_TOTAL);
    // Step height: +2.4 blocks
    private static final AttributeModifier STEP_MOD = new AttributeModifier(
            STEP_UUID, "waybig_step", 2.4, AttributeModifier.Operation.ADDITION);

    /**
     * MULTIPLY_TOTAL scales the final attribute by one plus the amount, so this halves attack
     * speed, and SPEED_MOD's 4.0 makes movement speed five times its value.
     */
    private static final AttributeModifier ATTACK_SPD_MOD = new AttributeModifier(
            ATTACK_SPD_UUID, "waybig_attack_speed", -0.5, AttributeModifier.Operation.MULTIPLY_TOTAL);

    // Shrunk: block reach reduced by 2.25
    private static final AttributeModifier BLOCK_REACH_MOD = new AttributeModifier(
            BLOCK_REACH_UUID, "waybig_block_reach", -2.25, AttributeModifier.Operation.ADDITION);

    // Shrunk: entity reach reduced by 1.5
    private static final AttributeModifier ENTITY_REACH_MOD = new AttributeModifier(
            ENTITY_REACH_UUID, "waybig_entity_reach", -1.5, AttributeModifier.Operation.ADDITION);

    /**
     * Only 1 and 2 have effects in handle; any other value is decoded and then does nothing.
     */
    private final int action;

    public WaybigTogglePacket(int action) { this.action = action; }

    public static void encode(WaybigTogglePacket p, FriendlyByteBuf b) {
        b.writeInt(p.action);
    }

    public static WaybigTogglePacket decode(FriendlyByteBuf b) {
        return new WaybigTogglePacket(b.readInt());
    }

    public static void handle(WaybigTogglePacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            if (!player.getPersistentData().m_128471_("evsavex:has_waybig_serum")) return;
            int mode = player.getPersistentData().m_128451_("evsavex:waybig_mode");
            // now falls back to 0 when m_20194_ returns null, so any positive stored cooldown end
            // blocks activation.
            long now = player.m_20194_() != null ? player.m_20194_().m_129783_().m_46467_() : 0L;
            long cooldownEnd = player.getPersistentData().m_128454_("evsavex:waybig_cooldown_end");

            // Requesting the mode already active turns it off through stopSize, with no unlock or
            // cooldown check. Requesting any other mode starts it only after those checks pass.
            if (p.action == 1) { // enlarge toggle
                if (mode == 1) {
                    stopSize(player, now); // toggle off
                } else {
                    // bitCount counts the set bits in the unlock mask, so a mask of 0b1011 gives
                    // three levels, and any single bit is enough to allow activation.
                    if (Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_enlarge_unlocks")) < 1) return;
                    if (now < cooldownEnd) return;
                    // Switching straight from shrunk keeps the old endurance. For example, shrunk
                    // at 40 yields 40 here; startGiant then resets it to 100 and the line after
                    // restores 40. From mode 0, the -1 sentinel leaves the fresh 100 in place.
                    float carryEndurance = (mode == 2) ? player.getPersistentData().m_128457_("evsavex:waybig_endurance") : -1f;
                    // The silent stop must run before startGiant, because startGiant does not
                    // remove the shrunk health and reach modifiers itself. It also skips the
                    // cooldown, so a direct switch starts none.
                    if (mode == 2) stopSizeSilent(player);
                    startGiant(player, now);
                    if (carryEndurance >= 0) player.getPersistentData().m_128350_("evsavex:waybig_endurance", carryEndurance);
                }
            } else if (p.action == 2) { // shrink toggle
                if (mode == 2) {
                    stopSize(player, now); // toggle off
                } else {
                    if (Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_shrink_unlocks")) < 1) return;
                    if (now < cooldownEnd) return;
                    float carryEndurance = (mode == 1) ? player.getPersistentData().m_128457_("evsavex:waybig_endurance") : -1f;
                    if (mode == 1) stopSizeSilent(player);
                    startShrunk(player, now);
                    if (carryEndurance >= 0) player.getPersistentData().m_128350_("evsavex:waybig_endurance", carryEndurance);
                }
            }
        });
        ctx.get().setPacketHandled(true);
    }

    /**
     * Sets mode 1, endurance 100 and the active flag, applies speed, step, attack speed and a
     * health bonus, and sends this player the scale from WaybigSkillHelper.getEnlargeScale.
     */
    public static void startGiant(ServerPlayer player, long now) {
        // Levels are the number of set enlarge unlock bits. The same count sets the health bonus
        // at two per level, so three bits give +6 max health.
        int enlargeLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_enlarge_unlocks"));
        float scale = WaybigSkillHelper.getEnlargeScale(enlargeLevels);

        player.getPersistentData().m_128405_("evsavex:waybig_mode", 1);
        player.getPersistentData().m_128350_("evsavex:waybig_endurance", 100f);
        player.getPersistentData().m_128379_("evsavex:waybig_active", true);

        // Increase movement speed for giants
        addModifier(player.m_21051_(Attributes.f_22279_), SPEED_UUID, SPEED_MOD);
        addModifier(player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_UUID, STEP_MOD);
        // Reduce attack speed (add negative modifier)
        addModifier(player.m_21051_(Attributes.f_22283_), ATTACK_SPD_UUID, ATTACK_SPD_MOD);

        // Health scaling with size level
        addModifier(player.m_21051_(Attributes.f_22276_), HEALTH_GIANT_UUID,
                new AttributeModifier(HEALTH_GIANT_UUID, "waybig_health_giant",
                        enlargeLevels * 2.0, AttributeModifier.Operation.ADDITION));

        player.m_6210_();
        AdvancementHelper.grant(player, "waybig_enlarge");
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SetWaybigPacket(1, scale));
    }

    /**
     * Sets mode 2, endurance 100 and the active flag to false, strips the giant speed and step
     * boosts, lowers max health and reach, and sends the scale from getShrinkScale.
     */
    public static void startShrunk(ServerPlayer player, long now) {
        int shrinkLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_shrink_unlocks"));
        int enduranceLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_endurance_unlocks"));
        float scale = WaybigSkillHelper.getShrinkScale(shrinkLevels);

        player.getPersistentData().m_128405_("evsavex:waybig_mode", 2);
        player.getPersistentData().m_128350_("evsavex:waybig_endurance", 100f);
        player.getPersistentData().m_128379_("evsavex:waybig_active", false);

        // Remove speed/step boosts when shrunk
        removeModifier(player.m_21051_(Attributes.f_22279_), SPEED_UUID);
        removeModifier(player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_UUID);

        // Health scales with endurance upgrades
        double healthMod = (enduranceLevels * 2.0) - 10.0; // base 5=10hp, lv3=16hp, lv10=30hp
        // healthMod ranges from -10 with no endurance bits up to +10 at ten bits; three bits give
        // -4.
        addModifier(player.m_21051_(Attributes.f_22276_), HEALTH_SHRUNK_UUID,
                new AttributeModifier(HEALTH_SHRUNK_UUID, "waybig_health_shrunk",
                        healthMod, AttributeModifier.Operation.ADDITION));
        // Clamp current health to new max so hearts display correctly
        float newMax = (float) player.m_21133_(Attributes.f_22276_);
        // This runs after the health modifier is added, so newMax already includes the reduction;
        // current health of 20 against a new max of 10 is cut to 10.
        if (player.m_21223_() > newMax) player.m_21153_(newMax);

        // Reduce reach so you interact at scaled distance
        addModifier(player.m_21051_(ForgeMod.BLOCK_REACH.get()), BLOCK_REACH_UUID, BLOCK_REACH_MOD);
        addModifier(player.m_21051_(ForgeMod.ENTITY_REACH.get()), ENTITY_REACH_UUID, ENTITY_REACH_MOD);

        player.m_6210_();
        AdvancementHelper.grant(player, "waybig_shrink");
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SetWaybigPacket(2, scale));
    }

    /**
     * Ends either mode and starts the cooldown. cooldown_end becomes now plus getCooldownTicks for
     * the set cooldown unlock bits, so now 1000 with 600 ticks gives 1600, and handle refuses any
     * start while now is below that.
     */
    public static void stopSize(ServerPlayer player, long now) {
        int cooldownLevels = Integer.bitCount(player.getPersistentData().m_128451_("evsavex:waybig_cooldown_unlocks"));
        long cooldown = WaybigSkillHelper.getCooldownTicks(cooldownLevels);

        player.getPersistentData().m_128405_("evsavex:waybig_mode", 0);
        player.getPersistentData().m_128356_("evsavex:waybig_cooldown_end", now + cooldown);
        player.getPersistentData().m_128379_("evsavex:waybig_active", false);

        removeAllModifiers(player);
        player.m_6210_();
        ModPackets.CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new SetWaybigPacket(0, 1.0f, (int)cooldown));
    }

    /** Stop size without triggering cooldown (used when switching modes). */
    private static void stopSizeSilent(ServerPlayer player) {
        // Leaves cooldown_end and endurance untouched and sends no packet, relying on the start
        // call that follows to update the client.
        player.getPersistentData().m_128405_("evsavex:waybig_mode", 0);
        player.getPersistentData().m_128379_("evsavex:waybig_active", false);
        removeAllModifiers(player);
        player.m_6210_();
    }

    private static void removeAllModifiers(ServerPlayer player) {
        removeModifier(player.m_21051_(Attributes.f_22279_), SPEED_UUID);
        removeModifier(player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_UUID);
        removeModifier(player.m_21051_(Attributes.f_22283_), ATTACK_SPD_UUID);
        removeModifier(player.m_21051_(Attributes.f_22276_), HEALTH_GIANT_UUID);
        removeModifier(player.m_21051_(Attributes.f_22276_), HEALTH_SHRUNK_UUID);
        removeModifier(player.m_21051_(ForgeMod.BLOCK_REACH.get()), BLOCK_REACH_UUID);
        removeModifier(player.m_21051_(ForgeMod.ENTITY_REACH.get()), ENTITY_REACH_UUID);
    }

    /**
     * A null attribute is skipped. Replacing by id rather than stacking means repeated starts or
     * reapply calls leave one modifier per UUID, and a rebuilt health modifier takes the new level
     * count.
     */
    private static void addModifier(AttributeInstance attr, UUID uuid, AttributeModifier mod) {
        if (attr == null) return;
        // Remove an existing modifier first to avoid an "already applied" crash
        if (attr.m_22111_(uuid) != null) attr.m_22120_(uuid);
        attr.m_22118_(mod);
    }

    private static void removeModifier(AttributeInstance attr, UUID uuid) {
        if (attr != null) attr.m_22120_(uuid);
    }

    /** Re-adds the giant-mode speed, step and attack speed modifiers if the player is in giant mode. */
    public static void reapplyAttributes(ServerPlayer player) {
        // Only mode 1 is handled here; the health bonuses and the shrunk reach modifiers are not
        // re-added.
        int mode = player.getPersistentData().m_128451_("evsavex:waybig_mode");
        if (mode == 1) {
            addModifier(player.m_21051_(Attributes.f_22279_), SPEED_UUID, SPEED_MOD);
            addModifier(player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get()), STEP_UUID, STEP_MOD);
            addModifier(player.m_21051_(Attributes.f_22283_), ATTACK_SPD_UUID, ATTACK_SPD_MOD);
        }
    }
}
