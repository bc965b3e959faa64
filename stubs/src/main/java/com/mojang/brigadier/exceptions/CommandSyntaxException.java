/*
 * Stand-in for the host's command library CommandSyntaxException: thrown when a typed command line does
 * not parse (unknown word, bad or out-of-range argument, missing permission) or a command refuses its
 * source. Keeps the message and the input it failed on.
 */
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String input;

    public CommandSyntaxException(String message) {
        this(message, null);
    }

    public CommandSyntaxException(String message, String input) {
        super(message);
        this.input = input;
    }

    /** The command line that failed, or null when the failure did not come from parsing. */
    public String getInput() {
        return input;
    }
}
