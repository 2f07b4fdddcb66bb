// Stand-in for EMI's SlotWidget (host: EMI): a slot or tank placed in a recipe's view.
package dev.emi.emi.api.widget;

import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.stack.EmiIngredient;

public class SlotWidget {
    private final String kind;
    private final EmiIngredient stack;
    private final int x;
    private final int y;
    private EmiRecipe recipe;

    SlotWidget(String kind, EmiIngredient stack, int x, int y) {
        this.kind = kind;
        this.stack = stack;
        this.x = x;
        this.y = y;
    }

    /** Marks the slot as the recipe's output, which EMI links back to the recipe. */
    public SlotWidget recipeContext(EmiRecipe recipe) {
        this.recipe = recipe;
        return this;
    }

    @Override
    public String toString() {
        return kind + " " + stack + " @" + x + "," + y + (recipe != null ? " (recipe output)" : "");
    }
}
