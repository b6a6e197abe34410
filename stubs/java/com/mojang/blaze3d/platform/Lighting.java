// Stand-in for Minecraft 26.3's Lighting (Minecraft is not served here): nothing is lit without a GPU.
package com.mojang.blaze3d.platform;

public final class Lighting {

    public void setupFor(Entry entry) {
    }

    public enum Entry {
        LEVEL
    }
}
