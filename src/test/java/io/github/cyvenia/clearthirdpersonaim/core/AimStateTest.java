/*
 * Exercises AimState.shouldActivate, which decides from a Config and one AimInput whether the aim
 * transparency should start. Inputs come from two helpers. using() puts an item in the main hand
 * with that hand in use in the back view, and holding() leaves the hand in use null so only hold
 * triggers can fire. With a fresh Config, drawing a bow, charging a crossbow, aiming a trident and
 * holding a loaded crossbow all activate. Holding a throwable does not, and neither does the front
 * view.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class AimStateTest {
    private static final HeldItem BOW = HeldItem.of("minecraft:bow", ItemKind.BOW);
    private static final HeldItem CROSSBOW = new HeldItem("minecraft:crossbow", ItemKind.CROSSBOW, false);
    private static final HeldItem LOADED_CROSSBOW = new HeldItem("minecraft:crossbow", ItemKind.CROSSBOW, true);
    private static final HeldItem TRIDENT = HeldItem.of("minecraft:trident", ItemKind.TRIDENT);
    private static final HeldItem SNOWBALL = HeldItem.of("minecraft:snowball", ItemKind.THROWABLE);
    private static final HeldItem STICK = HeldItem.of("minecraft:stick", ItemKind.OTHER);

    /**
     * Main hand in use, off hand empty, camera behind the player.
     */
    private static AimInput using(HeldItem item) {
        return new AimInput(Perspective.THIRD_PERSON_BACK, item, HeldItem.EMPTY, AimInput.Hand.MAIN);
    }

    /**
     * A null hand means no item is being used.
     */
    private static AimInput holding(Perspective perspective, HeldItem main, HeldItem off) {
        return new AimInput(perspective, main, off, null);
    }

    @Test
    void useTriggersFollowTheirSettings() {
        Config config = new Config();
        assertTrue(AimState.shouldActivate(config, using(BOW)));
        assertTrue(AimState.shouldActivate(config, using(CROSSBOW)));
        assertTrue(AimState.shouldActivate(config, using(TRIDENT)));
        assertFalse(AimState.shouldActivate(config, using(STICK)));
        // Holding a bow without drawing it is not a trigger.
        assertFalse(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, BOW, HeldItem.EMPTY)));

        config.triggerBowDrawing = false;
        config.triggerCrossbowCharging = false;
        config.triggerTridentAiming = false;
        assertFalse(AimState.shouldActivate(config, using(BOW)));
        assertFalse(AimState.shouldActivate(config, using(CROSSBOW)));
        assertFalse(AimState.shouldActivate(config, using(TRIDENT)));
    }

    @Test
    void holdTriggersCoverLoadedCrossbowsAndThrowablesInEitherHand() {
        Config config = new Config();
        // The loaded crossbow sits in the off hand, showing that hold triggers look at both hands.
        assertTrue(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, HeldItem.EMPTY, LOADED_CROSSBOW)));
        // An uncharged crossbow that is only held does nothing; the charging trigger needs use.
        assertFalse(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, CROSSBOW, HeldItem.EMPTY)));
        assertFalse(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, SNOWBALL, HeldItem.EMPTY)));
        config.triggerThrowableHeld = true;
        assertTrue(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, SNOWBALL, HeldItem.EMPTY)));
        config.triggerCrossbowLoaded = false;
        assertFalse(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, LOADED_CROSSBOW, HeldItem.EMPTY)));
    }

    @Test
    void perspectiveAndMasterSwitchGateEveryTrigger() {
        Config config = new Config();
        AimInput firstPerson = new AimInput(Perspective.FIRST_PERSON, BOW, HeldItem.EMPTY, AimInput.Hand.MAIN);
        AimInput front = new AimInput(Perspective.THIRD_PERSON_FRONT, BOW, HeldItem.EMPTY, AimInput.Hand.MAIN);
        // First person stays off, and it still stays off after activeInFrontView is set.
        assertFalse(AimState.shouldActivate(config, firstPerson));
        assertFalse(AimState.shouldActivate(config, front));
        config.activeInFrontView = true;
        assertTrue(AimState.shouldActivate(config, front));
        assertFalse(AimState.shouldActivate(config, firstPerson));
        config.enabled = false;
        // The master switch overrides even the default bow trigger.
        assertFalse(AimState.shouldActivate(config, using(BOW)));
    }

    @Test
    void extraIdsTriggerWhileUsingOrHoldingButNeverForAnEmptyHand() {
        Config config = new Config();
        config.extraItemsWhileUsing = List.of("minecraft:stick");
        assertTrue(AimState.shouldActivate(config, using(STICK)));
        // A while-using id has no effect when the item is only held.
        assertFalse(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, STICK, HeldItem.EMPTY)));

        config.extraItemsWhileUsing = List.of();
        config.extraItemsWhileHolding = List.of("minecraft:stick", "minecraft:air");
        // A while-holding id matches in the off hand as well.
        assertTrue(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, HeldItem.EMPTY, STICK)));
        // An item in use is also held, so the while-holding list covers it too.
        assertTrue(AimState.shouldActivate(config, using(STICK)));
        // Listing minecraft:air does not make empty hands a trigger.
        assertFalse(AimState.shouldActivate(config, holding(Perspective.THIRD_PERSON_BACK, HeldItem.EMPTY, HeldItem.EMPTY)));
    }
}
