/* Stand-in for the host's RemotePlayer: another player as this client holds it (shown in survival). */
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.GameType;

public class RemotePlayer extends AbstractClientPlayer {
    public RemotePlayer(ClientLevel level, GameProfile profile) {
        super(level, profile);
    }

    @Override
    protected GameType gameMode() { return GameType.SURVIVAL; }
}
