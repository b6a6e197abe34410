/*
 * Hooks the shared client into Fabric's client startup. It logs the versions, builds the client
 * from the Fabric config directory, then registers the client's toggle key, a per-tick callback
 * and a client command, and finally hands off to the self-test launcher. The one client instance
 * is captured by the tick and command lambdas, so every later tick and command run acts on that
 * same object.
 */
package io.github.cyvenia.clearthirdpersonaim.fabric;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;
import io.github.cyvenia.clearthirdpersonaim.client.SelfTestLauncher;
import io.github.cyvenia.clearthirdpersonaim.client.gui.ConfigScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.ClientCommands;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.loader.api.FabricLoader;

public final class ClearThirdPersonAimFabric implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // The version strings come from the mod's constants and are not read from the mod metadata.
        ClearThirdPersonAim.LOGGER.info("Clear Third Person Aim {} (Fabric, MC {})",
                ClearThirdPersonAim.VERSION, ClearThirdPersonAim.MINECRAFT);

        // This must come first, because the key, tick and command registrations all read from the
        // returned client.
        ClearAimClient client = ClearAimClient.init(FabricLoader.getInstance().getConfigDir());

        KeyMappingHelper.registerKeyMapping(client.toggleKey());
        ClientTickEvents.END_CLIENT_TICK.register(client::tick);

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) ->
                dispatcher.register(ClientCommands.literal(ClearAimClient.COMMAND)
                        .executes(ctx -> {
                            client.requestConfigScreen();
                            // The command takes no arguments, and 1 is the success count it
                            // reports.
                            return 1;
                        })));

        SelfTestLauncher.startIfRequested("Fabric", FabricLoader.getInstance().getConfigDir(), ConfigScreen::new);
    }
}
