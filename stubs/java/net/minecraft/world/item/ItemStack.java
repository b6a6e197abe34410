// Stand-in for Minecraft 26.3's ItemStack (Minecraft is not served here): one item, charged or not.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, false);

    private final Item item;
    final boolean charged;

    public ItemStack(Item item, boolean charged) {
        this.item = item;
        this.charged = charged;
    }

    public boolean isEmpty() {
        return item == null;
    }

    public Item getItem() {
        return item;
    }

    @Override
    public String toString() {
        return isEmpty() ? "minecraft:air" : BuiltInRegistries.ITEM.getKey(item) + (charged ? " (charged)" : "");
    }
}
