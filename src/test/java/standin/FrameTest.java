package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static standin.StandInClient.after;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/** The see-through player in the frames of the stand-in client. */
class FrameTest {
    /**
     * Script: join a world, look from behind, hold and start using a bow, run three ticks (a full
     * 150 ms fade-in), then draw one frame.
     */
    private static final String AIM = "world\ncamera THIRD_PERSON_BACK\nhold MAIN minecraft:bow\nuse MAIN\ntick 3\nframe\n";
    /**
     * Prefix of a draw in the offscreen pass that captures the player.
     */
    private static final String CAPTURE = "pass \"Clear Third Person Aim capture\": ";
    private static final String COMPOSITE = "pass \"Main\": draw clear_third_person_aim:pipeline/composite_";

    /** The console's lines of one command's output, without log lines. */
    private static List<String> lines(String output) {
        // Command output lines are indented by two spaces, which sets them apart from log lines.
        return output.lines().filter(line -> line.startsWith("  ")).map(String::trim).toList();
    }

    @Test
    void aimingCapturesThePlayerAndCompositesItWithTheFrameParameters() throws Exception {
        StandInClient client = new StandInClient();
        // With hideHeldItems off, the bow stays in the Main pass while the player model goes to
        // the capture pass.
        client.writeConfig("{\"hideHeldItems\": false, \"remainingOpacity\": 0.3, \"ellipseRadiusX\": 0.2}");
        List<String> frame = lines(after(client.run("fabric", AIM), "frame"));
        assertEquals(List.of(
                "clear \"Clear Third Person Aim color\" and \"Clear Third Person Aim depth\" to depth 0.0",
                CAPTURE + "model player tint=ffffffff",
                "pass \"Main\": item minecraft:bow (right hand)"), frame.subList(0, 3));
        // The config's 0.3 remaining opacity and 0.2 radius appear in the first two groups; only
        // this prefix of the parameters is compared.
        String params = "3 vertices, ClearAimParams=[2.0, 1.0, 0.3, 0.06 | 0.2, 0.15, 0.75, 0.06 | 854.0, 480.0, 1.0, 0.0"
                + " | 0.0, -1.62, 4.0, 0.0 | ";
        // The composite is drawn twice, first opaque with depth writes, then translucent.
        assertTrue(frame.get(3).startsWith(COMPOSITE + "opaque (writes depth), " + params), frame.get(3));
        assertTrue(frame.get(4).startsWith(COMPOSITE + "translucent, " + params), frame.get(4));
        assertEquals("crosshair: drawn", frame.get(6));
    }

    @Test
    void forcedFallbackTintsThePlayerInTheMainPass() throws Exception {
        StandInClient client = new StandInClient();
        client.writeConfig("{\"forceFallbackRenderer\": true, \"remainingOpacity\": 0.5}");
        List<String> frame = lines(after(client.run("neoforge", AIM), "frame"));
        // remainingOpacity 0.5 becomes alpha 0x80 in the tint, and no capture or composite pass
        // runs.
        assertEquals(List.of("pass \"Main\": model player tint=80ffffff", "pass \"Main\": item minecraft:bow (right hand)"),
                frame.subList(0, 2));
        assertFalse(frame.toString().contains("composite_"), frame.toString());
    }

    @Test
    void compositorFailureSwitchesToFallbackWithItsReason() throws Exception {
        // Copies the compiled classes without composite.fsh so that compositing fails in the first
        // frame.
        Path classes = Files.createTempDirectory("cta-classes");
        try (Stream<Path> files = Files.walk(Path.of("target/classes"))) {
            for (Path file : files.toList()) {
                Path copy = classes.resolve(Path.of("target/classes").relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(copy);
                else if (!file.getFileName().toString().equals("composite.fsh")) Files.copy(file, copy);
            }
        }
        // frame 1 draws the next frame; the clearaim command and the screen then show the method's
        // reason.
        String output = new StandInClient().run(classes, "fabric", AIM + "frame 1\ncommand clearaim\ntick\nscreen\n");
        String first = after(output, "frame");
        // In the failed frame the player and the held bow were captured but never composited.
        assertTrue(first.contains(CAPTURE + "model player tint=ffffffff"), output);
        assertTrue(first.contains(CAPTURE + "item minecraft:bow (right hand)"), output);
        assertFalse(first.contains("composite_"), output);
        // 33ffffff is the tint for the default 0.2 opacity, since 0x33 is 51 of 255.
        assertTrue(after(output, "frame 1").contains("pass \"Main\": model player tint=33ffffff"), output);
        assertTrue(after(output, "screen").contains("text \"fallback (offscreen compositing\""), output);
    }

    @Test
    void notAimingDrawsThePlainPlayerAndFirstPersonEndsTheFade() throws Exception {
        String plain = "pass \"Main\": model player tint=ffffffff";
        // The bow is first held without use. It is then used for three ticks before the switch to
        // first person. Finally, use stops and the view returns to third person for frame 0.
        String output = new StandInClient().run("fabric", "world\ncamera THIRD_PERSON_BACK\nhold MAIN minecraft:bow\n"
                + "tick 3\nframe\nuse MAIN\ntick 3\ncamera FIRST_PERSON\ntick\nframe 1\n"
                + "use STOP\ncamera THIRD_PERSON_BACK\nframe 0\n");
        assertEquals(List.of(plain, "pass \"Main\": item minecraft:bow (right hand)",
                "crosshair: not drawn", "(no change)"), lines(after(output, "frame")));
        // In first person the HUD crosshair sprite is drawn.
        assertEquals(List.of("gui: sprite hud/crosshair", "crosshair: drawn", "(no change)"), lines(after(output, "frame 1")));
        // The fade-out that first person cut short does not resume in third person.
        assertEquals(plain, lines(after(output, "frame 0")).get(0), output);
    }
}
