/*
 * Plugs into Mod Menu's entrypoint API, so that Mod Menu's config button builds this mod's screen.
 */
package io.github.cyvenia.clearthirdpersonaim.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.cyvenia.clearthirdpersonaim.client.gui.ConfigScreen;

/** Opens the mod's config screen from Mod Menu. */
public final class ModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor reference fits the factory because Mod Menu supplies the parent screen
        // as its single argument.
        return ConfigScreen::new;
    }
}
