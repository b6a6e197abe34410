// Stand-in for Minecraft 26.3's Item (Minecraft is not served here): a plain item; its id lives in the registry.
package net.minecraft.world.item;

public class Item {
}
