// Stand-in for JEI's IRecipeSlotView (host: JEI): one slot, its role and its ingredients.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeSlotView {
    RecipeIngredientRole getRole();

    List<ITypedIngredient<?>> getAllIngredientsList();
}
