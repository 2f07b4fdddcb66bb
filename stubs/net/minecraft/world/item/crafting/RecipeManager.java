// Stand-in for Minecraft's RecipeManager (host: Minecraft): the recipes the client received.
package net.minecraft.world.item.crafting;

import java.util.Collection;
import java.util.List;

public class RecipeManager {
    private final List<RecipeHolder<?>> recipes;

    /**
     * Fixed list here; Minecraft's manager loads recipes from data.
     */
    public RecipeManager(List<RecipeHolder<?>> recipes) {
        this.recipes = List.copyOf(recipes);
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }
}
