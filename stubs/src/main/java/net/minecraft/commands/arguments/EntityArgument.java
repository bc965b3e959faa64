/*
 * Stand-in for the host's EntityArgument (the single-player form): reads a player name, or "@s" for the
 * player running the command, and resolves it among the server's players when the command asks.
 */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    public static EntityArgument player() {
        return new EntityArgument();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        String target = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        if (target.equals("@s")) {
            return source.getPlayerOrException();
        }
        for (ServerPlayer player : source.getServer().m_6846_().getPlayers()) {
            if (player.getGameProfile().getName().equalsIgnoreCase(target)) {
                return player;
            }
        }
        throw new CommandSyntaxException("No player was found");
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.equals("@s")) return word;
        if (word.isEmpty() || word.length() > 16 || !word.matches("[A-Za-z0-9_]+")) {
            throw new CommandSyntaxException("Invalid name or selector '" + word + "'");
        }
        return word;
    }
}
