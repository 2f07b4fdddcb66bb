// Stand-in for EMI's EmiRecipeManager (host: EMI): what EMI holds after its plugins registered.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.registry.EmiRecipes;

import java.util.List;

public final class EmiRecipeManager {
    public List<EmiRecipeCategory> getCategories() {
        return List.copyOf(EmiRecipes.categories);
    }

    public List<EmiRecipe> getRecipes(EmiRecipeCategory category) {
        return EmiRecipes.recipesOf(category);
    }

    public List<EmiIngredient> getWorkstations(EmiRecipeCategory category) {
        return EmiRecipes.workstationsOf(category);
    }
}
