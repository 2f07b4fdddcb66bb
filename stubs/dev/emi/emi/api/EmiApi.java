// Stand-in for EMI's EmiApi (host: EMI): the entry to what EMI holds.
package dev.emi.emi.api;

import dev.emi.emi.api.recipe.EmiRecipeManager;

public final class EmiApi {
    private static final EmiRecipeManager RECIPE_MANAGER = new EmiRecipeManager();

    private EmiApi() {
    }

    public static EmiRecipeManager getRecipeManager() {
        return RECIPE_MANAGER;
    }
}
