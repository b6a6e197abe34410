/*
 * Replaces the collector that the held-item layer submits into, and leaves the choice of
 * replacement to ModernHooks.
 */
package io.github.cyvenia.clearthirdpersonaim.mixin.modern;

import io.github.cyvenia.clearthirdpersonaim.render.modern.ModernHooks;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/** Keeps composite submissions from making the local player's held item vanish in third-person. */
@Mixin(ItemInHandLayer.class)
abstract class ItemInHandLayerMixin {
    /**
     * At HEAD with argsOnly, the swapped parameter is used for the whole method body, so every
     * later submission in it goes through the returned collector.
     */
    @ModifyVariable(
            method = "submitArmWithItem",
            at = @At("HEAD"),
            argsOnly = true)
    private SubmitNodeCollector clearThirdPersonAim$keepHeldItemVisible(final SubmitNodeCollector collector) {
        return ModernHooks.heldItemCollector(collector);
    }
}
