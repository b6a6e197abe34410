#version 330

// Composites the captured player layer over the level (PassCompositor). A pixel where nothing was captured
// keeps the clear depth and is skipped. Opacity = 1 - (1 - remaining) * progress * weight; the opaque pass
// (CTPA_OPAQUE_PASS) draws the pixels at full opacity and writes depth, the translucent pass the others.

uniform sampler2D PlayerColor;
uniform sampler2D PlayerDepth;

layout(std140) uniform ClearAimParams {
    vec4 Params0;     // mode, progress, remainingOpacity, feather
    vec4 Params1;     // radiusX, radiusY, waistHeight, waistFeather
    vec4 Params2;     // width, height, depthZeroToOne, clearDepth
    vec4 FeetPos;     // feet relative to the camera
    mat4 InvViewProj;
};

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
#ifdef CTPA_OPAQUE_PASS
    if (opacity < 0.999) discard;
    fragColor = color;
#else
    if (opacity >= 0.999) discard;
    fragColor = color * opacity;
#endif
    gl_FragDepth = depth;
}
