/*
 * Swaps the player model tint for RenderHooks.fallbackColor() whenever
 * RenderHooks.isFallbackActive() is true, and passes the original tint through otherwise.
 */
package io.github.cyvenia.clearthirdpersonaim.mixin.modern;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;

import net.minecraft.client.renderer.entity.player.AvatarRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/** Tints the player model with the fallback translucency while the fallback is active. */
@Mixin(AvatarRenderer.class)
abstract class AvatarRendererMixin {
    @ModifyReturnValue(method = "getModelTint", at = @At("RETURN"))
    private int clearThirdPersonAim$fallbackTint(final int tint) {
        // Packed with the alpha byte first; FrameTest expects 80ffffff for a remainingOpacity of
        // 0.5.
        return RenderHooks.isFallbackActive() ? RenderHooks.fallbackColor() : tint;
    }
}
