// Stand-in for EMI's ListEmiIngredient (host: EMI): any one of several ingredients.
package dev.emi.emi.api.stack;

import java.util.List;

public final class ListEmiIngredient implements EmiIngredient {
    private final List<? extends EmiIngredient> ingredients;
    private long amount;

    public ListEmiIngredient(List<? extends EmiIngredient> ingredients, long amount) {
        this.ingredients = List.copyOf(ingredients);
        this.amount = amount;
    }

    @Override
    public List<EmiStack> getEmiStacks() {
        return ingredients.stream().flatMap(i -> i.getEmiStacks().stream()).toList();
    }

    @Override
    public long getAmount() {
        return amount;
    }

    @Override
    public ListEmiIngredient setAmount(long amount) {
        this.amount = amount;
        return this;
    }

    @Override
    public ListEmiIngredient copy() {
        return new ListEmiIngredient(ingredients, amount);
    }

    @Override
    public String toString() {
        return ingredients + " x" + amount;
    }
}
