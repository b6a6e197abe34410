// Stand-in for Minecraft 26.3's InteractionHand (Minecraft is not served here).
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
