/*
 * Collects captured geometry in its own buffer source, draws it into an offscreen colour and depth
 * target the size of the main target, then blends that target back onto the main target with a
 * full-screen shader. flushCapture fills the target and composite reads it, so flushCapture has to
 * run first. The target is cleared only on the first flush of each level frame, so several flushes
 * in one frame add up. composite builds the GL program on first use and draws the same full-screen
 * triangle twice: fully opaque pixels with depth writes, then faded pixels premultiplied without
 * depth writes.
 */
package io.github.cyvenia.clearthirdpersonaim.render.legacy;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import io.github.cyvenia.clearthirdpersonaim.ClearThirdPersonAim;
import io.github.cyvenia.clearthirdpersonaim.core.FrameParams;
import io.github.cyvenia.clearthirdpersonaim.core.MaskMath;
import io.github.cyvenia.clearthirdpersonaim.render.RenderHooks;

import java.nio.FloatBuffer;

import net.minecraft.class_276;
import net.minecraft.class_286;
import net.minecraft.class_310;
import net.minecraft.class_4597;
import net.minecraft.class_6367;
import net.minecraft.class_757;
import net.minecraft.class_9799;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;
import org.lwjgl.system.MemoryStack;

/** Renders the captured player into an offscreen target and composites it back onto the main target. */
public final class LegacyCompositor {

    /**
     * Builds one screen-covering triangle from gl_VertexID with no vertex data: IDs 0, 1 and 2
     * give uv (0,0), (2,0) and (0,2), so the clip corners (-1,-1), (3,-1) and (-1,3) cover the
     * viewport and texCoord runs 0..1 across it.
     */
    private static final String VERTEX_SHADER = """
            #version 150
            out vec2 texCoord;
            void main() {
                vec2 uv = vec2((gl_VertexID << 1) & 2, gl_VertexID & 2);
                gl_Position = vec4(uv * 2.0 - 1.0, 0.0, 1.0);
                texCoord = uv;
            }
            """;

    /**
     * Each pixel reads the offscreen colour and depth with texelFetch and is discarded if its
     * depth still equals the clear depth. Opacity is 1 - (1 - remainingOpacity) * progress *
     * weight: with remainingOpacity 0.2, progress 0.5 and weight 1 it is 0.6. In mode 2 the weight
     * is 1 inside a screen-centred ellipse and fades across ±feather. In mode 1 it rises with
     * height above the feet around waistHeight. Any other mode weighs 1. safeSmoothstep turns a
     * zero-width band into a hard step.
     */
    private static final String FRAGMENT_SHADER = """
            #version 150
            uniform sampler2D PlayerColor;
            uniform sampler2D PlayerDepth;
            uniform vec4 Params0;   // mode, progress, remainingOpacity, feather
            uniform vec4 Params1;   // radiusX, radiusY, waistHeight, waistFeather
            uniform vec4 Params2;   // width, height, depthZeroToOne, clearDepth
            uniform vec4 FeetPos;
            uniform mat4 InvViewProj;
            uniform int OpaquePass;
            in vec2 texCoord;
            out vec4 fragColor;

            float safeSmoothstep(float edge0, float edge1, float x) {
                if (edge1 <= edge0) return x < edge0 ? 0.0 : 1.0;
                return smoothstep(edge0, edge1, x);
            }

            float transparencyWeight(float depth) {
                int mode = int(Params0.x + 0.5);
                if (mode == 2) {
                    vec2 size = Params2.xy;
                    vec2 d = (gl_FragCoord.xy - size * 0.5) / size.y;
                    float dist = length(d / Params1.xy);
                    return 1.0 - safeSmoothstep(1.0 - Params0.w, 1.0 + Params0.w, dist);
                }
                if (mode == 1) {
                    float ndcZ = Params2.z > 0.5 ? depth : depth * 2.0 - 1.0;
                    vec4 world = InvViewProj * vec4(texCoord * 2.0 - 1.0, ndcZ, 1.0);
                    float height = world.y / world.w - FeetPos.y;
                    return safeSmoothstep(Params1.z - Params1.w, Params1.z + Params1.w, height);
                }
                return 1.0;
            }

            void main() {
                ivec2 pixel = ivec2(gl_FragCoord.xy);
                float depth = texelFetch(PlayerDepth, pixel, 0).r;
                if (depth == Params2.w) discard;
                vec4 color = texelFetch(PlayerColor, pixel, 0);
                float opacity = 1.0 - (1.0 - Params0.z) * Params0.y * transparencyWeight(depth);
                if (OpaquePass == 1) {
                    if (opacity < 0.999) discard;
                    fragColor = color;
                } else {
                    if (opacity >= 0.999) discard;
                    fragColor = color * opacity;
                }
                gl_FragDepth = depth;
            }
            """;

    /**
     * Kept apart from the main buffer so LegacyHooks can recognise it by identity; captured
     * geometry stays here until flushCapture draws it.
     */
    private final class_4597.class_4598 bufferSource = class_4597.method_22991(new class_9799(786_432));
    /**
     * Null until the first flushCapture, then kept at the main target's size by ensureTarget.
     */
    private class_6367 target;
    /**
     * Level frame the target was last cleared for; -1 forces a clear on the first flush.
     */
    private long clearedFrame = -1L;
    /**
     * Zero until ensureProgram links successfully; the location fields and vao are only meaningful
     * once it is non-zero.
     */
    private int program;
    private int vao;
    private int locColor;
    private int locDepth;
    private int locParams0;
    private int locParams1;
    private int locParams2;
    private int locFeet;
    private int locInvViewProj;
    private int locOpaquePass;
    /**
     * Scratch matrix reused on every composite call.
     */
    private final Matrix4f invViewProj = new Matrix4f();

    public class_4597.class_4598 buffer() { return bufferSource; }

    public void flushCapture() {
        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();
        // The shader reads the target by gl_FragCoord pixel with texelFetch, so its size must
        // equal the main target's.
        ensureTarget(main.field_1482, main.field_1481);

        // Clears only on the first flush of a level frame, so later flushes in the same frame add
        // to the capture instead of erasing it.
        if (clearedFrame != RenderHooks.levelFrame()) {
            // Transparent black plus cleared depth, which the fragment shader treats as empty
            // through Params2.w = 1.
            target.method_1236(0f, 0f, 0f, 0f);
            target.method_1230(class_310.field_1703);
            clearedFrame = RenderHooks.levelFrame();
        }
        // The offscreen target must be bound before method_22993 so the buffered geometry lands in
        // it. Main is rebound afterwards so later rendering returns to the main target.
        target.method_1235(false);
        bufferSource.method_22993();
        main.method_1235(false);
    }

    public void composite(FrameParams params, Matrix4f projection, Matrix4f viewRotation) {
        ensureProgram();
        class_310 mc = class_310.method_1551();
        class_276 main = mc.method_1522();
        main.method_1235(false);

        // Projection times view rotation has no camera translation, so the inverse gives
        // camera-relative positions, the same frame as the feet value used for mode 1's height.
        invViewProj.set(projection).mul(viewRotation).invert();
        Vector3f feet = RenderHooks.feetRelativeToCamera();

        RenderSystem.enableBlend();
        // Premultiplied blending, matching the translucent pass's output of color * opacity.
        RenderSystem.blendFuncSeparate(GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA,
                GlStateManager.class_4535.ONE, GlStateManager.class_4534.ONE_MINUS_SRC_ALPHA);
        // gl_FragDepth carries the captured depth, so with LEQUAL the main scene's nearer geometry
        // still hides the player while equal depths pass.
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);

        GlStateManager._glUseProgram(program);
        GL20.glUniform1i(locColor, 0);
        GL20.glUniform1i(locDepth, 1);
        // The mode travels as a float ordinal and the shader rounds it with +0.5, so modes 1 and 2
        // depend on the enum's order.
        GL20.glUniform4f(locParams0, params.mode().ordinal(), params.progress(),
                params.remainingOpacity(), params.feather());
        GL20.glUniform4f(locParams1, params.radiusX(), params.radiusY(),
                params.waistHeight(), MaskMath.WAIST_FEATHER);
        // z = 0 tells the shader the depth is 0..1 and must be mapped to -1..1 NDC; w = 1 is the
        // clear depth treated as empty.
        GL20.glUniform4f(locParams2, main.field_1482, main.field_1481, 0f, 1f);
        GL20.glUniform4f(locFeet, feet.x, feet.y, feet.z, 0f);
        // The stack buffer is freed when the block closes, so the upload has to happen inside it.
        try (MemoryStack stack = MemoryStack.stackPush()) {
            FloatBuffer matrix = stack.mallocFloat(16);
            invViewProj.get(matrix);
            GL20.glUniformMatrix4fv(locInvViewProj, false, matrix);
        }
        // Unit 1 holds depth and unit 0 colour, matching the sampler indices set above.
        RenderSystem.activeTexture(GL13.GL_TEXTURE1);
        RenderSystem.bindTexture(target.method_30278());
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(target.method_30277());

        GL30.glBindVertexArray(vao);
        // Opaque pass: only pixels at full opacity pass, and they write depth so they occlude like
        // normal geometry.
        GL20.glUniform1i(locOpaquePass, 1);
        RenderSystem.depthMask(true);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        // Translucent pass: the remaining pixels blend in without writing depth, so faded parts do
        // not hide what is drawn behind them later.
        GL20.glUniform1i(locOpaquePass, 0);
        RenderSystem.depthMask(false);
        GL11.glDrawArrays(GL11.GL_TRIANGLES, 0, 3);
        GL30.glBindVertexArray(0);

        // Undoes the program, texture, depth-mask and blend changes made above so later rendering
        // starts from the usual state.
        class_286.method_43436();
        class_757.method_34539().method_34585();
        RenderSystem.activeTexture(GL13.GL_TEXTURE1);
        RenderSystem.bindTexture(0);
        RenderSystem.activeTexture(GL13.GL_TEXTURE0);
        RenderSystem.bindTexture(0);
        RenderSystem.depthMask(true);
        RenderSystem.disableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * Allocates on first use and reallocates only when the main target's size changes.
     */
    private void ensureTarget(int width, int height) {
        if (target == null) {
            target = new class_6367(width, height, true, class_310.field_1703);
            ClearThirdPersonAim.LOGGER.debug("Allocated offscreen target {}x{}", width, height);
        } else if (target.field_1482 != width || target.field_1481 != height) {
            target.method_1234(width, height, class_310.field_1703);
        }
    }

    /**
     * Builds once. After a link failure the program is deleted and stays 0, so the next call
     * retries, and the exception reaches the catch in LegacyHooks.composite.
     */
    private void ensureProgram() {
        if (program != 0) return;
        int vertex = compile(GL20.GL_VERTEX_SHADER, VERTEX_SHADER);
        int fragment = compile(GL20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
        int linked = GL20.glCreateProgram();
        GL20.glAttachShader(linked, vertex);
        GL20.glAttachShader(linked, fragment);
        // Must precede linking, since the output location binding only takes effect at link time.
        GL30.glBindFragDataLocation(linked, 0, "fragColor");
        GL20.glLinkProgram(linked);
        // The linked program keeps what it needs, so the shader objects can go straight away.
        GL20.glDeleteShader(vertex);
        GL20.glDeleteShader(fragment);
        if (GL20.glGetProgrami(linked, GL20.GL_LINK_STATUS) == 0) {
            String log = GL20.glGetProgramInfoLog(linked);
            GL20.glDeleteProgram(linked);
            throw new IllegalStateException("composite program failed to link: " + log);
        }
        program = linked;
        locColor = GL20.glGetUniformLocation(linked, "PlayerColor");
        locDepth = GL20.glGetUniformLocation(linked, "PlayerDepth");
        locParams0 = GL20.glGetUniformLocation(linked, "Params0");
        locParams1 = GL20.glGetUniformLocation(linked, "Params1");
        locParams2 = GL20.glGetUniformLocation(linked, "Params2");
        locFeet = GL20.glGetUniformLocation(linked, "FeetPos");
        locInvViewProj = GL20.glGetUniformLocation(linked, "InvViewProj");
        locOpaquePass = GL20.glGetUniformLocation(linked, "OpaquePass");
        vao = GL30.glGenVertexArrays();
    }

    /**
     * Returns the compiled shader, or deletes it and throws with the compile log.
     */
    private static int compile(int type, String source) {
        int shader = GL20.glCreateShader(type);
        GL20.glShaderSource(shader, source);
        GL20.glCompileShader(shader);
        if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0) {
            String log = GL20.glGetShaderInfoLog(shader);
            GL20.glDeleteShader(shader);
            throw new IllegalStateException("composite shader failed to compile: " + log);
        }
        return shader;
    }
}
