/*
 * Exercises the mod's player event handlers by posting Forge events straight on the bus. Each test
 * then reads the player's persistent data, chat, recorded packets, size and advancements. Each
 * test calls start for a fresh game, and cleanUp strips the giant-form attribute modifiers and all
 * data afterwards, so the next test begins plain.
 */
package com.evsavex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evsavex.network.WaybigTogglePacket;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.Launcher;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the mod does when the player logs in, logs out, respawns and picks items up. */
class PlayerLifecycleTest {
    private Launcher game;
    private ServerPlayer player;
    private CompoundTag data;

    private void start() {
        game = Game.fresh();
        player = game.serverPlayer;
        data = player.getPersistentData();
    }

    /**
     * The value cooldown end times are compared with: login turns a stored 120 into now() + 120.
     */
    private long now() { return game.server.m_129921_(); }

    private void login() { MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)); }

    /**
     * True once the player has completed the mod's advancement with this path.
     */
    private boolean granted(String path) {
        return player.m_8960_().getOrStartProgress(game.server.m_129889_()
                .m_136041_(new ResourceLocation("evsavex", path))).isDone();
    }

    /** Takes off the giant size a login may have put back, then logs in plain so the client HUDs clear. */
    @AfterEach
    void cleanUp() {
        player.m_21051_(Attributes.f_22279_).m_22120_(WaybigTogglePacket.SPEED_UUID);
        player.m_21051_(ForgeMod.STEP_HEIGHT_ADDITION.get()).m_22120_(WaybigTogglePacket.STEP_UUID);
        player.m_21051_(Attributes.f_22283_).m_22120_(WaybigTogglePacket.ATTACK_SPD_UUID);
        player.m_21051_(Attributes.f_22276_).m_22120_(WaybigTogglePacket.HEALTH_GIANT_UUID);
        for (String key : List.copyOf(data.m_128431_())) data.m_128473_(key);
        player.m_6210_();
        login();
    }

    @Test
    void loginWarnsOnceThenClearsAndResyncsEachSerum() {
        start();
        // Three serums are set up: Spectral; Mimic with a stored cooldown of 120; and Waybig in
        // mode 1 with one enlarge unlock. This gives login something to resync for each.
        data.putBoolean("evsavex:has_spectral_serum", true);
        data.putBoolean("evsavex:has_mimic_serum", true);
        data.m_128356_("evsavex:mimic_cooldown_end", 120L);
        data.putBoolean("evsavex:has_waybig_serum", true);
        data.putInt("evsavex:waybig_mode", 1);
        data.putInt("evsavex:waybig_enlarge_unlocks", 0b1);
        login();
        // The first chat line is the block-destruction notice; the second login below must not
        // repeat it.
        assertTrue(player.chatMessages.get(0).getString().startsWith("[Heroes Reborn] Block destruction"));
        // The exact packet order: one clear, then each serum's HUD and tree syncs in turn, and the
        // infernal sync last even though no infernal flag was set.
        assertEquals(List.of("ClearSerumHudPacket", "SyncSpectralHudPacket", "SpectralSkillTreeSyncPacket",
                "SyncMimicKillsPacket", "MimicSkillTreeSyncPacket", "SyncWaybigHudPacket", "SetWaybigPacket",
                "WaybigSkillTreeSyncPacket", "SyncInfernalPacket"),
                SimpleChannel.SENT.stream().map(s -> s.message().getClass().getSimpleName()).collect(Collectors.toList()));
        // Login turned the stored 120 into an absolute end 120 ticks after now.
        assertEquals(now() + 120, data.m_128454_("evsavex:mimic_cooldown_end"));
        // Mode 1 with an unlock switches the giant form back on at login, and the player's height
        // becomes 3.6.
        assertTrue(data.m_128471_("evsavex:waybig_active"));
        assertEquals(3.6f, player.m_20206_(), 1e-5);
        login();
        // Still one chat line: the warning is sent only once.
        assertEquals(1, player.chatMessages.size());
    }

    @Test
    void logoutStoresTheMimicCooldownAsTicksLeftAndLoginCapsIt() {
        start();
        // Logout converts an absolute end 300 ticks ahead into 300 ticks left.
        data.m_128356_("evsavex:mimic_cooldown_end", now() + 300);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals(300L, data.m_128454_("evsavex:mimic_cooldown_end"));
        // An end already past stores 0 rather than a negative remainder.
        data.m_128356_("evsavex:mimic_cooldown_end", now() - 5);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertEquals(0L, data.m_128454_("evsavex:mimic_cooldown_end"));
        data.putBoolean("evsavex:has_mimic_serum", true);
        // A stored 5000 ticks left is capped at login to 300 from now.
        data.m_128356_("evsavex:mimic_cooldown_end", 5000L);
        login();
        assertEquals(now() + 300, data.m_128454_("evsavex:mimic_cooldown_end"));
    }

    @Test
    void respawnCarriesTheListedKeysAndDropsTheRest() {
        start();
        // A new player named Dev plays the respawned copy; Clone copies data from player to it,
        // with true marking a death.
        ServerPlayer respawned = new ServerPlayer(game.server, game.serverLevel, "Dev");
        data.putBoolean("evsavex:has_icarus_serum", true);
        data.putBoolean("evsavex:burnt_wings_unlocked", true);
        data.putInt("evsavex:wing_style", 2);
        data.putBoolean("evsavex:icarus_active", true);
        data.putBoolean("evsavex:has_ender_serum", true);
        data.putInt("evsavex:ender_energy", 12);
        data.m_128356_("evsavex:last_teleport_tick", 77L);
        data.putBoolean("evsavex:has_mimic_serum", true);
        ListTag kills = new ListTag();
        kills.add(StringTag.m_129297_("minecraft:zombie"));
        data.m_128365_("evsavex:mimic_kills", kills);
        data.m_128359_("evsavex:mimic_selected", "minecraft:zombie");
        data.m_128356_("evsavex:mimic_cooldown_end", 999L);
        data.putBoolean("HeroesReborn_Worthy", true);
        data.putInt("HeroesReborn_PillagerKills", 9);
        data.putInt("evsavex:skill_points", 4);
        data.putInt("evsavex:infernal_xp", 33);
        CompoundTag home = new CompoundTag();
        home.m_128347_("x", 1.0);
        CompoundTag positions = new CompoundTag();
        positions.m_128365_("home", home);
        data.m_128365_("evsavex:endermind_positions", positions);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(respawned, player, true));
        CompoundTag carried = respawned.getPersistentData();
        assertTrue(carried.m_128471_("evsavex:has_icarus_serum"));
        // Stamina was never set, yet it arrives full at 100, and ender energy comes back as 200
        // instead of the 12 stored.
        assertEquals(100f, carried.m_128457_("evsavex:stamina"));
        assertTrue(carried.m_128471_("evsavex:burnt_wings_unlocked"));
        assertEquals(2, carried.m_128451_("evsavex:wing_style"));
        assertEquals(200, carried.m_128451_("evsavex:ender_energy"));
        // Type 8 asks for a list of string tags. The one zombie kill survives, while the cooldown
        // is reset to 0.
        assertEquals(1, carried.m_128437_("evsavex:mimic_kills", 8).size());
        assertEquals(0L, carried.m_128454_("evsavex:mimic_cooldown_end"));
        assertTrue(carried.m_128471_("HeroesReborn_Worthy"));
        assertEquals(9, carried.m_128451_("HeroesReborn_PillagerKills"));
        assertEquals(4, carried.m_128451_("evsavex:skill_points"));
        assertEquals(33, carried.m_128451_("evsavex:infernal_xp"));
        assertEquals(1.0, carried.m_128469_("evsavex:endermind_positions").m_128469_("home").m_128459_("x"));
        // Transient state does not carry over: the active wings, the last teleport tick, the
        // selected form, and a serum never held.
        assertFalse(carried.m_128441_("evsavex:icarus_active"));
        assertFalse(carried.m_128441_("evsavex:last_teleport_tick"));
        assertFalse(carried.m_128441_("evsavex:mimic_selected"));
        assertFalse(carried.m_128441_("evsavex:has_spectral_serum"));
    }

    @Test
    void pickingUpUruOrTheSuperSerumGrantsItsAdvancement() {
        start();
        // Both stacks spawn at the player's own position, so one server tick picks them up.
        game.serverLevel.m_7967_(new ItemEntity(game.serverLevel, 0.5, 64, 0.5, new ItemStack(ModItems.RAW_URU.get())));
        game.serverLevel.m_7967_(new ItemEntity(game.serverLevel, 0.5, 64, 0.5, new ItemStack(ModItems.SUPER_SERUM.get())));
        game.server.tickServer();
        // The Uru lands in the first inventory slot, which Game.fresh emptied.
        assertEquals(ModItems.RAW_URU.get(), player.m_150109_().m_8020_(0).m_41720_());
        assertTrue(granted("dwarven_secrets"));
        assertTrue(granted("super_serum_obtain"));
    }
}
