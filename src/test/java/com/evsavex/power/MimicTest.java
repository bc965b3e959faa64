/*
 * Tests mimic forms. Kills append entity ids to the mimic_kills ListTag. SelectMimicFormPacket
 * puts a known form on, or takes the worn one off, and the server tick drains mimic_endurance
 * while a form is worn. There is no @BeforeEach: each test calls start with the forms it wants
 * already known. cleanUp takes off any worn form by sending the same packet again, then clears the
 * serum flag, player fields and the static state in MimicHud and MorphTransition, which persists
 * across tests.
 */
package com.evsavex.power;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;
import com.evsavex.client.MimicHud;
import com.evsavex.client.MorphTransition;
import com.evsavex.network.ModPackets;
import com.evsavex.network.RemoveMimicMobPacket;
import com.evsavex.network.SelectMimicFormPacket;
import com.evsavex.network.SyncMimicKillsPacket;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Mimic forms learned from kills, taken and dropped by SelectMimicFormPacket, drained by the tick. */
class MimicTest {
    /**
     * Vanilla entity ids used as forms; known() compares their toString values.
     */
    private static final ResourceLocation CHICKEN = new ResourceLocation("minecraft", "chicken"),
            RABBIT = new ResourceLocation("minecraft", "rabbit"), BAT = new ResourceLocation("minecraft", "bat"),
            COD = new ResourceLocation("minecraft", "cod");

    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    /**
     * Builds mimic_kills as StringTags in the order given, so the first id holds the first slot;
     * with no ids the list is empty.
     */
    private void start(ResourceLocation... known) {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
        data.putBoolean("evsavex:has_mimic_serum", true);
        ListTag list = new ListTag();
        for (ResourceLocation mob : known) list.add(StringTag.m_129297_(mob.toString()));
        data.m_128365_("evsavex:mimic_kills", list);
    }

    /**
     * Sending the id of the worn form again takes it off, which both the tests and cleanUp rely
     * on.
     */
    private void select(ResourceLocation form) { ModPackets.CHANNEL.sendToServer(new SelectMimicFormPacket(form)); }

    /**
     * Time base for mimic_cooldown_end, as the cooldown assertions compare against it.
     */
    private long now() { return game.server.m_129921_(); }

    private void kill(ResourceLocation type) {
        Entity mob = ForgeRegistries.ENTITY_TYPES.getValue(type).m_20615_(game.serverLevel);
        game.serverLevel.m_7967_(mob);
        // 1000 is far above these types' health, so one call kills, and the source is built from
        // player so the kill handlers count it.
        mob.m_6469_(player.m_269291_().m_269075_(player), 1000f);
    }

    private List<String> known() {
        // Tag type 8 picks out string entries, read back in order as ids.
        ListTag list = data.m_128437_("evsavex:mimic_kills", 8);
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) ids.add(list.m_128778_(i));
        return ids;
    }

    @AfterEach
    void cleanUp() {
        String form = data.m_128461_("evsavex:mimic_selected");
        // Takes off a form left on, so its size, reach and effects do not reach the next test.
        if (!form.isEmpty()) select(new ResourceLocation(form));
        data.putBoolean("evsavex:has_mimic_serum", false);
        player.m_6210_();
        player.m_150110_().f_35935_ = player.m_150110_().f_35936_ = false;
        // MimicHud and MorphTransition hold static client state, reset to defaults here for the
        // next test.
        MimicHud.hasMimicSerum = false;
        MimicHud.unlockedMobs.clear();
        MimicHud.selectedMob = null;
        MimicHud.playerForms.clear();
        MimicHud.endurance = 100f;
        MorphTransition.active.clear();
    }

    @Test
    void aKillTeachesAFormThatIsWornAndDropped() {
        start();
        // With no form known yet, the first kill is learned without any slot unlock.
        kill(CHICKEN);
        assertEquals(List.of("minecraft:chicken"), known());
        assertEquals(1, data.m_128451_("evsavex:mimic_total_kills"));
        double reach = player.m_21133_(ForgeMod.BLOCK_REACH.get());
        select(CHICKEN);
        assertEquals("minecraft:chicken", data.m_128461_("evsavex:mimic_selected"));
        assertTrue(player.m_21023_(MobEffects.f_19591_));
        // The chicken form cuts reach by 2.25 and sets the sizes to 0.9 and 0.7 * 0.85.
        assertEquals(reach - 2.25, player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-9);
        assertEquals(0.9f, player.m_20206_(), 1e-6);
        assertEquals(0.7f * 0.85f, player.m_20192_(), 1e-6);
        game.server.tickServer();
        // With no endurance unlocks, one tick drains 1 from 100.
        assertEquals(99f, data.m_128457_("evsavex:mimic_endurance"), 1e-4);
        long t = now();
        // Selecting the worn form again takes it off: sizes return to 1.8 and 1.62, reach is
        // restored and a 300-tick cooldown starts from t.
        select(CHICKEN);
        assertEquals("", data.m_128461_("evsavex:mimic_selected"));
        assertFalse(player.m_21023_(MobEffects.f_19591_));
        assertEquals(reach, player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-9);
        assertEquals(1.8f, player.m_20206_(), 1e-6);
        assertEquals(1.62f, player.m_20192_(), 1e-6);
        assertEquals(t + 300, data.m_128454_("evsavex:mimic_cooldown_end"));
    }

    @Test
    void killsEarnAPointPerFiveAndLearnOnlyNewTypesWhileSlotsRemain() {
        start(CHICKEN);
        // The total starts at 3: the 4th kill (chicken) gives nothing and the 5th (rabbit) gives
        // one point in the shared skill_points pool.
        data.putInt("evsavex:mimic_total_kills", 3);
        kill(CHICKEN);
        assertEquals(0, data.m_128451_("evsavex:skill_points"));
        kill(RABBIT);
        assertEquals(1, data.m_128451_("evsavex:skill_points"));
        assertEquals(1, data.m_128451_("evsavex:mimic_kill_pts_earned"));
        // rabbit is not learned because one known form fills the slots when no slot bit is set.
        assertEquals(List.of("minecraft:chicken"), known());
        // One slot bit makes room for a second type, so the next rabbit kill is learned.
        data.putInt("evsavex:mimic_slot_unlocks", 0b1);
        kill(RABBIT);
        assertEquals(List.of("minecraft:chicken", "minecraft:rabbit"), known());
        // Even without the serum, the bat kill still raises the total, to 6.
        data.putBoolean("evsavex:has_mimic_serum", false);
        kill(BAT);
        assertEquals(6, data.m_128451_("evsavex:mimic_total_kills"));
    }

    @Test
    void aFormIsRefusedOnCooldownBeyondTheSlotsOrUnknown() {
        start(CHICKEN, RABBIT);
        // 59 ticks print as 2s, so the remaining seconds are rounded down (59 / 20 = 2.95).
        data.m_128356_("evsavex:mimic_cooldown_end", now() + 59);
        select(CHICKEN);
        assertEquals("Mimic cooldown: 2s remaining", player.chatMessages.get(0).getString());
        data.m_128356_("evsavex:mimic_cooldown_end", 0L);
        // rabbit is the second entry and no slot bit is set, so it is refused.
        select(RABBIT);
        assertEquals("Not enough mob slots! Unlock more in the skill tree.", player.chatMessages.get(1).getString());
        // bat is not known, so it is refused without a message and the count stays at 2.
        select(BAT);
        assertEquals(2, player.chatMessages.size());
        assertEquals("", data.m_128461_("evsavex:mimic_selected"));
    }

    @Test
    void switchingFormsSwapsTheirAbilitiesWithTheUnlocks() {
        start(BAT, COD);
        data.putInt("evsavex:mimic_slot_unlocks", 0b1);
        // Two ability bits make the bat set f_35936_ and the cod apply f_19608_.
        data.putInt("evsavex:mimic_ability_unlocks", 0b11);
        double reach = player.m_21133_(ForgeMod.BLOCK_REACH.get());
        select(BAT);
        assertTrue(player.m_150110_().f_35936_);
        assertEquals(1.8f, player.m_20206_(), 1e-6);
        assertEquals(0.9f * 0.85f, player.m_20192_(), 1e-6);
        // Cleared by hand; the tick sets it again, so the worn form reapplies it every tick.
        player.m_150110_().f_35936_ = false;
        game.server.tickServer();
        assertTrue(player.m_150110_().f_35936_);
        // Switching straight from bat to cod clears the bat's field, applies the cod's effect and
        // reach cut, and starts no cooldown.
        select(COD);
        assertEquals("minecraft:cod", data.m_128461_("evsavex:mimic_selected"));
        assertFalse(player.m_150110_().f_35936_);
        assertTrue(player.m_21023_(MobEffects.f_19608_));
        assertEquals(reach - 2.25, player.m_21133_(ForgeMod.BLOCK_REACH.get()), 1e-9);
        assertEquals(0L, data.m_128454_("evsavex:mimic_cooldown_end"));
    }

    @Test
    void theTickDemorphsAtZeroEndurance() {
        start(COD);
        // One endurance bit lowers the drain to 100/180 per tick, from 1.
        data.putInt("evsavex:mimic_endurance_unlocks", 0b1);
        select(COD);
        // Without the ability bits, cod does not apply f_19608_.
        assertFalse(player.m_21023_(MobEffects.f_19608_));
        game.server.tickServer();
        assertEquals(100f - 100f / 180, data.m_128457_("evsavex:mimic_endurance"), 1e-4);
        // 0.5 is below one tick's drain, so the next tick empties it, takes the form off and
        // starts the 300-tick cooldown.
        data.m_128350_("evsavex:mimic_endurance", 0.5f);
        game.server.tickServer();
        assertEquals("", data.m_128461_("evsavex:mimic_selected"));
        assertFalse(data.m_128471_("evsavex:mimic_morph_active"));
        assertEquals(now() + 300, data.m_128454_("evsavex:mimic_cooldown_end"));
        assertEquals(1.8f, player.m_20206_(), 1e-6);
    }

    @Test
    void onlyAFormNotWornCanBeForgotten() {
        start(CHICKEN, RABBIT);
        data.putInt("evsavex:mimic_slot_unlocks", 0b1);
        select(CHICKEN);
        // The worn form can't be forgotten, so the list stays whole.
        ModPackets.CHANNEL.sendToServer(new RemoveMimicMobPacket(CHICKEN));
        assertEquals(List.of("minecraft:chicken", "minecraft:rabbit"), known());
        ModPackets.CHANNEL.sendToServer(new RemoveMimicMobPacket(RABBIT));
        assertEquals(List.of("minecraft:chicken"), known());
        // SimpleChannel.SENT records outgoing messages; forgetting rabbit sends a
        // SyncMimicKillsPacket among them.
        assertTrue(SimpleChannel.SENT.stream().anyMatch(s -> s.message() instanceof SyncMimicKillsPacket));
    }
}
