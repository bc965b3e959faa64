/*
 * Plays the six skill trees the way their client screens do. Request, unlock and refund packets go
 * through ModPackets.CHANNEL.sendToServer, and the handlers edit NBT keys in the player's
 * persistent data. When a change is accepted, the handler syncs it back into static fields on the
 * matching screen class. Tests set state by writing those keys directly, then read both the data
 * and the screen statics. The statics outlive a test, so emptyTheScreens requests every tree again
 * for a fresh player.
 */
package com.evsavex.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.evsavex.Game;
import com.evsavex.client.EnderSkillTreeScreen;
import com.evsavex.client.InfernalSkillTreeScreen;
import com.evsavex.client.MimicSkillTreeScreen;
import com.evsavex.client.SkillTreeScreen;
import com.evsavex.client.SpectralSkillTreeScreen;
import com.evsavex.client.WaybigSkillTreeScreen;

import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The six skill trees, played as the client's tree screens send their requests. */
class SkillTreesTest {

    private static void send(Object message) {
        ModPackets.CHANNEL.sendToServer(message);
    }

    /**
     * Each answer overwrites its tree's screen statics, so one call after a reset clears all six
     * screens.
     */
    private static void requestAll() {
        send(new RequestSkillTreePacket());
        send(new RequestEnderSkillTreePacket());
        send(new RequestSpectralSkillTreePacket());
        send(new RequestWaybigSkillTreePacket());
        send(new RequestMimicSkillTreePacket());
        send(new RequestInfernalSkillTreePacket());
    }

    /** Puts the screens' synced state back to an empty player's. */
    @AfterEach
    void emptyTheScreens() {
        Game.fresh();
        requestAll();
    }

    @Test
    void eachRequestIsAnsweredWithItsTreeSync() {
        // Every key gets its own value, so each screen field can be matched to the one key it
        // mirrors.
        CompoundTag pd = Game.fresh().serverPlayer.getPersistentData();
        // The general pool of 7 shows on the base and Ender screens, and the infernal pool of 3
        // shows only on the infernal screen.
        pd.putInt("evsavex:skill_points", 7);
        pd.putInt("evsavex:infernal_skill_points", 3);
        pd.putInt("evsavex:speed_unlocks", 0b11);
        pd.putInt("evsavex:flight_ticks", 600);
        pd.putInt("evsavex:ender_mind_unlocks", 0b1);
        pd.putInt("evsavex:ender_points_earned", 2);
        pd.putInt("evsavex:spectral_strength_unlocks", 0b111);
        pd.putInt("evsavex:waybig_cooldown_unlocks", 0b1);
        pd.putInt("evsavex:waybig_size_ticks", 90);
        pd.putInt("evsavex:mimic_ability_unlocks", 0b10);
        pd.putInt("evsavex:mimic_total_kills", 12);
        pd.putInt("evsavex:infernal_wave_unlocks", 0b11111);
        pd.putInt("evsavex:infernal_xp", 250);
        requestAll();

        assertEquals(7, SkillTreeScreen.skillPoints);
        assertEquals(0b11, SkillTreeScreen.spdBits);
        assertEquals(600, SkillTreeScreen.flightTicks);
        assertEquals(7, EnderSkillTreeScreen.skillPoints);
        assertEquals(0b1, EnderSkillTreeScreen.mindBits);
        assertEquals(2, EnderSkillTreeScreen.pointsEarned);
        assertEquals(0b111, SpectralSkillTreeScreen.strengthBits);
        assertEquals(0b1, WaybigSkillTreeScreen.cooldownBits);
        assertEquals(90, WaybigSkillTreeScreen.sizeTicks);
        assertEquals(0b10, MimicSkillTreeScreen.abilityBits);
        assertEquals(12, MimicSkillTreeScreen.totalKills);
        assertEquals(3, InfernalSkillTreeScreen.skillPoints);
        assertEquals(0b11111, InfernalSkillTreeScreen.waveBits);
        assertEquals(250, InfernalSkillTreeScreen.infernalXp);
    }

    @Test
    void unlockNeedsAKnownBranchAnIndexInItAFreeNodeAndThePreviousOne() {
        CompoundTag pd = Game.fresh().serverPlayer.getPersistentData();
        // Fifty points in both pools means no refusal below can come from cost.
        pd.putInt("evsavex:skill_points", 50);
        pd.putInt("evsavex:infernal_skill_points", 50);
        // Mimic slot node 0 is owned, which makes (3, 0) an owned node and lets (3, 1) through
        // later.
        pd.putInt("evsavex:mimic_slot_unlocks", 0b1);
        // Emptying the log of sent messages lets the check below see only what these refused
        // unlocks sent.
        SimpleChannel.SENT.clear();
        // Unknown branches, one per tree.
        send(new UnlockSkillPacket(3, 0));
        send(new UnlockEnderSkillPacket(4, 0));
        send(new UnlockSpectralSkillPacket(0, 0));
        send(new UnlockWaybigSkillPacket(5, 0));
        send(new UnlockMimicSkillPacket(5, 0));
        send(new UnlockInfernalSkillPacket(4, 0));
        // Indices past the branch, a node already owned, and nodes whose previous one is missing.
        send(new UnlockSkillPacket(1, 10));
        send(new UnlockMimicSkillPacket(4, 2));
        send(new UnlockInfernalSkillPacket(3, 10));
        send(new UnlockMimicSkillPacket(3, 0));
        send(new UnlockWaybigSkillPacket(2, 1));
        send(new UnlockSpectralSkillPacket(1, 3));
        send(new UnlockInfernalSkillPacket(1, 1));
        // Both pools and the slot mask are unchanged, and nothing went to the client side, so
        // every refusal left state alone.
        assertEquals(50, pd.getInt("evsavex:skill_points"));
        assertEquals(50, pd.getInt("evsavex:infernal_skill_points"));
        assertEquals(0b1, pd.getInt("evsavex:mimic_slot_unlocks"));
        assertFalse(SimpleChannel.SENT.stream().anyMatch(s -> s.to() == LogicalSide.CLIENT), "a refused unlock synced");

        // In order, each node after the one before it; the infernal wave branch reaches index 19.
        send(new UnlockSkillPacket(2, 0));
        send(new UnlockSkillPacket(2, 1));
        send(new UnlockMimicSkillPacket(3, 1));
        assertEquals(0b11, pd.getInt("evsavex:speed_unlocks"));
        assertEquals(0b11, pd.getInt("evsavex:mimic_slot_unlocks"));
        assertEquals(47, pd.getInt("evsavex:skill_points"));
        assertEquals(0b11, SkillTreeScreen.spdBits);
        // With bits 0 to 18 owned, index 19 is next in order and fills the mask to (1 << 20) - 1.
        // The infernal pool drops from 50 to 49, and the screen sees it.
        pd.putInt("evsavex:infernal_wave_unlocks", (1 << 19) - 1);
        send(new UnlockInfernalSkillPacket(2, 19));
        assertEquals((1 << 20) - 1, pd.getInt("evsavex:infernal_wave_unlocks"));
        assertEquals(49, InfernalSkillTreeScreen.skillPoints);
    }

    @Test
    void eachTreeChargesItsCostFromItsOwnPool() {
        CompoundTag pd = Game.fresh().serverPlayer.getPersistentData();
        // One general point buys an Ender range node, but not a mind node costing 2. The infernal
        // unlock is refused because it does not draw on skill_points.
        pd.putInt("evsavex:skill_points", 1);
        send(new UnlockEnderSkillPacket(3, 0));          // Ender mind costs 2
        send(new UnlockInfernalSkillPacket(1, 0));       // the infernal pool is empty
        assertEquals(0, pd.getInt("evsavex:ender_mind_unlocks"));
        assertEquals(0, pd.getInt("evsavex:infernal_blast_unlocks"));
        // The range node takes the only point, so the Waybig unlock that follows has nothing left.
        send(new UnlockEnderSkillPacket(1, 0));
        assertEquals(0b1, pd.getInt("evsavex:ender_range_unlocks"));
        send(new UnlockWaybigSkillPacket(1, 0));         // no point left
        assertEquals(0, pd.getInt("evsavex:waybig_enlarge_unlocks"));

        // 102 is 2 for the mind node plus 100 for Mimic ability node 1, so the pool ends at
        // exactly 0 and the Mimic screen shows it.
        pd.putInt("evsavex:skill_points", 102);
        send(new UnlockEnderSkillPacket(3, 0));
        assertEquals(0b1, pd.getInt("evsavex:ender_mind_unlocks"));
        send(new UnlockMimicSkillPacket(4, 1));          // ability node 1 without node 0, for 100
        assertEquals(0b10, pd.getInt("evsavex:mimic_ability_unlocks"));
        assertEquals(0, pd.getInt("evsavex:skill_points"));
        assertEquals(0, MimicSkillTreeScreen.skillPoints);

        // The infernal node is paid from infernal_skill_points while skill_points stays at 0.
        pd.putInt("evsavex:infernal_skill_points", 1);
        send(new UnlockInfernalSkillPacket(1, 0));
        assertEquals(0b1, pd.getInt("evsavex:infernal_blast_unlocks"));
        assertEquals(0, pd.getInt("evsavex:infernal_skill_points"));
        assertEquals(0, pd.getInt("evsavex:skill_points"));
    }

    @Test
    void refundTakesOnlyAnOwnedTopNodeAndGivesItsCostBack() {
        CompoundTag pd = Game.fresh().serverPlayer.getPersistentData();
        // The masks are set with no points in either pool, so any payout would show up as a change
        // from 0.
        pd.putInt("evsavex:stamina_unlocks", 0b111);
        pd.putInt("evsavex:ender_mind_unlocks", 0b11);
        pd.putInt("evsavex:spectral_duration_unlocks", 0b1);
        pd.putInt("evsavex:waybig_enlarge_unlocks", 0b11);
        pd.putInt("evsavex:mimic_endurance_unlocks", 0b11);
        pd.putInt("evsavex:mimic_ability_unlocks", 0b11);
        pd.putInt("evsavex:infernal_wave_unlocks", 0b1);
        send(new RefundSkillPacket(1, 1));               // node 2 still owned
        send(new RefundSkillPacket(2, 0));               // not owned
        // The Ender, Waybig and Mimic calls aim at node 0 beneath an owned node 1. The infernal
        // one aims at wave node 1, which is not owned.
        send(new RefundEnderSkillPacket(3, 0));
        send(new RefundSpectralSkillPacket(3, 0));
        send(new RefundWaybigSkillPacket(1, 0));
        send(new RefundMimicSkillPacket(1, 0));
        send(new RefundInfernalSkillPacket(2, 1));
        send(new RefundWaybigSkillPacket(0, 0));         // unknown branch
        // skill_points still at 0 shows that none of these refused refunds paid anything.
        assertEquals(0, pd.getInt("evsavex:skill_points"));
        assertEquals(0b111, pd.getInt("evsavex:stamina_unlocks"));
        assertEquals(0b11, pd.getInt("evsavex:mimic_endurance_unlocks"));

        // Stamina node 2 is the top owned node, so it comes off and returns 1 point, which the
        // base screen shows at once.
        send(new RefundSkillPacket(1, 2));
        assertEquals(0b11, pd.getInt("evsavex:stamina_unlocks"));
        assertEquals(1, SkillTreeScreen.skillPoints);
        send(new RefundEnderSkillPacket(3, 1));          // a mind node gives 2
        send(new RefundSpectralSkillPacket(1, 0));
        send(new RefundWaybigSkillPacket(1, 1));
        send(new RefundMimicSkillPacket(4, 0));          // ability nodes come off on their own, 100 back
        assertEquals(0b1, pd.getInt("evsavex:ender_mind_unlocks"));
        assertEquals(0, pd.getInt("evsavex:spectral_duration_unlocks"));
        assertEquals(0b1, pd.getInt("evsavex:waybig_enlarge_unlocks"));
        assertEquals(0b10, pd.getInt("evsavex:mimic_ability_unlocks"));
        // 1 from stamina, 2 from the mind node and 100 from the ability node leave 2 for the
        // spectral and Waybig nodes, making 105.
        assertEquals(105, pd.getInt("evsavex:skill_points"));
        assertEquals(105, MimicSkillTreeScreen.skillPoints);

        // The wave node's point goes back to infernal_skill_points, 0 to 1, while the general pool
        // stays at 105.
        send(new RefundInfernalSkillPacket(2, 0));
        assertEquals(0, pd.getInt("evsavex:infernal_wave_unlocks"));
        assertEquals(1, pd.getInt("evsavex:infernal_skill_points"));
        assertEquals(105, pd.getInt("evsavex:skill_points"));
    }
}
