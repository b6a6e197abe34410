package io.github.cyvenia.clearthirdpersonaim.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import io.github.cyvenia.clearthirdpersonaim.client.ClearAimClient;

import net.minecraft.client.CameraType;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Hud;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Show the crosshair in third-person while aiming. Vanilla only draws it in first-person; this makes the
 * {@code isFirstPerson()} check in the crosshair pass also pass in third-person back view while aiming.
 */
@Mixin(Hud.class)
abstract class GuiCrosshairMixin {
    @ModifyExpressionValue(
            method = "extractCrosshair",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/CameraType;isFirstPerson()Z"))
    private boolean clearThirdPersonAim$showCrosshair(final boolean vanillaShowsCrosshair) {
        // A crosshair vanilla would draw is never hidden, so first-person stays unchanged.
        if (vanillaShowsCrosshair) return true;
        final Minecraft minecraft = Minecraft.getInstance();
        final ClearAimClient client = ClearAimClient.get();
        // The client is null before init. The front third-person view is excluded, so the
        // crosshair is added only in the back view, with the option on and aiming active.
        return client != null
                && client.config().showCrosshair
                && client.controller().isActive()
                && minecraft.options.getCameraType() == CameraType.THIRD_PERSON_BACK;
    }
}
