package io.github.cyvenia.clearthirdpersonaim.mixin.modern;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;

import io.github.cyvenia.clearthirdpersonaim.render.modern.ModernHooks;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Brackets the game's solid feature pass: the capture renders before it and the composite draws into its pass
 * after it. The compositor renders its capture through the static renderAllFeatures, never through this method,
 * so the bracket cannot start another capture or composite.
 */
@Mixin(FeatureRenderDispatcher.class)
abstract class FeatureRenderDispatcherMixin {
    @Inject(method = "renderSolidFeatures", at = @At("HEAD"))
    private void clearThirdPersonAim$renderCapture(final RenderPass pass, final GpuBufferSlice fog, final CallbackInfo ci) {
        ModernHooks.renderCapture((FeatureRenderDispatcher) (Object) this, fog);
    }

    @Inject(method = "renderSolidFeatures", at = @At("TAIL"))
    private void clearThirdPersonAim$composite(final RenderPass pass, final GpuBufferSlice fog, final CallbackInfo ci) {
        ModernHooks.composite(pass);
    }
}
