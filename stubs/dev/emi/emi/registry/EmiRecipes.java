// Stand-in for EMI's EmiRecipes (host: EMI): the categories, recipes and workstations that EMI's
// plugins registered. Workstations are kept by category id.
package dev.emi.emi.registry;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public final class EmiRecipes {
    public static List<EmiRecipeCategory> categories = new ArrayList<>();
    private static List<EmiRecipe> recipes = new ArrayList<>();
    private static final Map<ResourceLocation, List<EmiIngredient>> workstations = new LinkedHashMap<>();

    private EmiRecipes() {
    }

    public static void addRecipe(EmiRecipe recipe) {
        recipes.add(recipe);
    }

    public static void addWorkstation(EmiRecipeCategory category, EmiIngredient workstation) {
        workstations.computeIfAbsent(category.getId(), k -> new ArrayList<>()).add(workstation);
    }

    public static List<EmiRecipe> recipesOf(EmiRecipeCategory category) {
        return recipes.stream().filter(r -> r.getCategory().getId().equals(category.getId())).toList();
    }

    public static List<EmiIngredient> workstationsOf(EmiRecipeCategory category) {
        return List.copyOf(workstations.getOrDefault(category.getId(), List.of()));
    }

    public static void clear() {
        categories.clear();
        recipes.clear();
        workstations.clear();
    }
}
