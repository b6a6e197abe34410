// Stand-in for Minecraft 26.3's RenderSystem (Minecraft is not served here): the recording device; a pipeline
// compiles when its fragment shader (assets/<ns>/shaders/<path>.fsh) is on the class path.
package com.mojang.blaze3d.systems;

import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

import org.joml.Matrix4fStack;

public final class RenderSystem {
    private static final GpuDevice DEVICE = new GpuDevice();
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final SamplerCache SAMPLERS = new SamplerCache();
    private static final Map<RenderPipeline, CompiledRenderPipeline> COMPILED = new HashMap<>();

    private RenderSystem() {}

    public static GpuDevice getDevice() {
        return DEVICE;
    }

    public static Matrix4fStack getModelViewStack() {
        return MODEL_VIEW;
    }

    /** The stand-in's shaders read no fog. */
    public static void setShaderFog(GpuBufferSlice fog) {
    }

    /** The stand-in's shaders read no default uniforms. */
    public static void bindDefaultUniforms(RenderPass pass) {
    }

    /**
     * Checks only that the fragment shader file exists; Minecraft compiles the shaders and gives
     * null when that fails.
     */
    public static CompiledRenderPipeline getCompiledPipelineNullable(RenderPipeline pipeline) {
        Identifier shader = pipeline.fragmentShader();
        String resource = "assets/" + shader.namespace() + "/shaders/" + shader.path() + ".fsh";
        if (RenderSystem.class.getClassLoader().getResource(resource) == null) return null;
        return COMPILED.computeIfAbsent(pipeline, CompiledRenderPipeline::new);
    }

    public static SamplerCache getSamplerCache() {
        return SAMPLERS;
    }

    public static final class SamplerCache {
        /**
         * Makes a new sampler on each call here, while Minecraft's cache hands back a shared
         * sampler.
         */
        public GpuSampler getClampToEdge(FilterMode filter) {
            return new GpuSampler(filter);
        }
    }
}
