// Stand-in for Minecraft 26.3's renderpearl CompiledRenderPipeline (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public record CompiledRenderPipeline(RenderPipeline pipeline) {
}
