// Stand-in for Minecraft 26.3's Gui (Minecraft is not served here): the current screen, the loading overlay
// and the HUD.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;

public final class Gui {
    /** The GUI size: the 854 x 480 window at GUI scale 2. */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    public final Hud hud = new Hud();
    private final Minecraft minecraft;
    private Screen screen;
    private Overlay overlay = new Overlay();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    public Overlay overlay() {
        return overlay;
    }

    public void setOverlay(Overlay overlay) {
        this.overlay = overlay;
    }

    /** Calls removed() on the old screen and init on the new one; no screen outside a world is the title screen. */
    public void setScreen(Screen screen) {
        if (screen == null && minecraft.level == null) screen = new TitleScreen();
        if (this.screen != null) this.screen.removed();
        this.screen = screen;
        if (screen != null) screen.init(minecraft, WIDTH, HEIGHT);
    }
}
