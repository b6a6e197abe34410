// Stand-in for Minecraft 26.3's ItemInHandLayer (Minecraft is not served here): submits what each hand holds.
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.world.item.ItemStack;

public class ItemInHandLayer {

    public void submit(SubmitNodeCollector collector, AvatarRenderState state) {
        submitArmWithItem(state, state.rightHandItem, "right hand", collector);
        submitArmWithItem(state, state.leftHandItem, "left hand", collector);
    }

    protected void submitArmWithItem(AvatarRenderState state, ItemStack item, String arm, SubmitNodeCollector collector) {
        if (!item.isEmpty()) collector.submitItem(item, arm);
    }
}
