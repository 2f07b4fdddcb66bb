// Stand-in for Minecraft's Item (host: Minecraft): an item kind, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    @Override
    public Item asItem() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
