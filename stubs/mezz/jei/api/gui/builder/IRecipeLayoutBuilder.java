// Stand-in for JEI's IRecipeLayoutBuilder (host: JEI): a category adds its recipe's slots here. Each
// ingredient is an ItemStack or a FluidStack; several are alternatives for one slot.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

public interface IRecipeLayoutBuilder {
    void addSlot(RecipeIngredientRole role, Object... ingredients);
}
