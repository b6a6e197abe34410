/*
 * Covers the two conversions AimInputs performs. held() turns an ItemStack into a HeldItem of id
 * and kind, plus a charged flag for crossbows. capture() builds an AimInput from the camera type
 * and the local player's hands, and yields null while no world is joined.
 */
package io.github.cyvenia.clearthirdpersonaim.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import io.github.cyvenia.clearthirdpersonaim.core.AimInput;
import io.github.cyvenia.clearthirdpersonaim.core.HeldItem;
import io.github.cyvenia.clearthirdpersonaim.core.ItemKind;
import io.github.cyvenia.clearthirdpersonaim.core.Perspective;

import java.nio.file.Files;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class AimInputsTest {

    /**
     * Looks the item up by its minecraft id and registers a plain Item under that id when the
     * registry has none, so each name resolves however the test registry is filled; charged goes
     * straight to the ItemStack constructor.
     */
    private static ItemStack stack(String path, boolean charged) {
        Identifier id = Identifier.fromNamespaceAndPath("minecraft", path);
        Item item = BuiltInRegistries.ITEM.getValue(id);
        return new ItemStack(item != null ? item : BuiltInRegistries.ITEM.register(id, new Item()), charged);
    }

    @Test
    void itemsAreClassifiedByTheirVanillaType() {
        // An empty stack maps to the shared EMPTY value, not to an OTHER item.
        assertEquals(HeldItem.EMPTY, AimInputs.held(ItemStack.EMPTY));
        assertEquals(HeldItem.of("minecraft:bow", ItemKind.BOW), AimInputs.held(stack("bow", false)));
        assertEquals(HeldItem.of("minecraft:trident", ItemKind.TRIDENT), AimInputs.held(stack("trident", false)));
        // Only the crossbow cases carry a charged flag; both states are checked because hold
        // triggers treat loaded and unloaded crossbows differently.
        assertEquals(new HeldItem("minecraft:crossbow", ItemKind.CROSSBOW, true), AimInputs.held(stack("crossbow", true)));
        assertEquals(new HeldItem("minecraft:crossbow", ItemKind.CROSSBOW, false), AimInputs.held(stack("crossbow", false)));
        // Each throwable id is checked by kind alone, with the id as the failure message.
        for (String throwable : new String[] {"snowball", "egg", "ender_pearl", "splash_potion", "experience_bottle", "wind_charge"}) {
            assertEquals(ItemKind.THROWABLE, AimInputs.held(stack(throwable, false)).kind(), throwable);
        }
        assertEquals(HeldItem.of("minecraft:stick", ItemKind.OTHER), AimInputs.held(stack("stick", false)));
    }

    @Test
    void captureReadsTheLocalPlayerOnlyInAWorld() throws Exception {
        Minecraft minecraft = new Minecraft(Files.createTempDirectory("cta-inputs"));
        // A freshly built client has no player yet.
        assertNull(AimInputs.capture(minecraft));
        minecraft.joinWorld();
        minecraft.options.setCameraType(CameraType.THIRD_PERSON_FRONT);
        minecraft.player.setItemInHand(InteractionHand.OFF_HAND, stack("trident", false));
        minecraft.player.startUsingItem(InteractionHand.OFF_HAND);
        // The main hand is EMPTY and the hand in use is OFF because only the off hand holds and
        // uses the trident.
        assertEquals(new AimInput(Perspective.THIRD_PERSON_FRONT, HeldItem.EMPTY,
                HeldItem.of("minecraft:trident", ItemKind.TRIDENT), AimInput.Hand.OFF), AimInputs.capture(minecraft));
    }
}
