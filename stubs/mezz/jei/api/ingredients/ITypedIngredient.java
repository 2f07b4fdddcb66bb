// Stand-in for JEI's ITypedIngredient (host: JEI): an ingredient with its JEI type.
package mezz.jei.api.ingredients;

public interface ITypedIngredient<T> {
    T getIngredient();

    IIngredientType<T> getType();
}
