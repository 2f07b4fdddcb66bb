// Stand-in for JEI's recipe layouts (host: JEI): a recipe as its category lays it out, slot by slot.
package mezz.jei.library.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

/**
 * Unlike JEI's layouts, this one is its own builder and slots view, keeps no slot positions and
 * draws nothing; each slot holds only its role and typed ingredients.
 */
public final class RecipeLayout<R> implements IRecipeLayoutDrawable<R>, IRecipeSlotsView, IRecipeLayoutBuilder {
    private record Slot(RecipeIngredientRole getRole, List<ITypedIngredient<?>> getAllIngredientsList)
            implements IRecipeSlotView {
    }

    private final IRecipeCategory<R> category;
    private final R recipe;
    private final List<IRecipeSlotView> slots = new ArrayList<>();

    private RecipeLayout(IRecipeCategory<R> category, R recipe) {
        this.category = category;
        this.recipe = recipe;
    }

    /** Has the category lay out the recipe. */
    public static <R> RecipeLayout<R> create(IRecipeCategory<R> category, R recipe, IFocusGroup focuses) {
        RecipeLayout<R> layout = new RecipeLayout<>(category, recipe);
        category.setRecipe(layout, recipe, focuses);
        return layout;
    }

    @Override
    public void addSlot(RecipeIngredientRole role, Object... ingredients) {
        slots.add(new Slot(role, Arrays.stream(ingredients).<ITypedIngredient<?>>map(TypedIngredient::of).toList()));
    }

    @Override
    public R getRecipe() {
        return recipe;
    }

    @Override
    public IRecipeCategory<R> getRecipeCategory() {
        return category;
    }

    @Override
    public IRecipeSlotsView getRecipeSlotsView() {
        return this;
    }

    @Override
    public List<IRecipeSlotView> getSlotViews() {
        return List.copyOf(slots);
    }

    @Override
    public List<IRecipeSlotView> getSlotViews(RecipeIngredientRole role) {
        return slots.stream().filter(s -> s.getRole() == role).toList();
    }
}
