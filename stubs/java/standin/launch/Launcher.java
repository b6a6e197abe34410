// Plays the loader's part for the stand-in client (Fabric Loader and NeoForge are not served here): reads the
// mod's metadata, applies its mixin configs with the real Mixin and MixinExtras, then hands over to
// standin.client.ModLoading, which starts the client and the mod the way the loader does.
package standin.launch;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    private static final String FABRIC_METADATA = "fabric.mod.json";
    private static final String NEOFORGE_METADATA = "META-INF/neoforge.mods.toml";
    private static final String MOD_ANNOTATION = "Lnet/neoforged/fml/common/Mod;";
    private static final Pattern TOML_STRING = Pattern.compile("^\\s*(\\w+)\\s*=\\s*\"([^\"]*)\"", Pattern.MULTILINE);

    private Launcher() {}

    public static void main(String[] args) throws Exception {
        if (args.length != 2 || !List.of("fabric", "neoforge").contains(args[0])) {
            System.err.println("usage: stubs/run [-Dname=value...] fabric|neoforge GAMEDIR");
            System.exit(2);
        }
        // The NeoForged bus logs through Log4j's API; its simple logger needs no implementation on the class path.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        String loader = args[0];
        Path gameDir = Path.of(args[1]).toAbsolutePath();
        String modId;
        List<String> mixinConfigs;
        Map<String, List<String>> entrypoints;
        if (loader.equals("fabric")) {
            JsonObject metadata = JsonParser.parseString(resource(FABRIC_METADATA)).getAsJsonObject();
            modId = metadata.get("id").getAsString();
            // Each mixins entry is read as a plain string, while fabric.mod.json also allows an
            // object naming a config and an environment; Fabric Loader accepts that form, and
            // getAsString here rejects it.
            mixinConfigs = strings(metadata.getAsJsonArray("mixins"));
            JsonObject points = metadata.getAsJsonObject("entrypoints");
            // Only the client and modmenu entrypoint lists are passed on, whereas Fabric Loader
            // makes every key under entrypoints available to mods.
            entrypoints = Map.of("client", strings(points.getAsJsonArray("client")),
                    "modmenu", strings(points.getAsJsonArray("modmenu")));
        } else {
            Map<String, List<String>> toml = tomlStrings(resource(NEOFORGE_METADATA));
            // Only the first modId in the file is used, where NeoForge loads every [[mods]] entry.
            modId = toml.get("modId").get(0);
            // Every config = "..." line anywhere in the file counts as a mixin config, while
            // NeoForge takes mixin configs only from [[mixins]] tables.
            mixinConfigs = toml.get("config");
            entrypoints = Map.of("mod", List.of(findModClass(modId)));
        }

        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinExtrasBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

        ClassLoader game = new GameClassLoader(Launcher.class.getClassLoader());
        StandInMixinService.gameLoader = game;
        Thread.currentThread().setContextClassLoader(game);
        Class.forName("standin.client.ModLoading", true, game)
                .getMethod("start", String.class, Path.class, String.class, Map.class)
                .invoke(null, loader, gameDir, modId, entrypoints);
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = Launcher.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IOException(name + " is not on the class path");
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static List<String> strings(JsonArray array) {
        List<String> strings = new ArrayList<>();
        if (array != null) array.forEach(element -> strings.add(element.getAsString()));
        return strings;
    }

    /** Every key = "string" line of a TOML file, values in order. */
    private static Map<String, List<String>> tomlStrings(String toml) {
        Map<String, List<String>> values = new HashMap<>();
        Matcher matcher = TOML_STRING.matcher(toml);
        while (matcher.find()) values.computeIfAbsent(matcher.group(1), key -> new ArrayList<>()).add(matcher.group(2));
        return values;
    }

    /** The class annotated @Mod(modId) in the class directory that holds the NeoForge metadata. */
    private static String findModClass(String modId) throws Exception {
        Path root = Path.of(Launcher.class.getClassLoader().getResource(NEOFORGE_METADATA).toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node,
                        ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                if (node.visibleAnnotations == null) continue;
                for (AnnotationNode annotation : node.visibleAnnotations) {
                    if (annotation.desc.equals(MOD_ANNOTATION) && annotation.values.indexOf(modId) == 1) {
                        return node.name.replace('/', '.');
                    }
                }
            }
        }
        throw new IllegalStateException("no @Mod(\"" + modId + "\") class under " + root);
    }
}
