// Stand-in for Minecraft 26.3's renderpearl GpuTextureView (Minecraft is not served here).
package com.mojang.renderpearl.api.textures;

public record GpuTextureView(GpuTexture texture) implements AutoCloseable {
    @Override
    public void close() {
    }
}
