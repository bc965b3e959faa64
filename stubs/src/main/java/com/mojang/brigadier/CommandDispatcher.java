/*
 * Stand-in for the host's command library CommandDispatcher: keeps the registered command trees (one per
 * root word) and runs a typed command line. The line is split at single spaces; each word must match a
 * literal child or parse as an argument child that the source may use (its `requires` passes), literals
 * tried first. The line must end at a node that has a command; that command then runs with the parsed
 * arguments and its int result is returned. Anything else throws CommandSyntaxException.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** Adds a command tree; a second tree under the same root word is merged into the first. */
    public void register(LiteralArgumentBuilder<S> command) {
        LiteralArgumentBuilder<S> existing = roots.get(command.getLiteral());
        if (existing == null) {
            roots.put(command.getLiteral(), command);
            return;
        }
        for (ArgumentBuilder<S, ?> child : command.getChildren()) {
            existing.then(child);
        }
        if (command.getCommand() != null) {
            existing.executes(command.getCommand());
        }
    }

    /** The registered root commands, in registration order. */
    public Collection<LiteralArgumentBuilder<S>> getRoots() {
        return Collections.unmodifiableCollection(roots.values());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Parsed<S> parsed = parse(new ArrayList<>(roots.values()), words, 0, source, new LinkedHashMap<>(), input);
        return parsed.node.getCommand().run(new CommandContext<>(source, input, parsed.arguments));
    }

    private record Parsed<S>(ArgumentBuilder<S, ?> node, Map<String, Object> arguments) {
    }

    private Parsed<S> parse(List<ArgumentBuilder<S, ?>> children, String[] words, int index, S source,
                            Map<String, Object> arguments, String input) throws CommandSyntaxException {
        String word = words[index];
        CommandSyntaxException deeper = null;
        CommandSyntaxException here = null;

        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> literal
                    && literal.getLiteral().equals(word) && child.getRequirement().test(source)) {
                try {
                    return descend(child, words, index, source, arguments, input);
                } catch (CommandSyntaxException e) {
                    deeper = e;
                }
            }
        }
        if (deeper == null) {
            for (ArgumentBuilder<S, ?> child : children) {
                if (child instanceof RequiredArgumentBuilder<?, ?> argument && child.getRequirement().test(source)) {
                    Object value;
                    try {
                        value = argument.getType().parse(word);
                    } catch (CommandSyntaxException e) {
                        if (here == null) here = new CommandSyntaxException(e.getMessage(), input);
                        continue;
                    }
                    Map<String, Object> withValue = new LinkedHashMap<>(arguments);
                    withValue.put(argument.getName(), value);
                    try {
                        return descend(child, words, index, source, withValue, input);
                    } catch (CommandSyntaxException e) {
                        deeper = e;
                    }
                }
            }
        }
        if (deeper != null) throw deeper;
        if (here != null) throw here;
        throw new CommandSyntaxException(index == 0 ? "Unknown or incomplete command" : "Incorrect argument for command", input);
    }

    private Parsed<S> descend(ArgumentBuilder<S, ?> node, String[] words, int index, S source,
                              Map<String, Object> arguments, String input) throws CommandSyntaxException {
        if (index == words.length - 1) {
            if (node.getCommand() == null) {
                throw new CommandSyntaxException("Unknown or incomplete command", input);
            }
            return new Parsed<>(node, arguments);
        }
        return parse(node.getChildren(), words, index + 1, source, arguments, input);
    }
}
