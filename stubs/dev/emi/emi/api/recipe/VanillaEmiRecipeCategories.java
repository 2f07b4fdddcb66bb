// Stand-in for EMI's VanillaEmiRecipeCategories (host: EMI): EMI's own categories for vanilla recipes.
package dev.emi.emi.api.recipe;

import dev.emi.emi.api.stack.EmiStack;

import net.minecraft.resources.ResourceLocation;

public final class VanillaEmiRecipeCategories {
    public static final EmiRecipeCategory CRAFTING = category("crafting");
    public static final EmiRecipeCategory SMELTING = category("smelting");
    public static final EmiRecipeCategory BLASTING = category("blasting");
    public static final EmiRecipeCategory SMOKING = category("smoking");
    public static final EmiRecipeCategory CAMPFIRE_COOKING = category("campfire_cooking");
    public static final EmiRecipeCategory STONECUTTING = category("stonecutting");
    public static final EmiRecipeCategory SMITHING = category("smithing");
    public static final EmiRecipeCategory ANVIL_REPAIRING = category("anvil_repairing");
    public static final EmiRecipeCategory BREWING = category("brewing");
    public static final EmiRecipeCategory FUEL = category("fuel");
    public static final EmiRecipeCategory COMPOSTING = category("composting");

    private VanillaEmiRecipeCategories() {
    }

    private static EmiRecipeCategory category(String path) {
        // Every category's icon is the empty stack here, while EMI gives each one a workstation or
        // item icon.
        return new EmiRecipeCategory(ResourceLocation.fromNamespaceAndPath("minecraft", path), EmiStack.EMPTY);
    }
}
