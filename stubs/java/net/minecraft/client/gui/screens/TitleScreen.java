// Stand-in for Minecraft 26.3's TitleScreen (Minecraft is not served here): the main menu, with no buttons.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public final class TitleScreen extends Screen {

    public TitleScreen() {
        super(Component.translatable("narrator.screen.title"));
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public boolean shouldCloseOnEsc() {
        return false;
    }
}
