// Stand-in for Minecraft 26.3's SubmitNodeCollector (Minecraft is not served here): where renderers submit
// what they draw.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;

public interface SubmitNodeCollector {

    void submitModel(String model, int tint);

    void submitItem(ItemStack stack, String arm);
}
