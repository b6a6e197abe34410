// Stand-in for Minecraft 26.3's renderpearl ColorTargetState (Minecraft is not served here).
package com.mojang.renderpearl.api.pipeline;

public record ColorTargetState(BlendFunction blend) {
}
