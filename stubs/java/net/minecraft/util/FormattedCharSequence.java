// Stand-in for Minecraft 26.3's FormattedCharSequence (Minecraft is not served here): one line of text.
package net.minecraft.util;

public record FormattedCharSequence(String text) {
}
