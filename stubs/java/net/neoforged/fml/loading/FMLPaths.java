// Stand-in for FML's FMLPaths (NeoForge is not served here): the config dir is GAMEDIR/config.
package net.neoforged.fml.loading;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Minecraft.getInstance().gameDirectory.resolve("config");
    }
}
