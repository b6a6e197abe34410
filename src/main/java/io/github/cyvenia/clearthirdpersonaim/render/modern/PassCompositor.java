/*
 * Renders the local player's diverted submissions into a private colour and depth texture pair
 * sized to the main target, then blends that layer back over the scene with a fullscreen draw.
 * renderCapture must run before composite in each frame: it clears and fills the textures, writes
 * the mask parameters into a uniform ring buffer, and resolves the compiled pipelines and sampler
 * that composite binds. The storage collector is the state shared with the capture hooks; its
 * queued submissions are consumed by prepareFrame during renderCapture.
 */
package io.github.cyvenia.clearthirdpersonaim.render.modern;

import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.renderpearl.api.GpuFormat;
import com.mojang.renderpearl.api.buffers.GpuBufferSlice;
import com.mojang.renderpearl.api.commands.RenderPass;
import com.mojang.renderpearl.api.device.GpuDevice;
import com.mojang.renderpearl.api.pipeline.BindGroupLayout;
import com.mojang.renderpearl.api.pipeline.BlendFunction;
import com.mojang.renderpearl.api.pipeline.ColorTargetState;
import com.mojang.renderpearl.api.pipeline.CompareOp;
import com.mojang.renderpearl.api.pipeline.CompiledRenderPipeline;
import com.mojang.renderpearl.api.pipeline.DepthStencilState;
import com.mojang.renderpearl.api.pipeline.PrimitiveTopology;
import com.mojang.renderpearl.api.pipeline.RenderPipeline;
import com.mojang.renderpearl.api.pipeline.UniformType;
import com.mojang.renderpearl.api.textures.FilterMode;
import com.mojang.renderpearl.api.textures.GpuSampler;
import com.mojang.renderpearl.api.textures.GpuTexture;
import com.mojang.renderpearl.api.textures.GpuTextureView;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.core.FrameParams;
import io.github.cyvenia.clearthirdpersonaim.core.MaskMath;
import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;

import java.util.Optional;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/**
 * Modern-path compositor. It renders the captured player layer into a private offscreen
 * colour + depth pair and composites it back in an opaque and a translucent pass.
 */
public final class PassCompositor {

    /**
     * One std140 slot holds four vec4s (4 × 16 = 64 bytes) plus one mat4 (64 bytes), so 128 bytes
     * covers what writeParams writes.
     */
    private static final int PARAMS_SIZE = 128;

    /**
     * Binding names must match the setUniform calls in composite; both read the capture textures
     * through the same nearest sampler.
     */
    private static final BindGroupLayout SAMPLERS = BindGroupLayout.builder()
        .withUniform("PlayerColor", UniformType.COMBINED_IMAGE_SAMPLER)
        .withUniform("PlayerDepth", UniformType.COMBINED_IMAGE_SAMPLER)
        .build();
    private static final BindGroupLayout PARAMS = BindGroupLayout.builder()
        .withUniform("ClearAimParams", UniformType.UNIFORM_BUFFER)
        .build();

    /**
     * The two pipelines share shaders and layouts and differ only in the CTPA_OPAQUE_PASS define
     * and the depth-state flag, which is true only for the opaque one.
     */
    static final RenderPipeline COMPOSITE_OPAQUE = pipeline("composite_opaque", true);
    static final RenderPipeline COMPOSITE_TRANSLUCENT = pipeline("composite_translucent", false);

    /**
     * The depth test is GREATER_THAN_OR_EQUAL, which pairs with the capture depth being cleared to
     * 0.0 in renderCapture.
     */
    private static RenderPipeline pipeline(String name, boolean opaquePass) {
        RenderPipeline.Builder builder = RenderPipeline.builder()
            .withLocation(ClearThirdPersonAim.id("pipeline/" + name))
            .withVertexShader("core/screenquad")
            .withFragmentShader(ClearThirdPersonAim.id("core/composite"))
            .withBindGroupLayout(SAMPLERS)
            .withBindGroupLayout(PARAMS)
            .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA))
            .withDepthStencilState(new DepthStencilState(CompareOp.GREATER_THAN_OR_EQUAL, opaquePass))
            .withPrimitiveTopology(PrimitiveTopology.TRIANGLES);
        if (opaquePass) {
            builder.withShaderDefine("CTPA_OPAQUE_PASS");
        }
        return builder.build();
    }

    /**
     * Final and reused every frame, so the collector handed out by beginCapture is always the same
     * instance that prepareFrame reads.
     */
    private final SubmitNodeStorage storage = new SubmitNodeStorage();
    private GpuTexture colorTexture;
    private GpuTextureView colorView;
    private GpuTexture depthTexture;
    private GpuTextureView depthView;
    private MappableRingBuffer paramsBuffer;
    private final Matrix4f invViewProj = new Matrix4f();
    private GpuSampler nearestSampler;
    private CompiledRenderPipeline opaquePipeline;
    private CompiledRenderPipeline translucentPipeline;

    /** The scratch collector submissions are diverted into during capture. */
    public SubmitNodeStorage storage() {
        return storage;
    }

    public void renderCapture(FeatureRenderDispatcher dispatcher, GpuBufferSlice terrainFog, FrameParams params) {
        Minecraft minecraft = Minecraft.getInstance();
        RenderTarget mainTarget = minecraft.gameRenderer.mainRenderTarget();
        // Reallocates only when the main target's size has changed, keeping capture texels aligned
        // one-to-one with screen pixels.
        ensureTextures(mainTarget.width, mainTarget.height);

        GpuDevice device = RenderSystem.getDevice();
        // Clearing colour to transparent zero and depth to 0.0 every frame stops last frame's
        // player pixels from surviving where the player no longer covers the screen.
        device.createCommandEncoder().clearColorAndDepthTextures(
            colorTexture, new Vector4f(0.0F), depthTexture, 0.0
        );

        // Fog and level lighting are set so captured features shade as they would in the normal
        // world pass.
        RenderSystem.setShaderFog(terrainFog);
        minecraft.gameRenderer.lighting().setupFor(Lighting.Entry.LEVEL);
        // The pass passes no clear values because the textures were cleared just above;
        // try-with-resources ends the pass and releases the prepared frame before parameters are
        // written.
        try (FeatureRenderDispatcher.PreparedFrame frame = dispatcher.prepareFrame(storage);
             RenderPass pass = device.createCommandEncoder().createRenderPass(
                 () -> "Clear Third Person Aim capture",
                 colorView, Optional.<Vector4f>empty(),
                 depthView, OptionalDouble.empty()
             )) {
            RenderSystem.bindDefaultUniforms(pass);
            FeatureRenderDispatcher.renderAllFeatures(pass, frame);
        }

        writeParams(params, device, mainTarget.width, mainTarget.height);
        opaquePipeline = RenderSystem.getCompiledPipelineNullable(COMPOSITE_OPAQUE);
        translucentPipeline = RenderSystem.getCompiledPipelineNullable(COMPOSITE_TRANSLUCENT);
        // The exception reaches the caller's catch, which skips marking the capture as rendered,
        // so no composite is attempted this frame.
        if (opaquePipeline == null || translucentPipeline == null) {
            throw new IllegalStateException("composite pipeline failed to compile");
        }
        nearestSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
    }

    private void writeParams(FrameParams params, GpuDevice device, int width, int height) {
        // The first call allocates the ring; later calls rotate so each frame writes a different
        // slot than the previous one.
        if (paramsBuffer == null) {
            paramsBuffer = new MappableRingBuffer(() -> "Clear Third Person Aim params", 130, PARAMS_SIZE);
        } else {
            paramsBuffer.rotate();
        }

        // Builds inverse(projection × model-view) so the shader can turn screen position plus
        // captured depth back into camera-relative positions, compared against feet.
        invViewProj.set(RenderHooks.levelProjection()).mul(RenderSystem.getModelViewStack()).invert();
        Vector3f feet = RenderHooks.feetRelativeToCamera();
        // Sent as 1.0 or 0.0 so the shader knows which depth range the device uses when
        // unprojecting.
        boolean zeroToOne = device.getDeviceInfo().isZZeroToOne();

        try (GpuBufferSlice.MappedView view = paramsBuffer.currentBuffer().map(false, true)) {
            // Field order is the buffer layout: mode ordinal, progress, remaining opacity,
            // feather; radii, waist height, waist feather; target width, height, depth-range flag;
            // feet position; then the inverse matrix.
            Std140Builder.intoBuffer(view.data())
                .putVec4(params.mode().ordinal(),
                    params.progress(),
                    params.remainingOpacity(),
                    params.feather())
                .putVec4(params.radiusX(),
                    params.radiusY(),
                    params.waistHeight(),
                    MaskMath.WAIST_FEATHER)
                .putVec4(width, height, zeroToOne ? 1.0F : 0.0F, 0.0F)
                .putVec4(feet.x, feet.y, feet.z, 0.0F)
                .putMat4f(invViewProj);
        }
    }

    /**
     * Draws the opaque pipeline first and then the translucent one, each as a single three-vertex
     * triangle with no vertex buffer; it relies on fields set by the latest renderCapture.
     */
    public void composite(RenderPass pass) {
        pass.pushDebugGroup(() -> "Clear Third Person Aim composite");
        for (CompiledRenderPipeline pipeline : new CompiledRenderPipeline[]{opaquePipeline, translucentPipeline}) {
            pass.setPipeline(pipeline);
            pass.setUniform("PlayerColor", colorView, nearestSampler);
            pass.setUniform("PlayerDepth", depthView, nearestSampler);
            pass.setUniform("ClearAimParams", paramsBuffer.currentBuffer());
            pass.draw(3, 1, 0, 0);
        }
        pass.popDebugGroup();
    }

    private void ensureTextures(int width, int height) {
        // Only colorTexture is checked because colour and depth are always created and closed
        // together.
        if (colorTexture != null
            && colorTexture.getWidth(0) == width
            && colorTexture.getHeight(0) == height) {
            return;
        }
        closeTextures();
        GpuDevice device = RenderSystem.getDevice();
        int usage = 13;
        colorTexture = device.createTexture(() -> "Clear Third Person Aim color",
            usage, GpuFormat.RGBA8_UNORM, width, height, 1, 1);
        colorView = device.createTextureView(colorTexture);
        depthTexture = device.createTexture(() -> "Clear Third Person Aim depth",
            usage, GpuFormat.D32_FLOAT, width, height, 1, 1);
        depthView = device.createTextureView(depthTexture);
        ClearThirdPersonAim.LOGGER.debug("Allocated offscreen target {}x{}", width, height);
    }

    /**
     * Views are closed before their textures, and every field is nulled so the next ensureTextures
     * call always sees a missing texture and allocates anew.
     */
    private void closeTextures() {
        if (colorView != null) {
            colorView.close();
        }
        if (colorTexture != null) {
            colorTexture.close();
        }
        if (depthView != null) {
            depthView.close();
        }
        if (depthTexture != null) {
            depthTexture.close();
        }
        colorView = null;
        colorTexture = null;
        depthView = null;
        depthTexture = null;
    }
}
