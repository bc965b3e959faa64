/*
 * Stand-in for the host's command library ArgumentType: reads one space-separated word of a typed command
 * line into a value, or throws CommandSyntaxException when the word does not fit.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
