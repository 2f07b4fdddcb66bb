// Stand-in for Minecraft's ShapelessRecipe (host: Minecraft): the vanilla crafting recipe class.
package net.minecraft.world.item.crafting;

import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements Recipe<Object> {
    /**
     * This codec holds only the result and ingredients, unlike Minecraft's shapeless recipe codec,
     * which also has group and category fields.
     */
    public static final RecipeSerializer<ShapelessRecipe> SERIALIZER = () -> MapCodec.of(
            MapCodec.field("result", ItemStack.CODEC, (ShapelessRecipe r) -> r.result),
            MapCodec.field("ingredients", Ingredient.CODEC.listOf(), r -> r.ingredients));

    final ItemStack result;
    final List<Ingredient> ingredients;

    public ShapelessRecipe(ItemStack result, List<Ingredient> ingredients) {
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public RecipeType<?> getType() {
        return RecipeType.CRAFTING;
    }

    @Override
    public RecipeSerializer<?> getSerializer() {
        return SERIALIZER;
    }

    @Override
    public ItemStack getResultItem(RegistryAccess registries) {
        return result;
    }

    @Override
    public List<Ingredient> getIngredients() {
        return ingredients;
    }
}
