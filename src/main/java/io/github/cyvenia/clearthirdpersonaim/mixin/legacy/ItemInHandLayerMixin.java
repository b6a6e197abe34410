/*
 * Replaces the class_4597 argument of method_4192 on entry with whatever
 * LegacyHooks.heldItemBuffer returns, which during a capture can be the main buffer rather than
 * the offscreen one.
 */
package io.github.cyvenia.clearthirdpersonaim.mixin.legacy;

import io.github.cyvenia.clearthirdpersonaim.render.legacy.LegacyHooks;

import net.minecraft.class_4597;
import net.minecraft.class_989;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_989.class)
abstract class ItemInHandLayerMixin {

    @ModifyVariable(method = "method_4192", at = @At("HEAD"), argsOnly = true)
    private class_4597 clearThirdPersonAim$keepHeldItemVisible(class_4597 buffer) {
        return LegacyHooks.heldItemBuffer(buffer);
    }
}
