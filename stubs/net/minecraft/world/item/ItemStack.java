// Stand-in for Minecraft's ItemStack (host: Minecraft): an item and a count.
package net.minecraft.world.item;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);
    /** Encodes as {"id": id, "count": n}. */
    public static final Codec<ItemStack> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, ItemStack input) {
            // This always succeeds, even for the empty stack, and writes no components; the game's
            // codec rejects empty stacks.
            return DataResult.success(ops.createMap(Map.of(
                    "id", ops.createString(String.valueOf(BuiltInRegistries.ITEM.getKey(input.item))),
                    "count", ops.createNumeric(input.count))));
        }
    };

    private final Item item;
    private final int count;

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public boolean isEmpty() {
        return item == Items.AIR || count <= 0;
    }
}
