// Stand-in for JEI's runtime (host: JEI): the categories the host registers, each with its catalysts
// and recipes, and the lookups over them. There are no hidden recipes.
package mezz.jei.library.runtime;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.helpers.IJeiHelpers;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.IFocusFactory;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.IRecipeCatalystLookup;
import mezz.jei.api.recipe.IRecipeCategoriesLookup;
import mezz.jei.api.recipe.IRecipeLookup;
import mezz.jei.api.recipe.IRecipeManager;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.runtime.IJeiRuntime;
import mezz.jei.library.gui.RecipeLayout;
import mezz.jei.library.gui.TypedIngredient;

public final class JeiRuntime implements IJeiRuntime, IRecipeManager, IJeiHelpers, IFocusFactory {
    private static final IFocusGroup NO_FOCUS = new IFocusGroup() {
    };

    private record Entry<T>(IRecipeCategory<T> category, List<ITypedIngredient<?>> catalysts, List<T> recipes) {
    }

    private final Map<RecipeType<?>, Entry<?>> entries = new LinkedHashMap<>();

    /** The host registers a category with its catalysts (item stacks) and its recipes. */
    public <T> void addCategory(IRecipeCategory<T> category, List<?> catalysts, List<T> recipes) {
        List<ITypedIngredient<?>> typed = new ArrayList<>();
        catalysts.forEach(c -> typed.add(TypedIngredient.of(c)));
        entries.put(category.getRecipeType(), new Entry<>(category, typed, List.copyOf(recipes)));
    }

    @Override
    public IRecipeManager getRecipeManager() {
        return this;
    }

    @Override
    public IJeiHelpers getJeiHelpers() {
        return this;
    }

    @Override
    public IFocusFactory getFocusFactory() {
        return this;
    }

    @Override
    public IFocusGroup getEmptyFocusGroup() {
        return NO_FOCUS;
    }

    @Override
    public IRecipeCategoriesLookup createRecipeCategoryLookup() {
        return () -> entries.values().stream().map(Entry::category);
    }

    @Override
    public IRecipeCatalystLookup createRecipeCatalystLookup(RecipeType<?> recipeType) {
        return () -> entries.get(recipeType).catalysts().stream();
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> IRecipeLookup<T> createRecipeLookup(RecipeType<T> recipeType) {
        Entry<T> entry = (Entry<T>) entries.get(recipeType);
        return new IRecipeLookup<>() {
            @Override
            public IRecipeLookup<T> includeHidden() {
                return this;
            }

            @Override
            public Stream<T> get() {
                return entry.recipes().stream();
            }
        };
    }

    /**
     * Always present here, and an exception from setRecipe reaches the caller; JEI catches errors
     * in laying out a recipe and returns an empty Optional.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Optional<IRecipeLayoutDrawable<?>> createRecipeLayoutDrawable(IRecipeCategory<?> category, Object recipe,
            IFocusGroup focusGroup) {
        return Optional.of(RecipeLayout.create((IRecipeCategory<Object>) category, recipe, focusGroup));
    }
}
