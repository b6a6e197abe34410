// Stand-in for Minecraft 26.3's BowItem (Minecraft is not served here): only its type is read.
package net.minecraft.world.item;

public class BowItem extends Item {
}
