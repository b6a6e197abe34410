// Stand-in for Minecraft 26.3's EntityRenderState (Minecraft is not served here).
package net.minecraft.client.renderer.entity.state;

public class EntityRenderState {
}
