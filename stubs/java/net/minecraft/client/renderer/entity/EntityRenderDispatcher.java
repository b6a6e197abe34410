// Stand-in for Minecraft 26.3's EntityRenderDispatcher (Minecraft is not served here): the only entity is the
// local player.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.player.AvatarRenderer;
import net.minecraft.client.renderer.entity.state.AvatarRenderState;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.world.InteractionHand;

public class EntityRenderDispatcher {
    private final AvatarRenderer avatarRenderer = new AvatarRenderer();

    public AvatarRenderState extractRenderState(LocalPlayer player) {
        AvatarRenderState state = new AvatarRenderState();
        state.id = player.getId();
        state.rightHandItem = player.getItemInHand(InteractionHand.MAIN_HAND);
        state.leftHandItem = player.getItemInHand(InteractionHand.OFF_HAND);
        return state;
    }

    /** x, y, z: the entity's feet relative to the camera. */
    public void submit(EntityRenderState state, double x, double y, double z, SubmitNodeCollector collector) {
        avatarRenderer.submit((AvatarRenderState) state, collector);
    }
}
