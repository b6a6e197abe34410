package io.github.cyvenia.clearthirdpersonaim.client;

import com.mojang.blaze3d.platform.InputConstants;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.client.gui.ConfigScreen;
import io.github.cyvenia.clearthirdpersonaim.core.AimInput;
import io.github.cyvenia.clearthirdpersonaim.core.AimTransparencyRenderer;
import io.github.cyvenia.clearthirdpersonaim.core.ClearAimController;
import io.github.cyvenia.clearthirdpersonaim.core.Config;
import io.github.cyvenia.clearthirdpersonaim.core.FrameParams;
import io.github.cyvenia.clearthirdpersonaim.core.Perspective;
import io.github.cyvenia.clearthirdpersonaim.mixin.GameRendererFovAccessor;
import io.github.cyvenia.clearthirdpersonaim.render.RenderMethodSelector;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

/**
 * Client-side container for the Clear Third Person Aim feature. Owns the
 * {@link Config} (loaded from {@code clear_third_person_aim.json} in the given
 * config directory through {@link Config#load(Path)}) and the
 * {@link ClearAimController}, captures player input once per client tick,
 * exposes the per-frame parameters the renderer consumes, and creates the
 * toggle keybind. A single instance is created via {@link #init(Path)}.
 */
public final class ClearAimClient {

    /**
     * Set only by init(). Until then get() returns null.
     */
    private static ClearAimClient instance;

    /** Root command name: {@code /clearaim}. */
    public static final String COMMAND = "clearaim";

    private final Path configPath;
    private final Config config;
    private final ClearAimController controller;
    private final RenderMethodSelector renderer = new RenderMethodSelector();
    private final KeyMapping toggleKey;
    private boolean previewActive;
    /** Client ticks counted by {@link #tick(Minecraft)}. */
    private volatile long clientTicks;
    private boolean configScreenRequested;

    private ClearAimClient(Path configDir) {
        // For example, a config directory "config" resolves to
        // "config/clear_third_person_aim.json".
        this.configPath = configDir.resolve(Config.FILE_NAME);
        Config.LoadResult result = Config.load(configPath);
        // Each load warning is logged. The config returned with them becomes the active one.
        for (String warning : result.warnings()) ClearThirdPersonAim.LOGGER.warn("[config] {}", warning);
        this.config = result.config();
        this.controller = new ClearAimController(config);
        this.toggleKey = createToggleKey();
    }

    public static ClearAimClient init(Path configDir) {
        // Later calls ignore their configDir and return the first instance.
        if (instance == null) instance = new ClearAimClient(configDir);
        return instance;
    }

    public static ClearAimClient get() { return instance; }

    public Config config() { return config; }
    public ClearAimController controller() { return controller; }
    /** The renderer, seen through the core renderer interface. */
    public AimTransparencyRenderer renderer() { return renderer; }
    /** The same renderer, as its concrete selector type. */
    public RenderMethodSelector rendererSelector() { return renderer; }
    public KeyMapping toggleKey() { return toggleKey; }

    /** The mod's {@link KeyMapping.Category} in the keybind menu. */
    public static final KeyMapping.Category KEY_CATEGORY =
            KeyMapping.Category.register(ClearThirdPersonAim.id("keys"));

    private static KeyMapping createToggleKey() {
        // The keybind starts unbound, so it does nothing until the player assigns a key.
        int unbound = InputConstants.UNKNOWN.getValue();
        return new KeyMapping("key.clear_third_person_aim.toggle", unbound, KEY_CATEGORY);
    }

    /** Per-client-tick hook: consume the keybind and refresh the input snapshot. */
    public void tick(Minecraft minecraft) {
        // Counted first, so it also advances on ticks with no player.
        clientTicks++;
        // The screen opens here on the client tick rather than in requestConfigScreen(). The flag
        // is cleared first so each request opens it once.
        if (configScreenRequested) {
            configScreenRequested = false;
            openConfigScreen(minecraft);
        }
        while (toggleKey.consumeClick()) toggleEnabled(minecraft);
        AimInput input = AimInputs.capture(minecraft);
        // A first-person view clears any fade in progress.
        if (input != null && input.perspective() == Perspective.FIRST_PERSON) {
            controller.resetFade();
        }
        // Runs every tick, including with a null input when no local-player session is live.
        controller.tick(input, previewActive);
    }

    /** Requests the config screen; it is opened on the next client tick. */
    public void requestConfigScreen() { configScreenRequested = true; }

    private static void openConfigScreen(Minecraft minecraft) {
        // Opened with no parent screen.
        minecraft.gui.setScreen(new ConfigScreen(null));
    }

    /** Client ticks elapsed since this instance was created. */
    public long clientTicks() { return clientTicks; }

    /** Sets whether preview mode is active; passed to the controller every tick. */
    public void setPreviewActive(boolean active) { this.previewActive = active; }
    public boolean isPreviewActive() { return previewActive; }

    private void toggleEnabled(Minecraft minecraft) {
        // Saved at once, so the toggled state persists without a separate save.
        config.enabled = !config.enabled;
        saveConfig();
        LocalPlayer player = minecraft.player;
        // Without a player, the setting still flips and is saved; only the overlay message is
        // skipped.
        if (player != null) {
            Component message = Component.translatable(config.enabled
                    ? "message.clear_third_person_aim.enabled"
                    : "message.clear_third_person_aim.disabled");
            player.sendOverlayMessage(message);
        }
    }

    /** Persists the active configuration; failures are logged rather than thrown. */
    public void saveConfig() {
        try {
            config.save(configPath);
        } catch (IOException exception) {
            ClearThirdPersonAim.LOGGER.error("Could not save config {}", configPath, exception);
        }
    }

    /**
     * Computes this frame's parameters for the renderer, or {@code null} when
     * there is no player, the camera is first-person, or the controller
     * returns none.
     */
    public FrameParams frameParams(Minecraft minecraft, float partialTick) {
        LocalPlayer player = minecraft.player;
        if (player == null) return null;
        // Checked directly from the option, so the controller is not consulted in first person.
        if (minecraft.options.getCameraType().isFirstPerson()) return null;
        Vec3 cameraPosition = minecraft.gameRenderer.mainCamera().position();
        Vec3 eyePosition = player.getEyePosition(partialTick);
        // This is the actual camera-to-eye distance at this partial tick. It is shorter whenever
        // the camera is pulled in, e.g. against a wall.
        float effectiveDistance = (float) cameraPosition.distanceTo(eyePosition);
        return controller.frame(partialTick, effectiveDistance, ((GameRendererFovAccessor) minecraft.gameRenderer)
                        .clearThirdPersonAim$invokeGetFov(minecraft.gameRenderer.mainCamera(), partialTick, true),
                minecraft.options.fov().get(), player.getScale(), player.isCrouching());
    }
}
