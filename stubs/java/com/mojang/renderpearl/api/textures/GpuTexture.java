// Stand-in for Minecraft 26.3's renderpearl GpuTexture (Minecraft is not served here): a size, no pixels.
package com.mojang.renderpearl.api.textures;

import com.mojang.renderpearl.api.GpuFormat;

public final class GpuTexture implements AutoCloseable {
    private final String label;
    private final int width;
    private final int height;

    public GpuTexture(String label, GpuFormat format, int width, int height) {
        this.label = label;
        this.width = width;
        this.height = height;
    }

    public int getWidth(int mipLevel) {
        return width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return height >> mipLevel;
    }

    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return label;
    }
}
