package io.github.cyvenia.clearthirdpersonaim;

import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Global mod constants. */
public final class ClearThirdPersonAim {

    /** The mod identifier, also the namespace used by {@link #id(String)}. */
    public static final String MOD_ID = "clear_third_person_aim";
    /** Shared logger for the mod. */
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** Mod version. */
    public static final String VERSION = "1.0.0";

    /** Minecraft version this build targets. */
    public static final String MINECRAFT = "26.3";

    /**
     * Holds constants only and is never instantiated.
     */
    private ClearThirdPersonAim() {}

    /** Builds an identifier in this mod's namespace. */
    public static Identifier id(String path) {
        // Every identifier the mod creates shares the MOD_ID namespace, e.g. id("keys") gives
        // "clear_third_person_aim:keys".
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
