package io.github.cyvenia.clearthirdpersonaim.render.modern;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

/**
 * Static hooks for the modern render path.
 */
public final class ModernHooks {

    private static SubmitNodeCollector mainCollector;
    private static PassCompositor compositor;

    /**
     * Created lazily on first use; one compositor, and so one capture storage, serves every frame.
     */
    public static PassCompositor compositor() {
        if (compositor == null) {
            compositor = new PassCompositor();
        }
        return compositor;
    }

    private static SubmitNodeCollector captureStorage() {
        return compositor().storage();
    }

    private ModernHooks() {
    }

    /** Whether the render state belongs to the local player. */
    public static boolean isLocalPlayer(EntityRenderState state) {
        LocalPlayer player = Minecraft.getInstance().player;
        return player != null && state instanceof AvatarRenderState avatar && avatar.id == player.getId();
    }

    /** Starts capturing and returns the scratch storage that submissions are diverted into. */
    public static SubmitNodeCollector beginCapture(SubmitNodeCollector main, double feetX, double feetY, double feetZ) {
        // Remembered so heldItemCollector can route held items back to the real destination;
        // endCapture clears it again.
        mainCollector = main;
        RenderHooks.beginCapture(feetX, feetY, feetZ);
        return captureStorage();
    }

    public static void endCapture() {
        RenderHooks.endCapture();
        mainCollector = null;
    }

    /** Held items keep their normal destination while everything else of the local player is captured. */
    public static SubmitNodeCollector heldItemCollector(SubmitNodeCollector collector) {
        // Only the capture storage is ever swapped. Any other collector, or a call outside a
        // capture, passes through unchanged.
        if (RenderHooks.isCapturing()
            && mainCollector != null
            && !RenderHooks.frame().hideHeldItems()
            && collector == captureStorage()) {
            return mainCollector;
        }
        return collector;
    }

    /** Render the captured player layer into the offscreen target. */
    public static void renderCapture(FeatureRenderDispatcher dispatcher, GpuBufferSlice terrainFog) {
        if (!RenderHooks.hasCapture()) {
            return;
        }
        try {
            compositor().renderCapture(dispatcher, terrainFog, RenderHooks.frame());
            // Marked rendered only after the offscreen pass succeeds; on failure the flag is left
            // alone and the error goes to the failure hook.
            RenderHooks.setCaptureRendered(true);
        } catch (RuntimeException | LinkageError e) {
            RenderHooks.onCompositorFailure("offscreen capture", e);
        }
    }

    /** Composites the captured layer into the given pass. */
    public static void composite(RenderPass pass) {
        if (!RenderHooks.takeCaptureForComposite()) {
            return;
        }
        try {
            compositor.composite(pass);
        } catch (RuntimeException | LinkageError e) {
            RenderHooks.onCompositorFailure("composite", e);
        }
    }
}
