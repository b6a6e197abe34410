// Stand-in for Minecraft 26.3's renderpearl FilterMode (Minecraft is not served here).
package com.mojang.renderpearl.api.textures;

public enum FilterMode {
    NEAREST,
    LINEAR
}
