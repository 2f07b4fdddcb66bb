// Stand-in for JEI's IIngredientType (host: JEI): a kind of ingredient, compared by identity.
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
}
