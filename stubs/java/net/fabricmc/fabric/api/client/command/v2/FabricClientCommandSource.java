// Stand-in for Fabric API's FabricClientCommandSource (Fabric API is not served here): no command reads it.
package net.fabricmc.fabric.api.client.command.v2;

public interface FabricClientCommandSource {
}
