// Stand-in for Minecraft 26.3's renderpearl UniformType (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public enum UniformType {
    UNIFORM_BUFFER,
    COMBINED_IMAGE_SAMPLER
}
