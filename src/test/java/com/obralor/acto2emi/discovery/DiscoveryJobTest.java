/*
 * Runs the whole discovery job through a simulated EMI reload. A mod recipe class with no EMI
 * support of its own is read, given a generic category named after its type, and laid out with
 * slots, an arrow, and time and energy text. A vanilla shapeless recipe beside it checks that
 * vanilla types stay with EMI.
 */
package com.obralor.acto2emi.discovery;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;

import org.junit.jupiter.api.Test;

/** The main job: EMI loads the plugin, and each uncovered recipe type becomes a generic category. */
class DiscoveryJobTest {

    /**
     * Held by the recipe as one field; its stack becomes a second output, and its chance of 0.1
     * shows as 10%.
     */
    record Byproduct(ItemStack stack, float chance) {
    }

    /**
     * Exposes its parts only as plain fields, so the generic category depends on reading them by
     * name; processingTime and energy feed the time and FE lines.
     */
    static class GrindingRecipe extends com.obralor.acto2emi.TestHost.ModRecipe {
        final Ingredient input;
        final ItemStack output;
        final Byproduct byproduct;
        final int processingTime;
        final int energy;

        GrindingRecipe(RecipeType<?> type, Ingredient input, ItemStack output, Byproduct byproduct, int time, int energy) {
            super(type);
            this.input = input;
            this.output = output;
            this.byproduct = byproduct;
            this.processingTime = time;
            this.energy = energy;
        }
    }

    @Test
    void everyUncoveredTypeGetsAGenericCategoryWithItsRecipesAndWorkstation() throws Exception {
        config(null);
        // Registered under the type's namespace so that the workstation guess from
        // grindmod:grinding finds it.
        item("grindmod:grinding_stone");
        recipes(holder("grindmod:grinding/ore", new GrindingRecipe(type("grindmod:grinding"),
                        Ingredient.of(item("grindmod:ore")), stack("grindmod:dust", 2),
                        new Byproduct(stack("grindmod:gravel", 1), 0.1f), 100, 2000)),
                holder("minecraft:plain", new ShapelessRecipe(stack("grindmod:dust", 1),
                        List.of(Ingredient.of(item("grindmod:ore"))))));

        // No other mod's EMI plugin takes part in this reload.
        reloadEmi(null, null);

        // The category id joins the type's namespace and path with a slash under acto2emi, and the
        // title is the capitalised path followed by the namespace in brackets.
        EmiRecipeCategory category = category("acto2emi:grindmod/grinding");
        assertEquals("Grinding (grindmod)", category.getName().getString());
        assertEquals("[grindmod:grinding_stone x1]", EmiApi.getRecipeManager().getWorkstations(category).toString());
        List<EmiRecipe> recipes = recipesOf("acto2emi:grindmod/grinding");
        assertEquals(1, recipes.size());
        EmiRecipe recipe = recipes.get(0);
        assertEquals("grindmod:grinding/ore", recipe.getId().toString());
        assertEquals("[grindmod:ore x1]", recipe.getInputs().toString());
        assertEquals("[grindmod:dust x2, grindmod:gravel x1 (10%)]", recipe.getOutputs().toString());
        WidgetHolder widgets = new WidgetHolder();
        recipe.addWidgets(widgets);
        // 100 ticks at 20 per second show as 5.0 s; the outputs sit 20 pixels apart from x 46,
        // after the arrow at 22.
        assertEquals(List.of("slot grindmod:ore x1 @2,2", "texture full_arrow @22,4",
                "slot grindmod:dust x2 @46,2 (recipe output)", "slot grindmod:gravel x1 (10%) @66,2 (recipe output)",
                "text \"5.0 s\" @2,24", "text \"2000 FE\" @2,33"), widgets.widgets());
        // Vanilla recipe classes under vanilla types are left to EMI itself (blacklist minecraft:*).
        assertNull(category("acto2emi:minecraft/crafting"));
    }
}
