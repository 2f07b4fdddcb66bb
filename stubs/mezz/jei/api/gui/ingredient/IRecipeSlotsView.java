// Stand-in for JEI's IRecipeSlotsView (host: JEI): the slots of a laid-out recipe.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotsView {
    List<IRecipeSlotView> getSlotViews();

    List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role);
}
