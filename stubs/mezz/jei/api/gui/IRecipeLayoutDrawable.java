// Stand-in for JEI's IRecipeLayoutDrawable (host: JEI): one recipe laid out by its category.
package mezz.jei.api.gui;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.category.IRecipeCategory;

public interface IRecipeLayoutDrawable<R> {
    R getRecipe();

    IRecipeCategory<R> getRecipeCategory();

    IRecipeSlotsView getRecipeSlotsView();
}
