/*
 * Stand-in for the host's MinecraftServer (the integrated single-player server): keeps its levels (the
 * first one added is the overworld), its player list, the advancements loaded for it, its commands and
 * its tick count. tickServer() counts a tick and ticks every level, which ticks its entities, players
 * among them, then sends the open menus' data to the client. restart() is the host's new start of the
 * server: the tick count begins again at 0 while the players' saved data stays.
 */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Commands commands = new Commands();
    private int tickCount;

    /** Adds a level made for this server; the first one added is the overworld. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** Plumbing: takes an added level away again (a dimension a run made for a while). */
    public void removeLevel(ServerLevel level) {
        levels.remove(level);
    }

    /** The overworld, or null before any level was added. */
    public ServerLevel m_129783_() {
        return levels.isEmpty() ? null : levels.get(0);
    }

    /** All levels. */
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableList(levels);
    }

    /** Ticks run so far. */
    public int m_129921_() {
        return tickCount;
    }

    public void restart() {
        tickCount = 0;
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerAdvancementManager m_129889_() {
        return advancements;
    }

    public Commands getCommands() {
        return commands;
    }

    public void tickServer() {
        tickCount++;
        for (ServerLevel level : new ArrayList<>(levels)) {
            level.tickAll();
        }
        net.minecraftforge.network.NetworkHooks.sendMenuData();
    }
}
