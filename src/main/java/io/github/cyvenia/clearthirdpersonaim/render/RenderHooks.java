package io.github.cyvenia.clearthirdpersonaim.render;

import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;
import io.github.cyvenia.clearthirdpersonaim.core.AimTransparencyRenderer;
import io.github.cyvenia.clearthirdpersonaim.core.FrameParams;

import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;

/**
 * Bridge between the render mixins and the transparency renderers. Holds only cheap per-frame state.
 */
public final class RenderHooks {
    /**
     * Null when no aim transparency applies this frame; shouldCapture and shouldUseFallback are
     * then both false.
     */
    private static FrameParams frame;
    private static AimTransparencyRenderer.Method method;

    private static boolean capturing;
    private static boolean captured;
    private static boolean captureRendered;
    private static float fallbackAlpha = -1f; // >= 0 while fallback translucency is active

    /** Feet origin relative to the camera, recorded when a capture begins. */
    private static final Vector3f feetRelativeToCamera = new Vector3f();

    /** The level projection used this frame. */
    private static final Matrix4f levelProjection = new Matrix4f();

    /**
     * Only ever incremented, so a changed value tells callers a new level frame began.
     */
    private static long levelFrame;

    private RenderHooks() {}

    public static FrameParams frame() {
        return frame;
    }

    public static boolean isCapturing() {
        return capturing;
    }

    public static Vector3f feetRelativeToCamera() {
        // Returns the shared vector itself; the next beginCapture overwrites it.
        return feetRelativeToCamera;
    }

    public static Matrix4fc levelProjection() {
        return levelProjection;
    }

    public static void setLevelProjection(final Matrix4fc projection) {
        // Copies the values, so the caller may reuse its matrix afterwards.
        levelProjection.set(projection);
    }

    /** Monotonic level-frame number, advanced by each {@link #beginLevelRender}. */
    public static long levelFrame() {
        return levelFrame;
    }

    /** Resets the per-frame state and resolves this frame's parameters and render method. */
    public static void beginLevelRender(final float partialTick) {
        levelFrame++;
        // Reset first, so capture or fallback state from the previous frame never carries into
        // this one.
        captured = false;
        captureRendered = false;
        capturing = false;
        fallbackAlpha = -1f;

        final ClearAimClient client = ClearAimClient.get();
        frame = client == null ? null : client.frameParams(Minecraft.getInstance(), partialTick);
        // The method is resolved only when a frame exists; a null method fails both predicates.
        method = frame == null ? null : client.rendererSelector().currentMethod();
    }

    /** Whether this frame uses the offscreen composite. */
    public static boolean shouldCapture() {
        return frame != null && method == AimTransparencyRenderer.Method.OFFSCREEN_COMPOSITE;
    }

    /** Whether this frame uses the fallback translucency. */
    public static boolean shouldUseFallback() {
        return frame != null && method == AimTransparencyRenderer.Method.FALLBACK_TRANSLUCENT;
    }

    /** Starts capturing this entity pass, recording the feet position relative to the camera. */
    public static void beginCapture(final double feetX, final double feetY, final double feetZ) {
        capturing = true;
        // Unlike capturing, this stays true after endCapture until the next beginLevelRender.
        captured = true;
        feetRelativeToCamera.set((float) feetX, (float) feetY, (float) feetZ);
    }

    public static void endCapture() {
        capturing = false;
    }

    public static boolean hasCapture() {
        return captured;
    }

    public static void setCaptureRendered(final boolean rendered) {
        captureRendered = rendered;
    }

    /** Consumed by the composite pass: returns whether the capture was rendered and clears the flag. */
    public static boolean takeCaptureForComposite() {
        final boolean rendered = captureRendered;
        // Cleared on read, so the composite consumes a capture at most once.
        captureRendered = false;
        return rendered;
    }

    /** Starts fallback translucency at the frame's minimum opacity. */
    public static void beginFallback() {
        // Requires a non-null frame; call only after shouldUseFallback returned true.
        fallbackAlpha = frame.minOpacity();
    }

    public static void endFallback() {
        fallbackAlpha = -1f;
    }

    public static boolean isFallbackActive() {
        return fallbackAlpha >= 0f;
    }

    /** White tint carrying the fallback alpha, clamped to [0, 1]. */
    public static int fallbackColor() {
        // Example: alpha 0.5 gives round(127.5) = 128, so the colour is 0x80FFFFFF.
        final int alpha = Math.round(Math.max(0f, Math.min(1f, fallbackAlpha)) * 255f);
        return (alpha << 24) | 0x00FFFFFF;
    }

    /** The compositor threw: drop this frame's capture and degrade permanently to fallback. */
    public static void onCompositorFailure(final String what, final Throwable error) {
        // Drops the capture before notifying the selector, so this frame's composite skips it;
        // later frames resolve to fallback.
        captureRendered = false;
        final ClearAimClient client = ClearAimClient.get();
        if (client != null) client.rendererSelector().markCompositorFailed(what + ": " + error, error);
    }
}
