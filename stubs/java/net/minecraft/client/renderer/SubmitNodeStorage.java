// Stand-in for Minecraft 26.3's SubmitNodeStorage (Minecraft is not served here): keeps the submissions until
// a feature dispatcher draws them.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class SubmitNodeStorage implements SubmitNodeCollector {
    private final List<String> nodes = new ArrayList<>();

    @Override
    public void submitModel(String model, int tint) {
        nodes.add(String.format("model %s tint=%08x", model, tint));
    }

    @Override
    public void submitItem(ItemStack stack, String arm) {
        nodes.add("item " + stack + " (" + arm + ")");
    }

    public List<String> nodes() {
        return nodes;
    }

    public void clear() {
        nodes.clear();
    }
}
