package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Runs the stand-in client as stubs/run does: java -cp target/classes:deps Launcher LOADER GAMEDIR. */
final class StandInClient {
    /**
     * One directory per instance, so repeated run() calls on the same client share it and a later
     * run sees the config an earlier one saved.
     */
    final Path gameDir;

    StandInClient() throws IOException {
        gameDir = Files.createTempDirectory("cta-game");
    }

    Path configFile() {
        return gameDir.resolve("config/clear_third_person_aim.json");
    }

    void writeConfig(String json) throws IOException {
        Files.createDirectories(configFile().getParent());
        Files.writeString(configFile(), json);
    }

    String config() throws IOException {
        return Files.readString(configFile());
    }

    /** Types the commands, one a line, and returns standard output once the client has exited with 0. */
    String run(String loader, String commands, String... jvmArgs) throws Exception {
        return run(Path.of("target/classes"), loader, commands, jvmArgs);
    }

    String run(Path classes, String loader, String commands, String... jvmArgs) throws Exception {
        // Uses the java of the running JVM, with the extra JVM arguments placed before -cp so they
        // apply to the JVM rather than to the launcher's arguments.
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString()));
        command.addAll(List.of(jvmArgs));
        // The class path joins the classes with target/classpath.txt using ":", the Unix path
        // separator.
        command.addAll(List.of("-cp", classes + ":" + Files.readString(Path.of("target/classpath.txt")).trim(),
                "standin.launch.Launcher", loader, gameDir.toString()));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        process.getOutputStream().write(commands.getBytes(StandardCharsets.UTF_8));
        // Closing standard input after the whole script marks its end for the client.
        process.getOutputStream().close();
        // Output is read to the end before waitFor, so a full pipe cannot block the child; stderr
        // is merged in, so errors show in the returned text.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // waitFor gives false if the client is still running after 60 seconds.
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), output);
        assertEquals(0, process.exitValue(), output);
        return output;
    }

    /** What the first command that starts so printed, up to the next command. */
    static String after(String output, String command) {
        // Finds the first echoed command that starts with the given text, so a prefix such as type
        // "Extra matches the longer line.
        int start = output.indexOf("> " + command);
        assertTrue(start >= 0, "no command " + command + " in\n" + output);
        // Searching from start + 2 skips this command's own "> " and stops at the next line that
        // begins with "> "; when there is none, the rest of the output is returned.
        int end = output.indexOf("\n> ", start + 2);
        return output.substring(start, end < 0 ? output.length() : end);
    }
}
