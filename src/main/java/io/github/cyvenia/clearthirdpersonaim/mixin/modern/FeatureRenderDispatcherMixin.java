package io.github.cyvenia.clearthirdpersonaim.mixin.modern;

import io.github.cyvenia.clearthirdpersonaim.render.modern.ModernHooks;

import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skips the compositor's own dispatcher so that its capture render never starts another capture or
 * composite; otherwise each game dispatch is bracketed.
 */
@Mixin(FeatureRenderDispatcher.class)
abstract class FeatureRenderDispatcherMixin {
    @Inject(method = "renderSolidFeatures", at = @At("HEAD"))
    private void clearThirdPersonAim$renderCapture(final CallbackInfo ci) {
        if (!ModernHooks.compositor().isOwnDispatcher(this)) {
            ModernHooks.renderCapture();
        }
    }

    @Inject(method = "renderSolidFeatures", at = @At("TAIL"))
    private void clearThirdPersonAim$composite(final CallbackInfo ci) {
        if (!ModernHooks.compositor().isOwnDispatcher(this)) {
            ModernHooks.flushMainBuffersAndComposite();
        }
    }
}
