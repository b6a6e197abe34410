// Stand-in for Minecraft 26.3's AvatarRenderer (Minecraft is not served here): submits the player model with
// its tint, then the held items.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;

public class AvatarRenderer {
    private final ItemInHandLayer itemInHandLayer = new ItemInHandLayer();

    public void submit(AvatarRenderState state, SubmitNodeCollector collector) {
        collector.submitModel("player", getModelTint(state));
        itemInHandLayer.submit(collector, state);
    }

    /** Opaque white: the model as it is. */
    protected int getModelTint(AvatarRenderState state) {
        return -1;
    }
}
