// Stand-in for Minecraft 26.3's renderpearl CompareOp (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public enum CompareOp {
    ALWAYS_PASS,
    GREATER_THAN_OR_EQUAL
}
