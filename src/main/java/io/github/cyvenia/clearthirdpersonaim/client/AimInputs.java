/*
 * Turns the local player's camera mode and held stacks into the Minecraft-free AimInput snapshot.
 * capture first checks that a session is live and the camera follows the player. It then records
 * which hand is using an item and converts both hand stacks through held. held builds crossbows
 * itself and hands every other item to kind for classification, while perspective maps the camera
 * enum.
 */
package io.github.cyvenia.clearthirdpersonaim.client;

import io.github.cyvenia.clearthirdpersonaim.core.AimInput;
import io.github.cyvenia.clearthirdpersonaim.core.HeldItem;
import io.github.cyvenia.clearthirdpersonaim.core.ItemKind;
import io.github.cyvenia.clearthirdpersonaim.core.Perspective;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WindChargeItem;

/** Bridges Minecraft player/item state and the Minecraft-free aim rules. */
public final class AimInputs {

    private AimInputs() {}

    /** Captures current input, or returns {@code null} outside a live local-player session. */
    public static AimInput capture(Minecraft minecraft) {
        LocalPlayer player = minecraft.player;
        // Returns null when there is no player, no level, or the camera is attached to some other
        // entity, so every caller must handle a null snapshot.
        if (player == null || minecraft.level == null || minecraft.getCameraEntity() != player) return null;
        // Stays null when no item is being used; otherwise it names the hand that is using one.
        AimInput.Hand using = null;
        if (player.isUsingItem()) {
            using = player.getUsedItemHand() == InteractionHand.MAIN_HAND
                    ? AimInput.Hand.MAIN : AimInput.Hand.OFF;
        }
        return new AimInput(perspective(minecraft.options.getCameraType()),
                held(player.getMainHandItem()), held(player.getOffhandItem()), using);
    }

    /** Maps the vanilla enum without making the core depend on its type. */
    public static Perspective perspective(CameraType type) {
        // With no default branch, this switch compiles only while it lists every CameraType
        // constant.
        return switch (type) {
            case FIRST_PERSON -> Perspective.FIRST_PERSON;
            case THIRD_PERSON_BACK -> Perspective.THIRD_PERSON_BACK;
            case THIRD_PERSON_FRONT -> Perspective.THIRD_PERSON_FRONT;
        };
    }

    public static HeldItem held(ItemStack stack) {
        // Empty stacks become the shared EMPTY value before any registry lookup is made.
        if (stack.isEmpty()) return HeldItem.EMPTY;
        Item item = stack.getItem();
        // The id is the registry key in namespace:path form, for example "minecraft:bow".
        String id = BuiltInRegistries.ITEM.getKey(item).toString();
        // Crossbows are built here directly so their charged flag is carried; all other items go
        // through HeldItem.of with only an id and a kind.
        if (item instanceof CrossbowItem) {
            return new HeldItem(id, ItemKind.CROSSBOW,
                    CrossbowItem.isCharged(stack));
        }
        return HeldItem.of(id, kind(item));
    }

    /**
     * Classifies an item as bow, trident, throwable or other. Crossbows are
     * handled in {@link #held(ItemStack)} because they carry a charged state.
     */
    static ItemKind kind(Item item) {
        if (item instanceof BowItem) return ItemKind.BOW;
        if (item instanceof TridentItem) return ItemKind.TRIDENT;
        // Only these throwable classes count; any other item, including a crossbow passed here,
        // falls through to OTHER.
        if (item instanceof SnowballItem || item instanceof EggItem
                || item instanceof EnderpearlItem || item instanceof ThrowablePotionItem
                || item instanceof ExperienceBottleItem || item instanceof WindChargeItem) {
            return ItemKind.THROWABLE;
        }
        return ItemKind.OTHER;
    }
}
