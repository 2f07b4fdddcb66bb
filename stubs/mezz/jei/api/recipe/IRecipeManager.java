// Stand-in for JEI's IRecipeManager (host: JEI): lookups over the runtime's categories and recipes.
package mezz.jei.api.recipe;

import java.util.Optional;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeManager {
    IRecipeCategoriesLookup createRecipeCategoryLookup();

    IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> recipeType);

    <T> IRecipeLookup<T> createRecipeLookup(RecipeType<T> recipeType);

    Optional<IRecipeLayoutDrawable<?>> createRecipeLayoutDrawable(IRecipeCategory<?> category, Object recipe,
            IFocusGroup focusGroup);
}
