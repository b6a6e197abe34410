// Stand-in for Minecraft 26.3's renderpearl BlendFunction (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public enum BlendFunction {
    TRANSLUCENT,
    TRANSLUCENT_PREMULTIPLIED_ALPHA
}
