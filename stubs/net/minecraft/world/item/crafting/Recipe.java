// Stand-in for Minecraft's Recipe (host: Minecraft): what the mod reads from any recipe.
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public interface Recipe<T> {
    RecipeType<?> getType();

    RecipeSerializer<?> getSerializer();

    ItemStack getResultItem(RegistryAccess registries);

    default List<Ingredient> getIngredients() {
        return List.of();
    }
}
