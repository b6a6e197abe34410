package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandInClient.after;

import java.nio.file.Files;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/** Each loader starts the mod, its key, command, mod-list screen, smoke test and self test. */
class LoaderStartTest {

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void startsTheModWithItsConfigKeyAndCommand(String loader) throws Exception {
        StandInClient client = new StandInClient();
        // An empty script still starts the client, and reading the config below shows that startup
        // writes the file.
        String output = client.run(loader, "");
        assertTrue(output.contains("[standin] " + loader + " started clear_third_person_aim; key mappings: "
                + "[key.clear_third_person_aim.toggle]; client commands: [clearaim]"), output);
        // The game directory starts empty, so this file is the default one the client created.
        assertTrue(client.config().contains("\"enabled\": true"), output);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void toggleKeyFlipsSavesAndShowsTheMessage(String loader) throws Exception {
        StandInClient client = new StandInClient();
        String output = client.run(loader, """
                world
                key key.clear_third_person_aim.toggle
                tick
                key key.clear_third_person_aim.toggle
                tick
                """);
        // Everything from the first "> tick" on; the key press is handled on the tick, so its
        // overlay message and the saved false appear there.
        String first = output.substring(output.indexOf("> tick"));
        assertTrue(first.contains("overlay: none -> Clear Third Person Aim disabled"), output);
        assertTrue(first.contains("\"enabled\": false"), output);
        // The second toggle's message must come after the last tick marker, so it too is handled
        // by a tick, and the file ends enabled again.
        assertTrue(output.lastIndexOf("Clear Third Person Aim disabled -> Clear Third Person Aim enabled")
                > output.lastIndexOf("> tick"), output);
        assertTrue(client.config().contains("\"enabled\": true"), output);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void clearaimOpensTheConfigScreenOnTheNextTick(String loader) throws Exception {
        // "command nothing" is not registered, so an error is printed, yet run() still requires
        // the client to exit with 0.
        String output = new StandInClient().run(loader, "command clearaim\ntick\ncommand nothing\n");
        // The command itself changes no screen; the switch away from the title screen shows only
        // after the next tick.
        assertTrue(after(output, "command clearaim").contains("(no change)"), output);
        assertTrue(after(output, "tick").contains(
                "screen: Title Screen (TitleScreen) -> Clear Third Person Aim (ConfigScreen)"), output);
        assertTrue(after(output, "command nothing").contains("error: Unknown or incomplete command"), output);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void modListOpensTheConfigScreenAndClosingReturnsToIt(String loader) throws Exception {
        // Done on a config screen opened from the mod list goes back to that list, and escape
        // there returns to the title screen.
        String output = new StandInClient().run(loader, "mods\nclick Done\nescape\n");
        assertTrue(after(output, "mods").contains("-> Clear Third Person Aim (ConfigScreen)"), output);
        assertTrue(after(output, "click Done").contains(
                "screen: Clear Third Person Aim (ConfigScreen) -> Mods (ModListScreen)"), output);
        assertTrue(after(output, "escape").contains("-> Title Screen (TitleScreen)"), output);
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void smokeTestReachesTheTitleScreenAndStopsTheClient(String loader) throws Exception {
        StandInClient client = new StandInClient();
        // The smoke property makes the client stop itself once it reaches the title screen, and
        // the printed line names the renderer it chose.
        String output = client.run(loader, "", "-Dcta.smoke=true");
        assertTrue(output.contains("[smoke] " + (loader.equals("fabric") ? "Fabric" : "NeoForge")
                + " MC 26.3: reached TitleScreen with all mixins applied; renderer = OFFSCREEN_COMPOSITE"), output);
        assertFalse(output.contains("ERROR"), output);
        // A smoke run must leave exactly one entry in the config directory.
        assertEquals(1, Files.list(client.gameDir.resolve("config")).count());
    }

    @ParameterizedTest
    @ValueSource(strings = {"fabric", "neoforge"})
    void selfTestPassesAndStopsTheClient(String loader) throws Exception {
        String output = new StandInClient().run(loader, "", "-Dcta.selftest=true");
        // The self test reports a fixed count of five checks, all of which must pass.
        assertTrue(output.contains("[selftest] " + (loader.equals("fabric") ? "Fabric" : "NeoForge")
                + ": 5 passed, 0 failed"), output);
    }
}
