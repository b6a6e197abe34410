// Stand-in for Minecraft 26.3's LocalPlayer (Minecraft is not served here): what it holds and uses, its pose
// and size; it stands at 0.5, 64, 0.5.
package net.minecraft.client.player;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LocalPlayer {
    private static int nextId = 1;

    private final int id = nextId++;
    private final Vec3 position = new Vec3(0.5, 64.0, 0.5);
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private InteractionHand usedHand;
    private boolean crouching;
    private float scale = 1.0f;

    public int getId() {
        return id;
    }

    public Vec3 position() {
        return position;
    }

    public Vec3 getEyePosition(float partialTick) {
        return position.add(0, (crouching ? 1.27 : 1.62) * scale, 0);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHand : offHand;
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    /** Changing the stack in the hand being used stops using it. */
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == usedHand) usedHand = null;
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack; else offHand = stack;
    }

    /** An empty hand cannot be used. */
    public void startUsingItem(InteractionHand hand) {
        // Starting with an empty hand clears a use already under way, and starting while using
        // switches hands; Minecraft's startUsingItem ignores both cases and keeps the current use.
        usedHand = getItemInHand(hand).isEmpty() ? null : hand;
    }

    public void stopUsingItem() {
        usedHand = null;
    }

    public boolean isUsingItem() {
        return usedHand != null;
    }

    public InteractionHand getUsedItemHand() {
        return usedHand;
    }

    public boolean isCrouching() {
        return crouching;
    }

    public void setCrouching(boolean crouching) {
        this.crouching = crouching;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void sendOverlayMessage(Component message) {
        Minecraft.getInstance().gui.hud.setOverlayMessage(message);
    }

    @Override
    public String toString() {
        return "main=" + mainHand + " off=" + offHand + " using=" + (usedHand == null ? "none" : usedHand)
                + " crouching=" + crouching + " scale=" + scale;
    }
}
