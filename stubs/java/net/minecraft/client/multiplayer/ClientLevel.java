// Stand-in for Minecraft 26.3's ClientLevel (Minecraft is not served here): the one world; it holds nothing.
package net.minecraft.client.multiplayer;

public final class ClientLevel {
}
