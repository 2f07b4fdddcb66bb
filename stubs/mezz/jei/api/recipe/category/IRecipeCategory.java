// Stand-in for JEI's IRecipeCategory (host: JEI): a JEI tab, which lays out each of its recipes.
package mezz.jei.api.recipe.category;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeType;

import net.minecraft.network.chat.Component;

public interface IRecipeCategory<T> {
    RecipeType<T> getRecipeType();

    Component getTitle();

    default IDrawable getIcon() {
        return null;
    }

    void setRecipe(IRecipeLayoutBuilder builder, T recipe, IFocusGroup focuses);
}
