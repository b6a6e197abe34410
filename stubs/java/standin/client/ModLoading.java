// Part of the stand-in loader (Fabric Loader and NeoForge are not served here): starts the stand-in client and
// the mod as each loader does, serves the mod's config screen to the mod list, then runs the console.
package standin.client;

import com.mojang.brigadier.CommandDispatcher;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.commands.CommandSourceStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoading {
    private ModLoading() {}

    /**
     * Fabric: entrypoints "client" and "modmenu" name classes. NeoForge: entrypoint "mod" names the @Mod class.
     */
    public static void start(String loader, Path gameDir, String modId, Map<String, List<String>> entrypoints)
            throws Exception {
        Minecraft minecraft = new Minecraft(gameDir);
        Function<String, Integer> commands;
        Function<Screen, Screen> modList;
        List<String> commandNames;
        if (loader.equals("fabric")) {
            for (String name : entrypoints.get("client")) ((ClientModInitializer) instantiate(name)).onInitializeClient();
            CommandDispatcher<FabricClientCommandSource> dispatcher = new CommandDispatcher<>();
            // The registry argument is null here, where Fabric API passes the game's command build
            // context. Commands below also run with a null source, so a command that reads its
            // source fails here but not in the game.
            ClientCommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null));
            commands = text -> dispatcher.execute(text, null);
            commandNames = List.copyOf(dispatcher.literals());
            ModMenuApi modMenu = (ModMenuApi) instantiate(entrypoints.get("modmenu").get(0));
            modList = parent -> modMenu.getModConfigScreenFactory().create(parent);
        } else {
            IEventBus modBus = BusBuilder.builder().build();
            ModContainer container = new ModContainer();
            // Only a public constructor taking exactly (IEventBus, ModContainer) in that order is
            // found here, whereas NeoForge also accepts constructors built from other mixes of
            // those and Dist, or none at all.
            Class.forName(entrypoints.get("mod").get(0)).getConstructor(IEventBus.class, ModContainer.class)
                    .newInstance(modBus, container);
            modBus.post(new RegisterKeyMappingsEvent(minecraft.options));
            CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
            NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
            commands = text -> dispatcher.execute(text, new CommandSourceStack());
            commandNames = List.copyOf(dispatcher.literals());
            modList = parent -> container.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                    .createScreen(container, parent);
        }
        System.out.println("[standin] " + loader + " started " + modId + "; key mappings: "
                + minecraft.options.keyMappings.stream().map(KeyMapping::getName).toList()
                + "; client commands: " + commandNames);
        minecraft.gui.setOverlay(null);
        minecraft.gui.setScreen(new TitleScreen());
        new Console(minecraft, commands, modList).run();
        System.exit(0);
    }

    private static Object instantiate(String className) throws ReflectiveOperationException {
        return Class.forName(className).getConstructor().newInstance();
    }
}
