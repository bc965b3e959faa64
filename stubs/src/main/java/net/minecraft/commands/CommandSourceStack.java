/*
 * Stand-in for the host's CommandSourceStack: who runs a command — the server, the level, the position,
 * the player (null for the console) and the permission level — and every message sent back to it, kept
 * in order in `sent`. Messages for a player source also go to that player's chat.
 */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class CommandSourceStack {
    /** One message sent back: its text, whether it reports a failure, and whether it was also meant for the other operators. */
    public record Sent(Component message, boolean failure, boolean broadcast) {
    }

    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final ServerPlayer player;
    private final int permissionLevel;
    public final List<Sent> sent = new ArrayList<>();

    /** A player running a command: the player's server, level and position at this moment. */
    public CommandSourceStack(ServerPlayer player, int permissionLevel) {
        this(player.m_20194_(), player.m_284548_(), player.m_20182_(), player, permissionLevel);
    }

    /** The console (no player) running a command at a place in a level. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permissionLevel) {
        this(server, level, position, null, permissionLevel);
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerLevel getLevel() {
        return level;
    }

    public Vec3 getPosition() {
        return position;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        send(new Sent(message.get(), false, broadcastToAdmins));
    }

    public void sendFailure(Component message) {
        send(new Sent(message, true, false));
    }

    private void send(Sent message) {
        sent.add(message);
        if (player != null) {
            player.m_213846_(message.message());
        }
    }
}
