/*
 * Checks the config file and the loader's config screen factory inside a running client, then ends
 * the JVM with a status the caller can read. start spawns a daemon thread that waits for the
 * client and polls on the client thread until a screen is up with no overlay. It then runs run()
 * there through submit(). run() fills the passed and failed counters through check(), and the
 * thread reads them once get() returns. Any failure, thrown exception or ten-minute timeout ends
 * the JVM through halt(1); a clean run stops the client normally.
 */
package io.github.cyvenia.clearthirdpersonaim.gametest.selftest;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.client.gui.ConfigScreen;
import io.github.cyvenia.clearthirdpersonaim.core.Config;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * In-game self test, started by SelfTestLauncher when cta.selftest is set: once the main menu shows, it checks the
 * config file and the loader's config screen factory on the client thread, logs one result line and stops the
 * client.
 */
public final class SelfTest {

    private int passed;
    private int failed;

    private SelfTest() {}

    public static void start(String loader, Path configDir, Function<Screen, Screen> configScreenFactory) {
        // Polls from its own thread like the smoke test; every check runs on the client thread through submit().
        Thread thread = new Thread(() -> {
            try {
                Minecraft client;
                while ((client = Minecraft.getInstance()) == null) Thread.sleep(100);
                // client is reassigned in the loop and so cannot be captured by the lambdas below;
                // this effectively final copy can.
                Minecraft minecraft = client;
                // 600_000 ms is ten minutes, counted from when the client instance appears.
                long deadline = System.currentTimeMillis() + 600_000;
                while (!minecraft.submit(() -> minecraft.gui.screen() != null && minecraft.gui.overlay() == null).get()) {
                    if (System.currentTimeMillis() > deadline) {
                        ClearThirdPersonAim.LOGGER.error("[selftest] timed out waiting for the main menu");
                        Runtime.getRuntime().halt(1);
                    }
                    Thread.sleep(200);
                }
                // The whole check sequence runs on the client thread, and get() blocks this thread
                // until it finishes.
                SelfTest test = minecraft.submit(() -> new SelfTest().run(minecraft, configDir, configScreenFactory)).get();
                ClearThirdPersonAim.LOGGER.info("[selftest] {}: {} passed, {} failed", loader, test.passed, test.failed);
                if (test.failed > 0) Runtime.getRuntime().halt(1);
                // halt above skips the client's own shutdown; a clean run instead stops the client
                // on its thread through execute().
                minecraft.execute(minecraft::stop);
            } catch (Exception exception) {
                ClearThirdPersonAim.LOGGER.error("[selftest] failed", exception);
                Runtime.getRuntime().halt(1);
            }
        }, "Clear Third Person Aim self test");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Each check relies on the ones before it. An exception ends the sequence and adds one
     * failure, so a missing file gives two failures: the false check and the NoSuchFileException
     * from readAllBytes.
     */
    private SelfTest run(Minecraft minecraft, Path configDir, Function<Screen, Screen> configScreenFactory) {
        try {
            Path file = configDir.resolve(Config.FILE_NAME);
            check("config file exists", Files.exists(file));
            // The bytes are read before the screen opens so the last check can show that Cancel
            // wrote nothing.
            byte[] before = Files.readAllBytes(file);
            check("config file loads without warnings", Config.load(file).warnings().isEmpty());

            Screen title = minecraft.gui.screen();
            Screen screen = configScreenFactory.apply(title);
            check("factory opens a ConfigScreen", screen instanceof ConfigScreen);
            minecraft.gui.setScreen(screen);
            // The button is found by its label in the current language, and every matching button
            // is pressed; if none matches, the screen stays open and the next check fails.
            String cancel = Component.translatable("gui.cancel").getString();
            for (AbstractWidget widget : screen.children()) {
                if (widget instanceof Button button && button.getMessage().getString().equals(cancel)) button.onPress();
            }
            // Reference comparison: the factory was given the title screen as parent, so Cancel
            // must bring back that same instance.
            check("Cancel returns to the main menu", minecraft.gui.screen() == title);
            check("Cancel leaves the config file as it was", Arrays.equals(before, Files.readAllBytes(file)));
        } catch (IOException | RuntimeException exception) {
            ClearThirdPersonAim.LOGGER.error("[selftest] check threw", exception);
            failed++;
        }
        return this;
    }

    private void check(String name, boolean ok) {
        if (ok) {
            passed++;
        } else {
            failed++;
            ClearThirdPersonAim.LOGGER.error("[selftest] failed: {}", name);
        }
    }
}
