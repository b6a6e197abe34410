// Stand-in for Minecraft 26.3's renderpearl DepthStencilState (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public record DepthStencilState(CompareOp depthTest, boolean writeDepth) {
}
