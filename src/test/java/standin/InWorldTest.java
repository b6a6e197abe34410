package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandInClient.after;

import org.junit.jupiter.api.Test;

/** The config screen and the crosshair in a world of the stand-in client. */
class InWorldTest {

    @Test
    void configScreenEditsLiveForcesThirdPersonAndCancelRevertsAndSaves() throws Exception {
        // A new client starts with no config file, so the file read at the end holds only what
        // this script saved.
        StandInClient client = new StandInClient();
        // Each "command clearaim" is followed by "tick" because the command only queues the
        // screen, which opens on the next tick; it is repeated because Cancel and Done close the
        // screen.
        String output = client.run("fabric", """
                world
                command clearaim
                tick
                click Appearance
                click Force
                screen
                slide Remaining 0.5
                tick 3
                frame
                click Transition
                type "Extra items while holding" Stick, bad id
                click Cancel
                command clearaim
                tick
                click Appearance
                click Mode
                slide Remaining 0.5
                click Transition
                type Extra minecraft:stick
                click Done
                command clearaim
                tick
                click Reset
                click Done
                """);
        // after() returns only the first tick's output, so this checks that opening the screen
        // alone switches the camera to third person.
        assertTrue(after(output, "tick").contains("camera: FIRST_PERSON -> THIRD_PERSON_BACK"), output);
        assertTrue(after(output, "click Force").contains("Force fallback renderer: OFF -> Force fallback renderer: ON"), output);
        String screen = after(output, "screen");
        assertTrue(screen.contains("fallback (forced in the settings)"), screen);
        assertTrue(screen.contains("panel 0,0 to 206,240 color b0000000"), screen);
        // The screen is open over a running world and must not report the game as paused.
        assertFalse(screen.contains("paused"), screen);
        // The alpha byte 0x80 (128 of 255) in the tint matches the 0.5 set on the Remaining
        // slider.
        assertTrue(after(output, "frame").contains("pass \"Main\": model player tint=80ffffff"), output);
        // after() matches by prefix, so the partial text finds this type command, and the field
        // keeps the invalid entry exactly as typed.
        assertTrue(after(output, "type \"Extra").contains("Extra items while holding = \"Stick, bad id\""), output);

        // Cancel must undo the forced camera and write nothing under config/, so the earlier edits
        // are dropped.
        String cancel = after(output, "click Cancel");
        assertTrue(cancel.contains("camera: THIRD_PERSON_BACK -> FIRST_PERSON"), cancel);
        assertFalse(cancel.contains("config/"), cancel);
        // after() finds the first Done, whose printed JSON must hold all three edits: the slider
        // value, the mode changed by click Mode and the valid item id.
        String done = after(output, "click Done");
        assertTrue(done.contains("\"remainingOpacity\": 0.5"), done);
        assertTrue(done.contains("\"mode\": \"FULL_BODY\""), done);
        assertTrue(done.contains("\"minecraft:stick\""), done);
        // The last Done follows Reset, so the saved file must equal a default Config's JSON.
        assertEquals(new io.github.cyvenia.clearthirdpersonaim.core.Config().toJson(), client.config(), output);
    }

    @Test
    void crosshairShowsInTheBackViewWhileDrawingABowOnly() throws Exception {
        String output = new StandInClient().run("neoforge", """
                world
                hold MAIN minecraft:bow
                camera THIRD_PERSON_BACK
                tick
                frame
                use MAIN
                tick
                frame
                camera THIRD_PERSON_FRONT
                tick
                frame
                camera FIRST_PERSON
                frame
                """);
        // Splitting on "> frame" leaves frames[1] to frames[4] as the output of the four frame
        // commands in order: back view holding the bow, back view drawing it, front view, first
        // person.
        String[] frames = output.split("> frame");
        // Holding a bow is not enough; only drawing it shows the crosshair in the back view, and
        // the front view hides it even while the bow is drawn.
        assertTrue(frames[1].contains("crosshair: not drawn"), output);
        assertTrue(frames[2].contains("crosshair: drawn"), output);
        assertTrue(frames[3].contains("crosshair: not drawn"), output);
        assertTrue(frames[4].contains("crosshair: drawn"), output);

        // A second client draws the bow first, then turns Show crosshair off and saves, so the
        // back view with a drawn bow must now draw none.
        String off = new StandInClient().run("fabric", """
                world
                hold MAIN minecraft:bow
                use MAIN
                command clearaim
                tick
                click Appearance
                click Show crosshair
                click Done
                camera THIRD_PERSON_BACK
                tick
                frame
                """);
        assertTrue(after(off, "frame").contains("crosshair: not drawn"), off);
    }
}
