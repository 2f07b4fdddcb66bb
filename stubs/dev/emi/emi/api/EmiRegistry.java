// Stand-in for EMI's EmiRegistry (host: EMI): what a plugin registers goes into EmiRecipes.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.registry.EmiRecipes;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.crafting.RecipeManager;

public class EmiRegistry {
    /** The client's recipes, or null before it joins a level. */
    public RecipeManager getRecipeManager() {
        Minecraft mc = Minecraft.getInstance();
        return mc.level == null ? null : mc.level.getRecipeManager();
    }

    public void addCategory(EmiRecipeCategory category) {
        EmiRecipes.categories.add(category);
    }

    public void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        EmiRecipes.addWorkstation(category, workstation);
    }

    public void addRecipe(EmiRecipe recipe) {
        EmiRecipes.addRecipe(recipe);
    }
}
