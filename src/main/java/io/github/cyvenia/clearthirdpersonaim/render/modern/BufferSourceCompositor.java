/*
 * Draws player features into an offscreen color and depth pair, then blends that image over the
 * main render target with two full-screen draws. renderCapture must run before composite in a
 * frame: it sizes and clears the textures, renders through a private dispatcher, fills the uniform
 * buffer, checks the pipelines and picks the sampler, and composite reads all of that state. The
 * private dispatcher, storage and buffer source keep captured geometry apart from the game's own,
 * and isOwnDispatcher lets callers recognise it.
 */
package io.github.cyvenia.clearthirdpersonaim.render.modern;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.Std140Builder;
import com.mojang.blaze3d.pipeline.BlendFunction;
import com.mojang.blaze3d.pipeline.ColorTargetState;
import com.mojang.blaze3d.pipeline.DepthStencilState;
import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.CompareOp;
import com.mojang.blaze3d.shaders.UniformType;
import com.mojang.blaze3d.systems.GpuDevice;
import com.mojang.blaze3d.systems.RenderPass;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuSampler;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.core.FrameParams;
import io.github.cyvenia.clearthirdpersonaim.core.MaskMath;
import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;

import java.util.OptionalDouble;
import java.util.OptionalInt;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MappableRingBuffer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.SubmitNodeStorage;
import net.minecraft.client.renderer.feature.FeatureRenderDispatcher;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class BufferSourceCompositor {
    /**
     * Four std140 vec4 rows (4 × 16 = 64 bytes) plus one mat4 (64 bytes) give the 128 bytes
     * written by writeParams.
     */
    private static final int PARAMS_SIZE = 128;

    /**
     * Both variants test depth with LESS_THAN_OR_EQUAL and blend premultiplied alpha; only the
     * opaque one writes depth and sets CTPA_OPAQUE_PASS.
     */
    static final RenderPipeline COMPOSITE_OPAQUE = pipeline("composite_opaque", true);
    static final RenderPipeline COMPOSITE_TRANSLUCENT = pipeline("composite_translucent", false);

    /**
     * The EMPTY vertex format means no vertex attributes, so composite draws with no vertex buffer
     * bound.
     */
    private static RenderPipeline pipeline(final String name, final boolean opaque) {
        final RenderPipeline.Builder builder = RenderPipeline.builder()
                .withLocation(ClearThirdPersonAim.id("pipeline/" + name))
                .withVertexShader("core/screenquad")
                .withFragmentShader(ClearThirdPersonAim.id("core/composite_gl330"))
                .withSampler("PlayerColor")
                .withSampler("PlayerDepth")
                .withUniform("ClearAimParams", UniformType.UNIFORM_BUFFER)
                .withColorTargetState(new ColorTargetState(BlendFunction.TRANSLUCENT_PREMULTIPLIED_ALPHA))
                .withDepthStencilState(new DepthStencilState(CompareOp.LESS_THAN_OR_EQUAL, opaque))
                .withVertexFormat(DefaultVertexFormat.EMPTY, VertexFormat.Mode.TRIANGLES);
        if (opaque) {
            builder.withShaderDefine("CTPA_OPAQUE_PASS");
        }

        return builder.build();
    }

    /**
     * Nodes for the capture go here rather than into the game's storage, so renderAllFeatures on
     * the private dispatcher draws only what was submitted to it.
     */
    private final SubmitNodeStorage storage = new SubmitNodeStorage();
    /**
     * Starts with 0x0C0000 = 786432 bytes of vertex space for the capture's immediate batches.
     */
    private final MultiBufferSource.BufferSource bufferSource =
            MultiBufferSource.immediate(new ByteBufferBuilder(0x0C0000));

    private FeatureRenderDispatcher dispatcher;
    private GpuTexture colorTexture;
    private GpuTextureView colorView;
    private GpuTexture depthTexture;
    private GpuTextureView depthView;
    private MappableRingBuffer paramsBuffer;

    /**
     * Reused every frame instead of allocating a new matrix.
     */
    private final Matrix4f invViewProj = new Matrix4f();
    private GpuSampler nearestSampler;
    /**
     * Set once both composite pipelines have compiled, so the precompile check runs only until it
     * first succeeds.
     */
    private boolean pipelinesChecked;

    public SubmitNodeStorage storage() {
        return this.storage;
    }

    public boolean isOwnDispatcher(final Object candidate) {
        return candidate == this.dispatcher;
    }

    /**
     * Created on first use so the game's managers exist; it shares the game's outline and
     * crumbling buffer sources but owns its storage and main buffer source.
     */
    private FeatureRenderDispatcher dispatcher() {
        if (this.dispatcher == null) {
            final Minecraft mc = Minecraft.getInstance();
            final RenderBuffers buffers = mc.renderBuffers();
            this.dispatcher = new FeatureRenderDispatcher(
                    this.storage,
                    mc.getModelManager(),
                    this.bufferSource,
                    mc.getAtlasManager(),
                    buffers.outlineBufferSource(),
                    buffers.crumblingBufferSource(),
                    mc.font,
                    mc.gameRenderer.getGameRenderState()
            );
        }

        return this.dispatcher;
    }

    public void renderCapture(final FrameParams params) {
        final Minecraft mc = Minecraft.getInstance();
        final RenderTarget mainTarget = mc.getMainRenderTarget();
        // Keeps the offscreen pair the same size as the main target, reallocating after a resize.
        this.ensureTextures(mainTarget.width, mainTarget.height);

        final GpuDevice device = RenderSystem.getDevice();
        // Color 0 and depth 1.0 leave pixels with no player fully transparent and at the far
        // plane.
        device.createCommandEncoder().clearColorAndDepthTextures(this.colorTexture, 0, this.depthTexture, 1.0D);

        // The overrides are restored in finally so a throw during rendering cannot leave the game
        // drawing into the offscreen textures.
        final GpuTextureView previousColor = RenderSystem.outputColorTextureOverride;
        final GpuTextureView previousDepth = RenderSystem.outputDepthTextureOverride;
        RenderSystem.outputColorTextureOverride = this.colorView;
        RenderSystem.outputDepthTextureOverride = this.depthView;
        try {
            this.dispatcher().renderAllFeatures();
            // Flushing while the overrides are still set sends batched geometry to the offscreen
            // textures; a later flush would land in the main target.
            this.bufferSource.endBatch();
        } finally {
            RenderSystem.outputColorTextureOverride = previousColor;
            RenderSystem.outputDepthTextureOverride = previousDepth;
        }

        this.writeParams(params, device, mainTarget.width, mainTarget.height);

        if (!this.pipelinesChecked) {
            if (!device.precompilePipeline(COMPOSITE_OPAQUE).isValid()
                    || !device.precompilePipeline(COMPOSITE_TRANSLUCENT).isValid()) {
                // A failed compile stops the capture here, before composite could bind a broken
                // pipeline.
                throw new IllegalStateException("composite pipeline failed to compile");
            }

            this.pipelinesChecked = true;
        }

        this.nearestSampler = RenderSystem.getSamplerCache().getClampToEdge(FilterMode.NEAREST);
    }

    /**
     * Creates the ring buffer on first use and rotates it afterwards, so each frame writes into
     * the ring's next buffer.
     */
    private void writeParams(final FrameParams params, final GpuDevice device, final int width, final int height) {
        if (this.paramsBuffer == null) {
            this.paramsBuffer = new MappableRingBuffer(
                    () -> "Clear Third Person Aim params",
                    GpuBuffer.USAGE_UNIFORM | GpuBuffer.USAGE_MAP_WRITE,
                    PARAMS_SIZE
            );
        } else {
            this.paramsBuffer.rotate();
        }

        // Inverse of projection × model-view, mapping clip-space coordinates back into
        // camera-relative space.
        this.invViewProj.set(RenderHooks.levelProjection()).mul(RenderSystem.getModelViewStack()).invert();
        final Vector3f feet = RenderHooks.feetRelativeToCamera();
        // Sent as 1.0 when clip depth spans 0 to 1 and 0.0 when it spans −1 to 1.
        final boolean zeroToOne = device.isZZeroToOne();

        // Mapped write-only; the try block unmaps the view before the buffer is bound in
        // composite.
        try (final GpuBuffer.MappedView view = device.createCommandEncoder()
                .mapBuffer(this.paramsBuffer.currentBuffer(), false, true)) {
            // Row one carries the mode ordinal, progress, remaining opacity and feather; row two
            // the radii, waist height and waist feather; row three the target size and depth-range
            // flag; row four the feet position.
            Std140Builder.intoBuffer(view.data())
                    .putVec4(params.mode().ordinal(), params.progress(), params.remainingOpacity(), params.feather())
                    .putVec4(params.radiusX(), params.radiusY(), params.waistHeight(), MaskMath.WAIST_FEATHER)
                    .putVec4(width, height, zeroToOne ? 1.0F : 0.0F, 1.0F)
                    .putVec4(feet.x, feet.y, feet.z, 0.0F)
                    .putMat4f(this.invViewProj);
        }
    }

    /**
     * Draws into the main color and depth with empty clear values so existing contents stay; the
     * opaque pipeline goes first, then the translucent one, both reading this frame's capture.
     */
    public void composite() {
        final RenderTarget mainTarget = Minecraft.getInstance().getMainRenderTarget();
        try (final RenderPass pass = RenderSystem.getDevice().createCommandEncoder().createRenderPass(
                () -> "Clear Third Person Aim composite",
                mainTarget.getColorTextureView(),
                OptionalInt.empty(),
                mainTarget.getDepthTextureView(),
                OptionalDouble.empty()
        )) {
            // Each pipeline switch needs the samplers and uniform bound again, so they are set
            // inside the loop.
            for (final RenderPipeline pipeline : new RenderPipeline[]{COMPOSITE_OPAQUE, COMPOSITE_TRANSLUCENT}) {
                pass.setPipeline(pipeline);
                pass.bindTexture("PlayerColor", this.colorView, this.nearestSampler);
                pass.bindTexture("PlayerDepth", this.depthView, this.nearestSampler);
                pass.setUniform("ClearAimParams", this.paramsBuffer.currentBuffer());
                // One full-screen triangle per pass.
                pass.draw(0, 3);
            }
        }
    }

    /**
     * Only the color texture is checked because both textures are always created and closed
     * together at the same size.
     */
    private void ensureTextures(final int width, final int height) {
        if (this.colorTexture != null
                && this.colorTexture.getWidth(0) == width
                && this.colorTexture.getHeight(0) == height) {
            return;
        }

        this.closeTextures();
        final GpuDevice device = RenderSystem.getDevice();
        // The textures serve as render attachments during capture and as sampled inputs during
        // composite.
        final int usage = GpuTexture.USAGE_RENDER_ATTACHMENT | GpuTexture.USAGE_TEXTURE_BINDING
                | GpuTexture.USAGE_COPY_DST;
        this.colorTexture = device.createTexture(() -> "Clear Third Person Aim color", usage, TextureFormat.RGBA8, width, height, 1, 1);
        this.colorView = device.createTextureView(this.colorTexture);
        this.depthTexture = device.createTexture(() -> "Clear Third Person Aim depth", usage, TextureFormat.DEPTH32, width, height, 1, 1);
        this.depthView = device.createTextureView(this.depthTexture);
        ClearThirdPersonAim.LOGGER.debug("Allocated offscreen target {}x{}", width, height);
    }

    /**
     * Each view is closed before its texture, and the null checks make the first call, before
     * anything exists, do nothing.
     */
    private void closeTextures() {
        if (this.colorView != null) {
            this.colorView.close();
        }

        if (this.colorTexture != null) {
            this.colorTexture.close();
        }

        if (this.depthView != null) {
            this.depthView.close();
        }

        if (this.depthTexture != null) {
            this.depthTexture.close();
        }

        // Nulling the fields makes the next ensureTextures call allocate fresh textures.
        this.colorView = null;
        this.colorTexture = null;
        this.depthView = null;
        this.depthTexture = null;
    }
}
