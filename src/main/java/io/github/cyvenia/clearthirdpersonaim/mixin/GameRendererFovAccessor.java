package io.github.cyvenia.clearthirdpersonaim.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Access to the private FOV calculation.
 */
@Mixin(GameRenderer.class)
public interface GameRendererFovAccessor {
    // GameRenderer.getFov(Camera, float, boolean) — `true` applies the user's fov option.
    @Invoker("getFov")
    float clearThirdPersonAim$invokeGetFov(Camera camera, float partialTick, boolean applyFovSetting);
}
