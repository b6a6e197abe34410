/*
 * Drives ClearAimController through tick() and reads the result from frame(), which returns null
 * when nothing is to be drawn and FrameParams with the interpolated progress otherwise. The fade
 * numbers imply defaults of 150 ms in and 250 ms out: one 50 ms tick moves progress by 1/3 going
 * in and by 0.2 going out.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClearAimControllerTest {
    private static final float EPSILON = 1e-4f;
    private static final AimInput DRAWING_BOW = new AimInput(Perspective.THIRD_PERSON_BACK,
            HeldItem.of("minecraft:bow", ItemKind.BOW), HeldItem.EMPTY, AimInput.Hand.MAIN);
    private static final AimInput IDLE = new AimInput(Perspective.THIRD_PERSON_BACK,
            HeldItem.EMPTY, HeldItem.EMPTY, null);

    private final Config config = new Config();
    private final ClearAimController controller = new ClearAimController(config);

    /**
     * Distance 4 and equal FOVs are the inputs MaskMathTest shows give a scale of 1; a null frame
     * counts as progress 0.
     */
    private float progress(float partialTick) {
        FrameParams frame = controller.frame(partialTick, 4.0f, 70.0f, 70.0f, 1.0f, false);
        return frame == null ? 0.0f : frame.progress();
    }

    @Test
    void fadesInOverFadeInMsAndOutOverFadeOutMs() {
        assertNull(controller.frame(1.0f, 4.0f, 70.0f, 70.0f, 1.0f, false));
        controller.tick(DRAWING_BOW);
        assertTrue(controller.isActive());
        assertEquals(1 / 3f, progress(1.0f), EPSILON);
        // Halfway through the first tick, progress lies halfway between the previous 0 and the
        // current 1/3.
        assertEquals(1 / 6f, progress(0.5f), EPSILON);
        controller.tick(DRAWING_BOW);
        controller.tick(DRAWING_BOW);
        controller.tick(DRAWING_BOW);
        // At the fourth tick both the previous and current values are 1, so partial tick 0 also
        // reads 1.
        assertEquals(1.0f, progress(0.0f), EPSILON);

        controller.tick(IDLE);
        assertFalse(controller.isActive());
        // First fade-out tick: 1 - 0.2 = 0.8.
        assertEquals(0.8f, progress(1.0f), EPSILON);
        for (int i = 0; i < 4; i++) controller.tick(IDLE);
        assertEquals(0.0f, progress(1.0f), EPSILON);
        // After five fade-out ticks the current value is 0 but the previous value is still 0.2;
        // only the sixth tick makes the fade idle.
        assertFalse(controller.fade().isIdle());
        controller.tick(IDLE);
        assertTrue(controller.fade().isIdle());
    }

    @Test
    void instantOrZeroMillisecondsJumpAtOnce() {
        config.transition = TransitionMode.INSTANT;
        controller.tick(DRAWING_BOW);
        assertEquals(1.0f, progress(0.0f), EPSILON);
        controller.tick(IDLE);
        assertTrue(controller.fade().isIdle());

        config.transition = TransitionMode.FADE;
        // FADE with fadeInMs 0 also jumps straight to 1.
        config.fadeInMs = 0;
        controller.tick(DRAWING_BOW);
        assertEquals(1.0f, progress(0.0f), EPSILON);
    }

    @Test
    void nullInputAndResetReturnToIdle() {
        controller.tick(DRAWING_BOW);
        // A null input deactivates at once and leaves no frame, without a fade-out.
        controller.tick(null);
        assertFalse(controller.isActive());
        assertNull(controller.frame(1.0f, 4.0f, 70.0f, 70.0f, 1.0f, false));
        controller.tick(DRAWING_BOW);
        controller.resetFade();
        assertNull(controller.frame(1.0f, 4.0f, 70.0f, 70.0f, 1.0f, false));
    }

    @Test
    void previewActivatesOutsideFirstPersonUnlessDisabled() {
        // The second argument turns on preview, which activates even with empty hands.
        controller.tick(IDLE, true);
        assertTrue(controller.isActive());
        controller.tick(new AimInput(Perspective.FIRST_PERSON, HeldItem.EMPTY, HeldItem.EMPTY, null), true);
        assertFalse(controller.isActive());
        config.enabled = false;
        controller.tick(IDLE, true);
        assertFalse(controller.isActive());
    }

    @Test
    void frameScalesRadiiByDistanceUnlessCompensationIsOff() {
        config.transition = TransitionMode.INSTANT;
        controller.tick(DRAWING_BOW);
        FrameParams near = controller.frame(1.0f, 2.0f, 70.0f, 70.0f, 2.0f, true);
        // Distance 2 doubles the radii: 0.10 becomes 0.20 and 0.15 becomes 0.30.
        assertEquals(0.20f, near.radiusX(), EPSILON);
        assertEquals(0.30f, near.radiusY(), EPSILON);
        assertEquals(1.24f, near.waistHeight(), EPSILON);
        assertEquals(0.2f, near.minOpacity(), EPSILON);
        config.distanceCompensation = false;
        // Without compensation the radius stays at 0.10 at distance 2.
        assertEquals(0.10f, controller.frame(1.0f, 2.0f, 70.0f, 70.0f, 1.0f, false).radiusX(), EPSILON);
    }
}
