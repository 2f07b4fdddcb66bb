// Stand-in for Minecraft's RecipeSerializer (host: Minecraft): a recipe kind's codec.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

public interface RecipeSerializer<T extends Recipe<?>> {
    MapCodec<T> codec();
}
