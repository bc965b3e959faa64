/*
 * Stand-in for the host's Connection: the in-process link between the game client and the integrated
 * server; keeps the player at the server end of it (the local player's server twin). The launcher
 * opens the one link; the mod's channels deliver through it.
 */
package net.minecraft.network;

import net.minecraft.server.level.ServerPlayer;

public class Connection {
    private static Connection local;

    private ServerPlayer player;

    public Connection(ServerPlayer player) {
        this.player = player;
    }

    /** Plumbing: the server player this link belongs to. */
    public ServerPlayer getPlayer() {
        return player;
    }

    /** Plumbing: the open client-server link, or null before the launcher opens it. */
    public static Connection local() {
        return local;
    }

    /** Plumbing: opens (or, with null, closes) the client-server link. */
    public static void setLocal(Connection connection) {
        local = connection;
    }
}
