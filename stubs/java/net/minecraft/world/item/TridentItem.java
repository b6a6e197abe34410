// Stand-in for Minecraft 26.3's TridentItem (Minecraft is not served here): only its type is read.
package net.minecraft.world.item;

public class TridentItem extends Item {
}
