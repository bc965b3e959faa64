/*
 * Stand-in for the host's ServerPlayer: the player as the integrated server holds it. Keeps its
 * server, its game mode (abilities follow the mode), its advancement progress and the ability
 * updates it sent to its client. Its UUID comes from its name (as for offline players). What the
 * server tells its client about game mode and abilities reaches the client's player of the same
 * UUID, as the packets would.
 */
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** The game mode of this player. */
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode();
    private final PlayerAdvancements advancements = new PlayerAdvancements();
    /** Every abilities update sent to the client (a copy of the flags at the time), in order. */
    public final List<String> abilityUpdatesSent = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
        this.server = server;
        applyGameModeAbilities(f_8941_.m_9290_());
    }

    @Override
    public MinecraftServer m_20194_() { return server; }

    /** The level this player is in, as a server level. */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public PlayerAdvancements m_8960_() { return advancements; }

    @Override
    protected GameType gameMode() { return f_8941_.m_9290_(); }

    /** Switches game mode (abilities follow and are sent); false when already in it. */
    public boolean m_143403_(GameType mode) {
        if (!f_8941_.changeGameModeForPlayer(mode)) return false;
        applyGameModeAbilities(mode);
        LocalPlayer client = clientTwin();
        if (client != null) client.setGameMode(mode);
        m_6885_();
        return true;
    }

    private void applyGameModeAbilities(GameType mode) {
        Abilities a = m_150110_();
        if (mode == GameType.CREATIVE) {
            a.f_35936_ = true;
            a.f_35937_ = true;
            a.invulnerable = true;
        } else if (mode == GameType.SPECTATOR) {
            a.f_35936_ = true;
            a.f_35937_ = false;
            a.invulnerable = true;
            a.f_35935_ = true;
        } else {
            a.f_35936_ = false;
            a.f_35937_ = false;
            a.invulnerable = false;
            a.f_35935_ = false;
        }
    }

    /** Sends the abilities to the client (kept in abilityUpdatesSent; the client's player takes them). */
    @Override
    public void m_6885_() {
        Abilities a = m_150110_();
        abilityUpdatesSent.add(a.toString());
        LocalPlayer client = clientTwin();
        if (client != null) {
            Abilities c = client.m_150110_();
            c.invulnerable = a.invulnerable;
            c.f_35935_ = a.f_35935_;
            c.f_35936_ = a.f_35936_;
            c.f_35937_ = a.f_35937_;
        }
    }

    /** The client's player of this player, when the client runs in this process. */
    private LocalPlayer clientTwin() {
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        return client != null && client.m_20148_().equals(m_20148_()) ? client : null;
    }

    /** The look direction. */
    public Vec3 getLookAngle() { return m_20154_(); }
}
