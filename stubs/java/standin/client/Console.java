// Part of the stand-in client (Minecraft is not served here): reads commands from standard input, one a line,
// runs each on the client thread and prints what it changed. The commands are listed in the README.
package standin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Stream;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

final class Console {
    private final Minecraft minecraft;
    private final Function<String, Integer> commands;
    private final Function<Screen, Screen> modList;
    private final Path configDir;

    Console(Minecraft minecraft, Function<String, Integer> commands, Function<Screen, Screen> modList) {
        this.minecraft = minecraft;
        this.commands = commands;
        this.modList = modList;
        this.configDir = minecraft.gameDirectory.resolve("config");
    }

    /** Runs the client loop; with no more input, a smoke or self test keeps the client until it stops it. */
    void run() throws InterruptedException {
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) {
                    String command = line.trim();
                    if (!command.isEmpty()) minecraft.execute(() -> handle(command));
                }
            } catch (IOException exception) {
                throw new UncheckedIOException(exception);
            }
            if (!Boolean.getBoolean("cta.smoke") && !Boolean.getBoolean("cta.selftest")) minecraft.execute(minecraft::stop);
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        minecraft.run();
    }

    private void handle(String line) {
        System.out.println("> " + line);
        Map<String, String> before = snapshot();
        try {
            run(line);
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException | ClassCastException error) {
            System.out.println("  error: " + error.getMessage());
        }
        printChanges(before, snapshot());
    }

    private void run(String line) {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "world" -> minecraft.joinWorld();
            case "leave" -> minecraft.leaveWorld();
            case "camera" -> minecraft.options.setCameraType(CameraType.valueOf(rest));
            case "hold" -> player().setItemInHand(hand(words[1]), stack(words[2], line.endsWith(" charged")));
            case "use" -> {
                if (words[1].equals("STOP")) player().stopUsingItem(); else player().startUsingItem(hand(words[1]));
            }
            case "crouch" -> player().setCrouching(Boolean.parseBoolean(words[1]));
            case "scale" -> player().setScale(Float.parseFloat(words[1]));
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) minecraft.tick();
            }
            case "frame" -> frame(words.length > 1 ? Float.parseFloat(words[1]) : 1.0f);
            case "key" -> minecraft.options.keyMappings.stream().filter(key -> key.getName().equals(rest)).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("no key mapping " + rest)).click();
            case "command" -> commands.apply(rest);
            case "mods" -> minecraft.gui.setScreen(modList.apply(new ModListScreen(minecraft.gui.screen())));
            case "screen" -> printScreen(screen());
            case "click" -> widget(unquote(rest), AbstractWidget.class).onClick();
            case "slide" -> widget(unquote(rest.substring(0, rest.lastIndexOf(' '))), AbstractSliderButton.class)
                    .setValue(Double.parseDouble(words[words.length - 1]));
            case "type" -> {
                // The label may be quoted to hold spaces. For rest = "\"Max length\" 12", the
                // closing quote is at 11, so end is 12, the label is Max length and the value is
                // 12. An unquoted label ends at the first space.
                int end = rest.startsWith("\"") ? rest.indexOf('"', 1) + 1 : rest.indexOf(' ');
                widget(unquote(rest.substring(0, end)), EditBox.class).setValue(rest.substring(end).trim());
            }
            case "escape" -> {
                if (screen().shouldCloseOnEsc()) screen().onClose();
            }
            case "config" -> configFiles().forEach((name, text) -> System.out.println("  " + name + ":\n" + text));
            case "quit" -> minecraft.stop();
            default -> throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    private LocalPlayer player() {
        if (minecraft.player == null) throw new IllegalStateException("not in a world");
        return minecraft.player;
    }

    private Screen screen() {
        if (minecraft.gui.screen() == null) throw new IllegalStateException("no screen is open");
        return minecraft.gui.screen();
    }

    private static InteractionHand hand(String name) {
        return InteractionHand.valueOf(name + "_HAND");
    }

    /** A known item, minecraft:air for an empty hand, or any other id as a plain item. */
    private static ItemStack stack(String id, boolean charged) {
        Identifier key = Identifier.parse(id);
        if (key.toString().equals("minecraft:air")) return ItemStack.EMPTY;
        Item item = BuiltInRegistries.ITEM.getValue(key);
        return new ItemStack(item != null ? item : BuiltInRegistries.ITEM.register(key, new Item()), charged);
    }

    private static String unquote(String text) {
        return text.replace("\"", "").trim();
    }

    /** The first widget of the type whose shown text (an edit box's label) starts with the text. */
    private <T> T widget(String text, Class<T> type) {
        return screen().children().stream()
                .filter(widget -> type.isInstance(widget) && widget.getMessage().getString().startsWith(text))
                .findFirst().map(type::cast)
                .orElseThrow(() -> new IllegalArgumentException("no widget \"" + text + "\""));
    }

    private static String shown(AbstractWidget widget) {
        String text = widget.getMessage().getString();
        return widget instanceof EditBox box ? text + " = \"" + box.getValue() + "\"" : text;
    }

    private void frame(float partialTick) {
        RenderSystem.getDevice().log.clear();
        GuiGraphicsExtractor gui = minecraft.gameRenderer.render(partialTick);
        RenderSystem.getDevice().log.forEach(line -> System.out.println("  " + line));
        gui.drawn.forEach(line -> System.out.println("  gui: " + line));
        if (gui.dots > 0) System.out.println("  gui: " + gui.dots + " ellipse dots");
        System.out.println("  crosshair: " + (gui.drawn.contains("sprite hud/crosshair") ? "drawn" : "not drawn"));
    }

    private void printScreen(Screen screen) {
        System.out.println("  " + describe(screen) + (minecraft.isPaused() ? ", paused" : ""));
        for (AbstractWidget widget : screen.children()) {
            System.out.println("  [" + widget.getClass().getSimpleName() + "] " + shown(widget)
                    + (widget.active ? "" : " (inactive)"));
        }
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, 0, 0, 1.0f);
        graphics.drawn.forEach(line -> System.out.println("  " + line));
        System.out.println("  ellipse dots: " + graphics.dots);
    }

    private static String describe(Screen screen) {
        return screen.getTitle().getString() + " (" + screen.getClass().getSimpleName() + ")";
    }

    private Map<String, String> configFiles() {
        Map<String, String> files = new LinkedHashMap<>();
        if (!Files.isDirectory(configDir)) return files;
        try (Stream<Path> list = Files.list(configDir)) {
            for (Path file : list.sorted().toList()) files.put("config/" + file.getFileName(), Files.readString(file));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
        return files;
    }

    private Map<String, String> snapshot() {
        Map<String, String> state = new LinkedHashMap<>();
        Screen screen = minecraft.gui.screen();
        state.put("screen", screen == null ? "none" : describe(screen));
        state.put("world", minecraft.level == null ? "none" : "joined");
        state.put("camera", minecraft.options.getCameraType().name());
        state.put("player", Objects.toString(minecraft.player, "none"));
        Component overlay = minecraft.gui.hud.overlayMessage();
        state.put("overlay", overlay == null ? "none" : overlay.getString());
        List<AbstractWidget> widgets = screen == null ? List.of() : screen.children();
        for (int i = 0; i < widgets.size(); i++) state.put("widget " + i, shown(widgets.get(i)));
        configFiles().forEach((name, text) -> state.put("file " + name, text));
        return state;
    }

    private static void printChanges(Map<String, String> before, Map<String, String> after) {
        List<String> changes = new ArrayList<>();
        boolean screenChanged = !before.get("screen").equals(after.get("screen"));
        Set<String> keys = new LinkedHashSet<>(before.keySet());
        keys.addAll(after.keySet());
        for (String key : keys) {
            String old = before.get(key);
            String now = after.get(key);
            // When the screen itself changed, widget entries are skipped, because index i then
            // names a widget of a different screen. Config files report only lines that were
            // added, not lines that were removed.
            if (Objects.equals(old, now) || key.startsWith("widget") && screenChanged) continue;
            if (!key.startsWith("file ")) {
                changes.add(key + ": " + old + " -> " + now);
            } else if (old == null || now == null) {
                changes.add(key.substring(5) + (old == null ? " created" : " deleted"));
            } else {
                List<String> oldLines = old.lines().toList();
                now.lines().filter(line -> !oldLines.contains(line))
                        .forEach(line -> changes.add(key.substring(5) + ": " + line.trim()));
            }
        }
        if (changes.isEmpty()) changes.add("(no change)");
        changes.forEach(change -> System.out.println("  " + change));
    }
}
