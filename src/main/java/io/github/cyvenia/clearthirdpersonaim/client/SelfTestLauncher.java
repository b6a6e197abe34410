/*
 * Starts optional test runs chosen by JVM system properties. With cta.smoke set, a daemon thread
 * waits for the client to show a screen with no overlay. It then logs that screen and the renderer
 * method and stops the client, or halts the JVM with status 1 on timeout or error. With
 * cta.selftest set, a test class is loaded by name and its static start method is called, and a
 * failure to start is only logged. Both flags may be set at once, and the smoke thread is started
 * first.
 */
package io.github.cyvenia.clearthirdpersonaim.client;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;

import java.nio.file.Path;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/** Self-test and smoke-test launcher, enabled through system properties. */
public final class SelfTestLauncher {

    /**
     * The class is named by string so this launcher compiles and loads even when that class is
     * absent.
     */
    private static final String SELF_TEST_CLASS =
            "io.github.cyvenia.clearthirdpersonaim.gametest.selftest.SelfTest";

    private SelfTestLauncher() {}

    public static void startIfRequested(String loader, Path configDir,
                                        Function<Screen, Screen> configScreenFactory) {
        // Boolean.getBoolean is true only when the property's value equals "true", ignoring case.
        if (Boolean.getBoolean("cta.smoke")) startSmokeTest(loader);
        if (!Boolean.getBoolean("cta.selftest")) return;
        try {
            // The target of invoke is null because start is static; its parameter types must be
            // exactly String, Path and Function.
            Class.forName(SELF_TEST_CLASS)
                    .getMethod("start", String.class, Path.class, Function.class)
                    .invoke(null, loader, configDir, configScreenFactory);
        } catch (ReflectiveOperationException | LinkageError exception) {
            // LinkageError is caught as well, so a class that is found but fails to link or
            // initialise is logged instead of thrown.
            ClearThirdPersonAim.LOGGER.error("cta.selftest was requested but the self test could not be started",
                    exception);
        }
    }

    private static void startSmokeTest(String loader) {
        Thread thread = new Thread(() -> {
            try {
                Minecraft client;
                while ((client = Minecraft.getInstance()) == null) Thread.sleep(100);
                Minecraft minecraft = client;
                // 600_000 ms gives the client ten minutes to reach a screen.
                long deadline = System.currentTimeMillis() + 600_000;
                while (System.currentTimeMillis() < deadline) {
                    // submit runs the check on the client thread, where GUI state is read, and get
                    // blocks this thread until the result arrives.
                    boolean ready = minecraft.submit(() ->
                            currentScreen(minecraft) != null && noOverlay(minecraft)).get();
                    if (ready) {
                        ClearThirdPersonAim.LOGGER.info(
                                "[smoke] {} MC {}: reached {} with all mixins applied; renderer = {}",
                                loader, ClearThirdPersonAim.MINECRAFT,
                                minecraft.submit(() -> currentScreen(minecraft).getClass().getSimpleName()).get(),
                                minecraft.submit(() -> ClearAimClient.get().renderer().currentMethod()).get());
                        // stop is scheduled on the client thread, and the return ends the polling
                        // loop.
                        minecraft.execute(minecraft::stop);
                        return;
                    }
                    Thread.sleep(200);
                }
                ClearThirdPersonAim.LOGGER.error("[smoke] timed out waiting for the main menu");
                // halt ends the JVM without running shutdown hooks, and status 1 marks the run as
                // failed.
                Runtime.getRuntime().halt(1);
            } catch (Exception exception) {
                ClearThirdPersonAim.LOGGER.error("[smoke] failed", exception);
                Runtime.getRuntime().halt(1);
            }
        }, "Clear Third Person Aim smoke test");
        // As a daemon, the thread does not keep the JVM alive once the client stops.
        thread.setDaemon(true);
        thread.start();
    }

    private static Screen currentScreen(Minecraft minecraft) {
        return minecraft.gui.screen();
    }

    private static boolean noOverlay(Minecraft minecraft) {
        // A null overlay means no overlay, such as a loading overlay, is covering the screen.
        return minecraft.gui.overlay() == null;
    }
}
