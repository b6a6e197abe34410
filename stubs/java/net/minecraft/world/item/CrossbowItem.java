// Stand-in for Minecraft 26.3's CrossbowItem (Minecraft is not served here): a stack knows whether it is charged.
package net.minecraft.world.item;

public class CrossbowItem extends Item {

    public static boolean isCharged(ItemStack stack) {
        return stack.charged;
    }
}
