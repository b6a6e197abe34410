// Stand-in for Minecraft 26.3's renderpearl PrimitiveTopology (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public enum PrimitiveTopology {
    TRIANGLES
}
