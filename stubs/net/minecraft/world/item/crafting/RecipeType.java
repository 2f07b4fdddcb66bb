// Stand-in for Minecraft's RecipeType (host: Minecraft): a kind of recipe, registered under its id.
package net.minecraft.world.item.crafting;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /**
     * Typed to ShapelessRecipe here; Minecraft's CRAFTING is a CraftingRecipe type.
     */
    RecipeType<ShapelessRecipe> CRAFTING = register(ResourceLocation.fromNamespaceAndPath("minecraft", "crafting"));

    /** Registers a new recipe type under its id. */
    static <T extends Recipe<?>> RecipeType<T> register(ResourceLocation id) {
        return Registry.register(BuiltInRegistries.RECIPE_TYPE, id, new RecipeType<T>() {
            @Override
            public String toString() {
                return id.toString();
            }
        });
    }
}
