// Stand-in for Minecraft 26.3's renderpearl RenderPass (Minecraft is not served here): records each draw with
// its pass, its pipeline and the floats of its uniform buffers, four to a group.
package com.mojang.renderpearl.api.commands;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

public final class RenderPass implements AutoCloseable {
    private final GpuDevice device;
    private final String label;
    private final Map<String, GpuBufferSlice> buffers = new LinkedHashMap<>();
    private CompiledRenderPipeline pipeline;

    RenderPass(GpuDevice device, String label) {
        this.device = device;
        this.label = label;
    }

    public void setPipeline(CompiledRenderPipeline pipeline) {
        this.pipeline = pipeline;
    }

    /**
     * Ignores the texture and sampler, which Minecraft binds to the pass.
     */
    public void setUniform(String name, GpuTextureView view, GpuSampler sampler) {
    }

    public void setUniform(String name, GpuBufferSlice buffer) {
        buffers.put(name, buffer);
    }

    public void draw(int vertexCount, int instanceCount, int firstVertex, int firstInstance) {
        StringBuilder line = new StringBuilder("pass \"" + label + "\": draw " + pipeline.pipeline().location()
                + (pipeline.pipeline().depthStencilState().writeDepth() ? " (writes depth)" : "")
                + ", " + vertexCount + " vertices");
        buffers.forEach((name, buffer) -> {
            float[] floats = buffer.floats();
            line.append(", ").append(name).append("=[");
            for (int i = 0; i < floats.length; i++) line.append(i == 0 ? "" : i % 4 == 0 ? " | " : ", ").append(floats[i]);
            line.append(']');
        });
        device.log.add(line.toString());
    }

    /** A submitted model or item, drawn by the feature dispatcher. */
    public void drawFeature(String feature) {
        device.log.add("pass \"" + label + "\": " + feature);
    }

    public void pushDebugGroup(Supplier<String> label) {
    }

    public void popDebugGroup() {
    }

    /**
     * Does nothing here; closing Minecraft's pass ends it.
     */
    @Override
    public void close() {
    }
}
