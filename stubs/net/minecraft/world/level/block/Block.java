// Stand-in for Minecraft's Block (host: Minecraft): a block kind, with the item form a BlockItem gives it.
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;

public class Block implements ItemLike {
    private Item item;

    public void setItem(Item item) {
        this.item = item;
    }

    @Override
    public Item asItem() {
        return item == null ? Items.AIR : item;
    }
}
