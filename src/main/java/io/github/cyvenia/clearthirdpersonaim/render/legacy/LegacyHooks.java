/*
 * Static glue between the legacy mixins and RenderHooks. It records the level's projection and
 * view rotation, swaps the caller's buffer for the compositor's during a player capture, flushes
 * that capture offscreen and later composites it. The expected order is beginLevelRender, then
 * beginCapture and endCapture around the capture, then composite. Compositor exceptions and
 * linkage errors go to RenderHooks.onCompositorFailure instead of propagating.
 */
package io.github.cyvenia.clearthirdpersonaim.render.legacy;

import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4597;

import org.joml.Matrix4f;

/** Entry points called from the legacy mixins. */
public final class LegacyHooks {

    /**
     * Created by compositor() on the first beginCapture.
     */
    private static LegacyCompositor compositor;
    /**
     * The caller's buffer, held only between beginCapture and endCapture so heldItemBuffer can
     * route held items back to it.
     */
    private static class_4597 mainBuffer;
    /**
     * Copies taken in beginLevelRender, because composite uses them later in the frame.
     */
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix4f viewRotation = new Matrix4f();

    private LegacyHooks() {
    }

    private static LegacyCompositor compositor() {
        if (compositor == null) {
            compositor = new LegacyCompositor();
        }
        return compositor;
    }

    public static boolean isLocalPlayer(class_1297 entity) {
        return entity != null && entity == class_310.method_1551().field_1724;
    }

    public static void beginLevelRender(float partialTick, Matrix4f viewRotationMatrix,
                                        Matrix4f projectionMatrix) {
        RenderHooks.beginLevelRender(partialTick);
        viewRotation.set(viewRotationMatrix);
        projection.set(projectionMatrix);
        RenderHooks.setLevelProjection(projectionMatrix);
    }

    public static class_4597 beginCapture(class_4597 main, double feetX, double feetY, double feetZ) {
        mainBuffer = main;
        RenderHooks.beginCapture(feetX, feetY, feetZ);
        return compositor().buffer();
    }

    /**
     * mainBuffer is cleared before flushing so redirection stops. setCaptureRendered(true) is
     * reached only when flushCapture returns normally.
     */
    public static void endCapture() {
        RenderHooks.endCapture();
        mainBuffer = null;
        try {
            compositor.flushCapture();
            RenderHooks.setCaptureRendered(true);
        } catch (RuntimeException | LinkageError e) {
            RenderHooks.onCompositorFailure("offscreen capture", e);
        }
    }

    /**
     * Redirects only while capturing, when held items are not hidden and the buffer is the
     * compositor's own (identity check). Otherwise the argument comes back unchanged.
     */
    public static class_4597 heldItemBuffer(class_4597 buffer) {
        if (RenderHooks.isCapturing() && mainBuffer != null && !RenderHooks.frame().hideHeldItems()
                && compositor != null && buffer == compositor.buffer()) {
            return mainBuffer;
        }
        return buffer;
    }

    /**
     * Returns early unless RenderHooks.takeCaptureForComposite reports a capture to composite.
     */
    public static void composite() {
        if (!RenderHooks.takeCaptureForComposite()) {
            return;
        }
        try {
            compositor.composite(RenderHooks.frame(), projection, viewRotation);
        } catch (RuntimeException | LinkageError e) {
            RenderHooks.onCompositorFailure("composite", e);
        }
    }
}
