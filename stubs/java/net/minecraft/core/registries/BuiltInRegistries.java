// Stand-in for Minecraft 26.3's BuiltInRegistries (Minecraft is not served here): the items the mod tells apart.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedRegistry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.EggItem;
import net.minecraft.world.item.EnderpearlItem;
import net.minecraft.world.item.ExperienceBottleItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SnowballItem;
import net.minecraft.world.item.ThrowablePotionItem;
import net.minecraft.world.item.TridentItem;
import net.minecraft.world.item.WindChargeItem;

public final class BuiltInRegistries {
    /**
     * ITEM here holds only the nine items registered below, not every vanilla item as in the game.
     * Its lookup by an unknown id gives null, where the game's defaulted item registry gives air.
     */
    public static final DefaultedRegistry<Item> ITEM = new DefaultedRegistry<>();

    static {
        item("bow", new BowItem());
        item("crossbow", new CrossbowItem());
        item("trident", new TridentItem());
        item("snowball", new SnowballItem());
        item("egg", new EggItem());
        item("ender_pearl", new EnderpearlItem());
        item("splash_potion", new ThrowablePotionItem());
        item("experience_bottle", new ExperienceBottleItem());
        item("wind_charge", new WindChargeItem());
    }

    private BuiltInRegistries() {}

    private static void item(String path, Item item) {
        ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path), item);
    }
}
