/*
 * Client-only NeoForge entry point that builds one ClearAimClient from the config directory and
 * wires it into the loader. The mod bus handles key mapping registration, while the game bus runs
 * a per-tick update and a client command that asks for the config screen. The config screen
 * factory must be registered before the self test starts, because the self test looks that factory
 * up again and orElseThrow fails if it is absent.
 */
package io.github.cyvenia.clearthirdpersonaim.neoforge;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;
import io.github.cyvenia.clearthirdpersonaim.client.SelfTestLauncher;
import io.github.cyvenia.clearthirdpersonaim.client.gui.ConfigScreen;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = ClearThirdPersonAim.MOD_ID, dist = Dist.CLIENT)
public final class ClearThirdPersonAimNeoForge
{
    public ClearThirdPersonAimNeoForge(IEventBus modEventBus, ModContainer modContainer)
    {
        ClearThirdPersonAim.LOGGER.info("Clear Third Person Aim {} (NeoForge, MC {})",
                ClearThirdPersonAim.VERSION, ClearThirdPersonAim.MINECRAFT);

        // Every listener below captures this single instance, so it must exist before any of them
        // is added.
        ClearAimClient client = ClearAimClient.init(FMLPaths.CONFIGDIR.get());

        modEventBus.addListener(RegisterKeyMappingsEvent.class, event -> {
            // The category is registered before the key mapping that belongs to it.
            event.registerCategory(ClearAimClient.KEY_CATEGORY);
            event.register(client.toggleKey());
        });

        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, event -> client.tick(Minecraft.getInstance()));

        // The command takes no arguments, and returning 1 reports success to Brigadier.
        NeoForge.EVENT_BUS.addListener(RegisterClientCommandsEvent.class, event ->
            event.getDispatcher().register(Commands.literal(ClearAimClient.COMMAND)
                    .executes(context -> { client.requestConfigScreen(); return 1; }))
        );

        // The mod-list config button routes through this factory extension point.
        modContainer.registerExtensionPoint(IConfigScreenFactory.class,
                (container, parent) -> new ConfigScreen(parent));

        SelfTestLauncher.startIfRequested("NeoForge", FMLPaths.CONFIGDIR.get(),
                parent -> modContainer.getCustomExtension(IConfigScreenFactory.class).orElseThrow()
                        .createScreen(modContainer, parent));
    }
}
