/*
 * Checks MaskMath's pure functions against worked values.
 */
package io.github.cyvenia.clearthirdpersonaim.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class MaskMathTest {
    private static final float EPSILON = 1e-4f;

    @Test
    void distanceScaleIsRelativeToFourBlocksAndClamped() {
        // The scale is 4 divided by the distance, clamped to 0.5..2.5: 8 blocks gives 0.5, 1 block
        // gives 4 clamped to 2.5, and 0 or NaN also land on 2.5.
        assertEquals(1.0f, MaskMath.distanceScale(4.0f), EPSILON);
        assertEquals(0.5f, MaskMath.distanceScale(8.0f), EPSILON);
        assertEquals(0.5f, MaskMath.distanceScale(100.0f), EPSILON);
        assertEquals(2.5f, MaskMath.distanceScale(1.0f), EPSILON);
        assertEquals(2.5f, MaskMath.distanceScale(0.0f), EPSILON);
        assertEquals(2.5f, MaskMath.distanceScale(Float.NaN), EPSILON);
    }

    @Test
    void projectionScaleWidensWhenZoomedInAndIgnoresBadFovs() {
        assertEquals(1.0f, MaskMath.projectionScale(4.0f, 70.0f, 70.0f), EPSILON);
        // Zooming from 70 to 35 degrees widens by tan(35°)/tan(17.5°), the ratio of the half-angle
        // tangents; 180 degrees and a NaN FOV leave only the distance scale.
        float zoomed = (float) (Math.tan(Math.toRadians(35)) / Math.tan(Math.toRadians(17.5)));
        assertEquals(zoomed, MaskMath.projectionScale(4.0f, 35.0f, 70.0f), EPSILON);
        // At 2 blocks, the distance scale of 2 times the zoom factor exceeds the clamp, giving
        // 2.5.
        assertEquals(2.5f, MaskMath.projectionScale(2.0f, 35.0f, 70.0f), EPSILON);
        assertEquals(0.5f, MaskMath.projectionScale(8.0f, 110.0f, 70.0f), EPSILON);
        assertEquals(1.0f, MaskMath.projectionScale(4.0f, 180.0f, 70.0f), EPSILON);
        assertEquals(1.0f, MaskMath.projectionScale(4.0f, 70.0f, Float.NaN), EPSILON);
    }

    @Test
    void ellipseWeightIsOneInsideHalfOnTheBoundaryAndZeroOutside() {
        assertEquals(1.0f, MaskMath.ellipseWeight(0.9f, 0.06f), EPSILON);
        assertEquals(0.5f, MaskMath.ellipseWeight(1.0f, 0.06f), EPSILON);
        assertEquals(0.0f, MaskMath.ellipseWeight(1.06f, 0.06f), EPSILON);
        assertEquals(0.0f, MaskMath.ellipseWeight(1.0f, 0.0f), EPSILON);
        // Pixel 1068 is 108 px right of the centre 960, and 108 is 0.10 of the 1080 px height, so
        // the point lies exactly on the boundary.
        assertEquals(1.0f, MaskMath.ellipseDistance(1068, 540, 1920, 1080, 0.10f, 0.15f), EPSILON);
        assertEquals(0.6f, MaskMath.ellipseOpacity(960, 540, 1920, 1080, 0.1f, 0.15f, 0.06f, 0.2f, 0.5f), EPSILON);
    }

    @Test
    void waistHeightFollowsScaleAndCrouch() {
        assertEquals(0.75f, MaskMath.waistHeight(1.0f, false), EPSILON);
        // Waist height follows the first argument: 0.75 at scale 1, and 1.24 when crouching at
        // scale 2.
        assertEquals(1.24f, MaskMath.waistHeight(2.0f, true), EPSILON);
        assertEquals(1.0f, MaskMath.upperBodyWeight(1.0f, 0.75f, 0.06f), EPSILON);
        assertEquals(0.0f, MaskMath.upperBodyWeight(0.5f, 0.75f, 0.06f), EPSILON);
    }
}
