// Stand-in for Minecraft 26.3's renderpearl GpuSampler (Minecraft is not served here).
package com.mojang.renderpearl.api.textures;

public record GpuSampler(FilterMode filter) {
}
