// Stand-in for Minecraft 26.3's SnowballItem (Minecraft is not served here): only its type is read.
package net.minecraft.world.item;

public class SnowballItem extends Item {
}
