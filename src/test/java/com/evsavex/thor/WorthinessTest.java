/*
 * Checks that kills credited to the player move a worthiness record kept in the player's
 * persistent data under HeroesReborn_ keys. Each test starts a fresh game and spawns mobs beside
 * the player. It kills them through kill, then reads three things: the action-bar messages in
 * order, the flags and the counter in that data, and the sounds the level recorded. The kill order
 * matters: the two boss kills and every fiftieth raider kill each add a message, and the worthy
 * message follows the last condition met.
 */
package com.evsavex.thor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.Game;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;

/** Kills credited to the player by ModEvents.onWorthyKill make the player worthy. */
class WorthinessTest {
    /**
     * Seven raider kinds; the 250-kill loop cycles through them by index modulo 7, so all seven
     * are credited to the same counter.
     */
    private static final List<EntityType<?>> RAIDERS = List.of(EntityType.f_20513_, EntityType.f_20493_,
            EntityType.f_20568_, EntityType.f_20518_, EntityType.f_20491_, EntityType.f_20495_, EntityType.f_20459_);

    /**
     * Both fields are set at the start of each test; kill and killByPlayer read them, so they must
     * be assigned before the first kill.
     */
    private Launcher game;
    private ServerPlayer player;

    /** A mob of the type spawned beside the player and killed by the given source (the death is posted by the hurt). */
    private void kill(EntityType<?> type, DamageSource source) {
        LivingEntity mob = (LivingEntity) type.m_20615_(game.serverLevel);
        mob.m_6034_(3, 64, 0);
        game.serverLevel.m_7967_(mob);
        // 1000 damage must be accepted and must leave the mob dead, so the death has been handled
        // before kill returns.
        assertTrue(mob.m_6469_(source, 1000f));
        assertFalse(mob.m_6084_());
    }

    /**
     * The damage source is built from the player, which is what credits the kill; the second test
     * uses a source made without the player to show an uncredited death.
     */
    private void killByPlayer(EntityType<?> type) { kill(type, player.m_269291_().m_269075_(player)); }

    private List<String> actionBar() {
        return player.actionBarMessages.stream().map(c -> c.getString()).collect(Collectors.toList());
    }

    @Test
    void wardenWitherAndTwoHundredFiftyRaidersMakeThePlayerWorthy() {
        game = Game.fresh();
        player = game.serverPlayer;
        CompoundTag data = player.getPersistentData();
        killByPlayer(EntityType.f_217015_);
        killByPlayer(EntityType.f_20496_);
        // 250 = 7 × 35 + 5, so the first five kinds die 36 times and the last two 35 times.
        for (int i = 0; i < 250; i++) killByPlayer(RAIDERS.get(i % RAIDERS.size()));
        // Milestones come at 50, 100, 150 and 200 as "n/250"; at 250 the text drops the
        // denominator, and the worthy message comes right after it because both bosses are already
        // dead.
        assertEquals(List.of("The Warden has fallen...", "The Wither has been vanquished...",
                "50/250 pillagers slain...", "100/250 pillagers slain...", "150/250 pillagers slain...",
                "200/250 pillagers slain...", "250 pillagers slain...", "You have proven yourself worthy."), actionBar());
        assertTrue(data.m_128471_("HeroesReborn_Worthy"));
        assertEquals(250, data.m_128451_("HeroesReborn_PillagerKills"));
        assertTrue(game.serverLevel.sounds.stream().anyMatch(s -> s.sound() == SoundEvents.f_12090_));
        // Past 250 every raider kill repeats the message; worthiness is granted once; a boss counts once.
        player.actionBarMessages.clear();
        killByPlayer(EntityType.f_20513_);
        killByPlayer(EntityType.f_217015_);
        // The raider kill repeats the 250 line. The repeated boss kill adds nothing, and the
        // worthy message is not sent again.
        assertEquals(List.of("250 pillagers slain..."), actionBar());
        // The counter keeps growing past 250: 250 + 1 = 251.
        assertEquals(251, data.m_128451_("HeroesReborn_PillagerKills"));
    }

    @Test
    void worthinessNeedsAllThreeAndOnlyPlayerKillsOfTheNamedKindsCount() {
        game = Game.fresh();
        player = game.serverPlayer;
        CompoundTag data = player.getPersistentData();
        // Not the player's kill, and not a counted kind: nothing is credited.
        kill(EntityType.f_217015_, player.m_269291_().m_269548_());
        // A player kill of a kind that is not counted, looked up in the registry by its id.
        killByPlayer(ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("minecraft", "zombie")));
        assertFalse(data.m_128471_("HeroesReborn_KilledWarden"));
        assertEquals(0, data.m_128451_("HeroesReborn_PillagerKills"));
        assertTrue(actionBar().isEmpty());
        // Warden and 250 raiders but no Wither: not worthy; between multiples of 50 no message.
        killByPlayer(EntityType.f_217015_);
        // Setting the counter straight to 248 makes two raider kills enough: 249 is not a multiple
        // of 50 and adds no message; 250 adds the milestone line.
        data.putInt("HeroesReborn_PillagerKills", 248);
        killByPlayer(EntityType.f_20459_);
        killByPlayer(EntityType.f_20518_);
        // Only these two lines appear: the uncredited boss, the uncounted kind and kill 249 add
        // none, and the missing boss keeps the worthy message back.
        assertEquals(List.of("The Warden has fallen...", "250 pillagers slain..."), actionBar());
        assertFalse(data.m_128471_("HeroesReborn_Worthy"));
        // The Wither completes it.
        killByPlayer(EntityType.f_20496_);
        assertTrue(data.m_128471_("HeroesReborn_Worthy"));
        // The worthy message is the last line, sent on the kill that completes the third
        // condition.
        assertEquals("You have proven yourself worthy.", actionBar().get(actionBar().size() - 1));
    }
}
