// Stand-in for JEI's IRecipeCatalystLookup (host: JEI).
package mezz.jei.api.recipe;

import java.util.stream.Stream;

import mezz.jei.api.ingredients.ITypedIngredient;

public interface IRecipeCatalystLookup {
    Stream<ITypedIngredient<?>> get();
}
