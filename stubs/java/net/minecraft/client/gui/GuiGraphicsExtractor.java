// Stand-in for Minecraft 26.3's GuiGraphicsExtractor (Minecraft is not served here): records what is drawn
// instead of drawing it; one-pixel fills are counted as dots.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public final class GuiGraphicsExtractor {
    public final List<String> drawn = new ArrayList<>();
    public int dots;

    public void fill(int x0, int y0, int x1, int y1, int color) {
        if (x1 - x0 == 1 && y1 - y0 == 1) {
            dots++;
        } else {
            drawn.add(String.format("panel %d,%d to %d,%d color %08x", x0, y0, x1, y1, color));
        }
    }

    public void text(Font font, Component text, int x, int y, int color) {
        drawn.add("text \"" + text.getString() + "\"");
    }

    public void text(Font font, FormattedCharSequence text, int x, int y, int color) {
        drawn.add("text \"" + text.text() + "\"");
    }

    public void sprite(String sprite) {
        drawn.add("sprite " + sprite);
    }
}
