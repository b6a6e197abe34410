// Stand-in for the loader's mod list (Mod Menu and NeoForge are not served here): the parent the mod's config
// screen returns to; closing it returns to the screen it was opened from.
package standin.client;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class ModListScreen extends Screen {
    private final Screen parent;

    ModListScreen(Screen parent) {
        super(Component.literal("Mods"));
        this.parent = parent;
    }

    @Override
    public void onClose() {
        minecraft.gui.setScreen(parent);
    }
}
