/*
 * Stand-in for the host's ClickEvent: keeps what clicking a piece of chat does and its value.
 */
package net.minecraft.network.chat;

public class ClickEvent {
    public enum Action {
        SUGGEST_COMMAND
    }

    private final Action action;
    private final String value;

    public ClickEvent(Action action, String value) {
        this.action = action;
        this.value = value;
    }

    /** The action (plumbing). */
    public Action getAction() {
        return action;
    }

    /** The value, e.g. the command suggested (plumbing). */
    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "ClickEvent{" + action + ", " + value + "}";
    }
}
