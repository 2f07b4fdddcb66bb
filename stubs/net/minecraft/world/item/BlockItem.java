// Stand-in for Minecraft's BlockItem (host: Minecraft): the item form of a block.
package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

public class BlockItem extends Item {
    public BlockItem(Block block) {
        block.setItem(this);
    }
}
