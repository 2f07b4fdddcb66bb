// Stand-in for Minecraft's Item (host: Minecraft): an item kind, known by its registry id.
package net.minecraft.world.item;

import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    @Override
    public Item asItem() {
        return this;
    }
}
