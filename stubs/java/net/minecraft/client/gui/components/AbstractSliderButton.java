// Stand-in for Minecraft 26.3's AbstractSliderButton (Minecraft is not served here): a value in 0..1; setting
// it calls applyValue when it changed, then updateMessage.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractSliderButton extends AbstractWidget {
    protected double value;

    protected AbstractSliderButton(int x, int y, int width, int height, Component message, double value) {
        super(x, y, width, height, message);
        this.value = value;
    }

    public void setValue(double value) {
        double previous = this.value;
        this.value = Math.max(0.0, Math.min(1.0, value));
        if (previous != this.value) applyValue();
        updateMessage();
    }

    protected abstract void updateMessage();

    protected abstract void applyValue();
}
