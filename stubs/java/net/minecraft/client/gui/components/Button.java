// Stand-in for Minecraft 26.3's Button (Minecraft is not served here): a press runs its action while active.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Button extends AbstractWidget {
    private final OnPress onPress;

    private Button(Component message, OnPress onPress) {
        super(0, 0, 0, 0, message);
        this.onPress = onPress;
    }

    public static Builder builder(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public void onPress() {
        onPress.onPress(this);
    }

    @Override
    public void onClick() {
        if (active) onPress();
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** The stand-in lays nothing out. */
        public Builder bounds(int x, int y, int width, int height) {
            return this;
        }

        public Button build() {
            // The built button keeps no size, while Minecraft's builder gives 150 by 20 when
            // bounds is not called.
            return new Button(message, onPress);
        }
    }
}
