// Stand-in for Minecraft 26.3's AbstractWidget (Minecraft is not served here): shown text and active state;
// onClick() is one press.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    public boolean active = true;
    private Component message;

    /** The stand-in lays nothing out, so position and size are not kept. */
    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.message = message;
    }

    public void setX(int x) {
    }

    public void setY(int y) {
    }

    public void setWidth(int width) {
    }

    public Component getMessage() {
        return message;
    }

    public void setMessage(Component message) {
        this.message = message;
    }

    /** The stand-in shows no tooltips. */
    public void setTooltip(Tooltip tooltip) {
    }

    public void onClick() {
    }
}
