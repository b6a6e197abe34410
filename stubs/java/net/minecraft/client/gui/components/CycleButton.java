// Stand-in for Minecraft 26.3's CycleButton (Minecraft is not served here): a press moves to the next value,
// shows "name: value" and calls the listener.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> names;
    private final OnValueChange<T> listener;
    private int index;

    private CycleButton(int x, int y, int width, int height, Component name, Builder<T> builder,
                        OnValueChange<T> listener) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = builder.values;
        this.names = builder.names;
        this.listener = listener;
        this.index = Math.max(0, values.indexOf(builder.initial));
        updateMessage();
    }

    public static Builder<Boolean> onOffBuilder(boolean initial) {
        return new Builder<Boolean>(on -> Component.translatable(on ? "options.on" : "options.off"), initial)
                .withValues(List.of(true, false));
    }

    public static <T> Builder<T> builder(Function<T, Component> names, T initial) {
        return new Builder<>(names, initial);
    }

    public T getValue() {
        return values.get(index);
    }

    @Override
    public void onClick() {
        if (!active) return;
        // Always steps forward and wraps, so with two values index 1 goes back to 0; Minecraft's
        // CycleButton steps backward while Shift is held.
        index = (index + 1) % values.size();
        updateMessage();
        listener.onValueChange(this, getValue());
    }

    private void updateMessage() {
        setMessage(Component.translatable("options.generic_value", name, names.apply(getValue())));
    }

    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    public static final class Builder<T> {
        private final Function<T, Component> names;
        private final T initial;
        private List<T> values = List.of();

        private Builder(Function<T, Component> names, T initial) {
            this.names = names;
            this.initial = initial;
        }

        public Builder<T> withValues(List<T> values) {
            this.values = List.copyOf(values);
            return this;
        }

        public CycleButton<T> create(int x, int y, int width, int height, Component name, OnValueChange<T> listener) {
            return new CycleButton<>(x, y, width, height, name, this, listener);
        }
    }
}
