// Stand-in for Minecraft 26.3's RenderTarget (Minecraft is not served here): a colour and a depth texture.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.textures.GpuTextureView;

public final class RenderTarget {
    public final int width;
    public final int height;
    private final GpuTextureView colorView;
    private final GpuTextureView depthView;

    public RenderTarget(String label, int width, int height) {
        this.width = width;
        this.height = height;
        colorView = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture(
                () -> label + " color", 0, GpuFormat.RGBA8_UNORM, width, height, 1, 1));
        // Always makes a depth texture here; Minecraft's RenderTarget makes one only when it is
        // built with depth.
        depthView = RenderSystem.getDevice().createTextureView(RenderSystem.getDevice().createTexture(
                () -> label + " depth", 0, GpuFormat.D32_FLOAT, width, height, 1, 1));
    }

    public GpuTextureView getColorTextureView() {
        return colorView;
    }

    public GpuTextureView getDepthTextureView() {
        return depthView;
    }
}
