// Stand-in for Minecraft 26.3's Overlay (Minecraft is not served here): the loading overlay shown at start-up.
package net.minecraft.client.gui.screens;

public class Overlay {
}
