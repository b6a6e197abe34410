// Stand-in for Minecraft 26.3's Hud (Minecraft is not served here): the crosshair, drawn in first person only,
// and the overlay message.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

public final class Hud {
    private Component overlayMessage;

    public Component overlayMessage() {
        return overlayMessage;
    }

    public void setOverlayMessage(Component message) {
        overlayMessage = message;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, float partialTick) {
        extractCrosshair(graphics);
        if (overlayMessage != null) graphics.text(Minecraft.getInstance().font, overlayMessage, 0, 0, -1);
    }

    private void extractCrosshair(GuiGraphicsExtractor graphics) {
        if (Minecraft.getInstance().options.getCameraType().isFirstPerson()) graphics.sprite("hud/crosshair");
    }
}
