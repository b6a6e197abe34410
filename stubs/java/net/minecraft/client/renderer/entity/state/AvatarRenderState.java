// Stand-in for Minecraft 26.3's AvatarRenderState (Minecraft is not served here): a player as it is drawn.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.item.ItemStack;

public class AvatarRenderState extends EntityRenderState {
    public int id;
    public ItemStack rightHandItem = ItemStack.EMPTY;
    public ItemStack leftHandItem = ItemStack.EMPTY;
}
