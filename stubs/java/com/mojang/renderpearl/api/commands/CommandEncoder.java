// Stand-in for Minecraft 26.3's renderpearl command encoder (Minecraft is not served here): records clears and
// opens render passes.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.Optional;
import java.util.OptionalDouble;
import java.util.function.Supplier;

import org.joml.Vector4f;

public final class CommandEncoder {
    private final GpuDevice device;

    public CommandEncoder(GpuDevice device) {
        this.device = device;
    }

    /**
     * Only logs, and clearColor is ignored; Minecraft clears both textures.
     */
    public void clearColorAndDepthTextures(GpuTexture color, Vector4f clearColor, GpuTexture depth, double clearDepth) {
        device.log.add("clear \"" + color + "\" and \"" + depth + "\" to depth " + clearDepth);
    }

    public RenderPass createRenderPass(Supplier<String> label, GpuTextureView color, Optional<Vector4f> clearColor,
                                       GpuTextureView depth, OptionalDouble clearDepth) {
        return new RenderPass(device, label.get());
    }
}
