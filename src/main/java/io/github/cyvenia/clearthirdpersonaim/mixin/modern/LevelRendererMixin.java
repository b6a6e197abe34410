/*
 * Sets per-frame render state at the start of every renderLevel call and intercepts each
 * EntityRenderDispatcher.submit inside submitEntities. For the local player it either swaps the
 * collector for the one ModernHooks.beginCapture returns, or brackets the unchanged call with
 * beginFallback and endFallback. Every other entity passes through untouched. Capture is tested
 * first, so it wins when RenderHooks reports both.
 */
package io.github.cyvenia.clearthirdpersonaim.mixin.modern;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;
import io.github.cyvenia.clearthirdpersonaim.render.modern.ModernHooks;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Starts each level frame in the render hooks and routes the local player's submissions: into the capture storage
 * for the offscreen composite, or between beginFallback and endFallback for the translucent fallback.
 */
@Mixin(LevelRenderer.class)
abstract class LevelRendererMixin {
    /**
     * A HEAD injection runs before any of renderLevel's own code, so the partial tick and
     * projection are in place for the rest of the call.
     */
    @Inject(method = "renderLevel", at = @At("HEAD"))
    private void clearThirdPersonAim$beginLevelRender(final float partialTick, final Camera camera,
                                                      final Matrix4f projection, final CallbackInfo ci) {
        RenderHooks.beginLevelRender(partialTick);
        RenderHooks.setLevelProjection(projection);
    }

    @WrapOperation(
            method = "submitEntities",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/entity/EntityRenderDispatcher;submit(Lnet/minecraft/client/renderer/entity/state/EntityRenderState;DDDLnet/minecraft/client/renderer/SubmitNodeCollector;)V"))
    private void clearThirdPersonAim$routeLocalPlayer(final EntityRenderDispatcher dispatcher, final EntityRenderState state,
                                                      final double x, final double y, final double z,
                                                      final SubmitNodeCollector collector, final Operation<Void> original) {
        // x, y and z are the entity's feet relative to the camera.
        if (ModernHooks.isLocalPlayer(state) && RenderHooks.shouldCapture()) {
            try {
                // The player's submissions go into the capture collector, which is given the feet
                // offset, instead of the level's collector.
                original.call(dispatcher, state, x, y, z, ModernHooks.beginCapture(collector, x, y, z));
            } finally {
                // finally closes the capture even when submit throws, so later entities are not
                // routed into it.
                ModernHooks.endCapture();
            }
        } else if (ModernHooks.isLocalPlayer(state) && RenderHooks.shouldUseFallback()) {
            // Fallback is on only for the length of this one submit, so other entities submitted
            // in the same pass see it off.
            RenderHooks.beginFallback();
            try {
                original.call(dispatcher, state, x, y, z, collector);
            } finally {
                RenderHooks.endFallback();
            }
        } else {
            // Also taken for the local player when neither capture nor fallback applies.
            original.call(dispatcher, state, x, y, z, collector);
        }
    }
}
