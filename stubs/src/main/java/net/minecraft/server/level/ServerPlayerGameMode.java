/* Stand-in for the host's ServerPlayerGameMode: the game mode a server player is in. */
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private GameType gameMode = GameType.SURVIVAL;

    /** The current game mode. */
    public GameType m_9290_() { return gameMode; }

    /** Switches to the mode; false when already in it. */
    public boolean changeGameModeForPlayer(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        return true;
    }
}
