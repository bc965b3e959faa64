/*
 * Stand-in for the host's LocalPlayer: the client's own player. Keeps the game mode the client
 * believes it is in (set by whoever runs the client); its UUID comes from its name, as the
 * server player's does.
 */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

public class LocalPlayer extends AbstractClientPlayer {
    private GameType gameMode = GameType.SURVIVAL;

    public LocalPlayer(ClientLevel level, String name) {
        super(level, new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name));
    }

    @Override
    protected GameType gameMode() { return gameMode; }

    /** Internal: sets the game mode the client shows. */
    public void setGameMode(GameType mode) { this.gameMode = mode; }
}
