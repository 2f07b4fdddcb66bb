// Stand-in for JEI's IIngredientSupplier (host: JEI): a recipe's ingredients by role.
package mezz.jei.api.ingredients;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IIngredientSupplier {
    List<ITypedIngredient<?>> getIngredients(RecipeIngredientRole role);
}
