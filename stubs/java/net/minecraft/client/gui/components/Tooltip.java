// Stand-in for Minecraft 26.3's Tooltip (Minecraft is not served here).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Tooltip(Component message) {

    public static Tooltip create(Component message) {
        return new Tooltip(message);
    }
}
