// Stand-in for Minecraft 26.3's InputConstants (Minecraft is not served here): the unbound key.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    private InputConstants() {}

    public record Key(int getValue) {
    }
}
