// Stand-in for Minecraft's Ingredient (host: Minecraft): the items, or the item tag, that a recipe slot accepts.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

public final class Ingredient {
    /** Encodes as {"item": id} for a single item, {"tag": id} for a tag. */
    public static final Codec<Ingredient> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Ingredient input) {
            if (input.tag != null) {
                return DataResult.success(ops.createMap(Map.of("tag", ops.createString(input.tag.location().toString()))));
            }
            // Ingredients of several items give an error in this stub, unlike Minecraft's
            // Ingredient codec, which encodes them as a list of item entries.
            if (input.items.size() != 1) {
                return DataResult.error("only single items or tags encode");
            }
            String id = String.valueOf(BuiltInRegistries.ITEM.getKey(input.items.get(0)));
            return DataResult.success(ops.createMap(Map.of("item", ops.createString(id))));
        }
    };

    private final List<Item> items;
    private final TagKey<Item> tag;

    private Ingredient(List<Item> items, TagKey<Item> tag) {
        this.items = items;
        this.tag = tag;
    }

    public static Ingredient of(ItemLike... items) {
        return new Ingredient(Arrays.stream(items).map(ItemLike::asItem).toList(), null);
    }

    public static Ingredient of(TagKey<Item> tag) {
        return new Ingredient(List.of(), tag);
    }

    public TagKey<Item> tag() {
        return tag;
    }

    public List<ItemStack> getItems() {
        List<Item> list = tag != null ? BuiltInRegistries.ITEM.getTag(tag.location()) : items;
        return list.stream().map(i -> new ItemStack(i, 1)).filter(s -> !s.isEmpty()).toList();
    }

    public boolean isEmpty() {
        return getItems().isEmpty();
    }
}
