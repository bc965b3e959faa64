/*
 * Stand-in for the host's HoverEvent: keeps what hovering over a piece of chat shows.
 */
package net.minecraft.network.chat;

public class HoverEvent {
    public static class Action<T> {
        public static final Action<Component> SHOW_TEXT = new Action<>("show_text");

        private final String name;

        private Action(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final Action<?> action;
    private final Object value;

    public <T> HoverEvent(Action<T> action, T value) {
        this.action = action;
        this.value = value;
    }

    /** The action (plumbing). */
    public Action<?> getAction() {
        return action;
    }

    /** The value shown, e.g. a Component (plumbing). */
    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "HoverEvent{" + action + ", " + value + "}";
    }
}
