/*
 * Exercises each gate DiscoveryPlan applies to a recipe type and the Decision it records. The
 * gates are the blacklist with its custom crafting exception, the discovery mode, coverage by
 * config or by a loaded mod, types other EMI addons already show, too few or invalid recipes, and
 * the category and sample caps. Each test sets recipes and config, then discover() builds a plan
 * and candidate() looks up one type's outcome.
 */
package com.obralor.acto2emi.discovery;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.obralor.acto2emi.discovery.DiscoveryPlan.Decision;

import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.recipe.BasicEmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;
import java.util.Set;

import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapelessRecipe;
import net.neoforged.fml.ModList;

import org.junit.jupiter.api.Test;

/** The gates DiscoveryPlan walks each recipe type through. */
class DiscoveryPlanTest {

    /**
     * One recipe with a fixed valid input and output, so only its id and type vary between
     * candidates.
     */
    private static RecipeHolder<?> simple(String id, String type) {
        return holder(id, new SimpleRecipe(type(type), Ingredient.of(item("plan:in")), stack("plan:out", 1)));
    }

    @Test
    void blacklistKeepsOnlyNonVanillaClassesOfVanillaTypesWithCustomCrafting() throws Exception {
        // The crafting type gets one vanilla ShapelessRecipe and one SimpleRecipe, a non-vanilla
        // class under the same type.
        recipes(holder("minecraft:stick", new ShapelessRecipe(stack("plan:out", 4), List.of(Ingredient.of(item("plan:in"))))),
                holder("plan:custom", new SimpleRecipe(RecipeType.CRAFTING, Ingredient.of(item("plan:in")), stack("plan:out", 2))),
                simple("banned:one", "banned:press"));
        config("{\"blacklist_types\": [\"minecraft:*\", \"banned:*\"]}");
        DiscoveryPlan plan = discover();
        DiscoveryPlan.Candidate crafting = candidate(plan, "minecraft:crafting");
        // minecraft:* blacklists the type, yet with custom_crafting on by default it still
        // registers, keeping only the non-vanilla recipe as a sample and counting the vanilla one
        // as skipped.
        assertEquals(Decision.REGISTER, crafting.decision);
        assertEquals(1, crafting.samples.size());
        assertEquals("plan:custom", crafting.samples.get(0).holder().id().toString());
        assertEquals(1, crafting.vanillaRecipesSkipped);
        assertEquals(Decision.BLACKLISTED, candidate(plan, "banned:press").decision);

        // Without blacklist_types, the jar's default list, which holds minecraft:*, applies;
        // turning custom crafting off leaves the plain blacklist verdict.
        config("{\"custom_crafting\": false}");
        assertEquals(Decision.BLACKLISTED, candidate(discover(), "minecraft:crafting").decision);
    }

    @Test
    void discoveryModes() throws Exception {
        recipes(simple("okmod:a", "okmod:press"), simple("other:a", "other:press"));
        // With discovery off, no type registers.
        config("{\"discovery\": \"off\"}");
        assertEquals(Decision.DISCOVERY_OFF, candidate(discover(), "okmod:press").decision);

        // The mode name matches without regard to case, and only types of mods in allowlist_mods
        // pass.
        config("{\"discovery\": \"ALLOWLIST\", \"allowlist_mods\": [\"okmod\"]}");
        DiscoveryPlan plan = discover();
        assertEquals(Decision.REGISTER, candidate(plan, "okmod:press").decision);
        assertEquals(Decision.NOT_ALLOWED_BY_MODE, candidate(plan, "other:press").decision);
    }

    @Test
    void typesCoveredByConfigKeepThreeSamplesAndGetNoCategory() throws Exception {
        recipes(simple("cfg:1", "cfg:press"), simple("cfg:2", "cfg:press"), simple("cfg:3", "cfg:press"),
                simple("cfg:4", "cfg:press"), simple("assumed:1", "assumed:press"));
        // cfg:pr?ss matches cfg:press, with "?" standing for one character; assume_covered_by maps
        // the mod helper to the namespace assumed.
        config("{\"covered_types\": [\"cfg:pr?ss\"], \"assume_covered_by\": {\"helper\": \"assumed\", \"_note\": \"x\"}}");
        // With no mods loaded, the helper mapping does not apply.
        ModList.get().setLoaded(Set.of());
        DiscoveryPlan plan = discover();
        DiscoveryPlan.Candidate cfg = candidate(plan, "cfg:press");
        assertEquals(Decision.COVERED_BY_CONFIG, cfg.decision);
        // Four recipes exist, but a covered type keeps only three as samples and gets no category.
        assertEquals(3, cfg.samples.size());
        assertNull(category("acto2emi:cfg/press"));
        // assume_covered_by counts only while the covering mod is loaded.
        assertEquals(Decision.REGISTER, candidate(plan, "assumed:press").decision);
        ModList.get().setLoaded(Set.of("helper"));
        assertEquals(Decision.COVERED_BY_CONFIG, candidate(discover(), "assumed:press").decision);
        // Reset so that later tests do not see helper as loaded.
        ModList.get().setLoaded(Set.of());
    }

    @Test
    void typesAndRecipesOtherAddonsShowAreCededByDedupeMode() throws Exception {
        RecipeHolder<?> shown = simple("addon:shown", "addon:pressing");
        recipes(shown, simple("addon:unshown", "addon:pressing"));
        // Another addon's EMI plugin: it registers a category with the same id as the recipe type
        // and one recipe backed by addon:shown.
        EmiPlugin addon = registry -> {
            EmiRecipeCategory category = new EmiRecipeCategory(rl("addon:pressing"), EmiStack.EMPTY);
            registry.addCategory(category);
            registry.addRecipe(new BasicEmiRecipe(category, shown.id(), 10, 10) {
                @Override
                public void addWidgets(WidgetHolder widgets) {
                }

                @Override
                public RecipeHolder<?> getBackingRecipe() {
                    return shown;
                }
            });
        };
        config(null);
        // Under the default dedupe mode, TYPE, the addon's showing of this type cedes the whole
        // type.
        assertEquals(Decision.COVERED_BY_OTHER_ADDON, candidate(discover(addon), "addon:pressing").decision);

        // RECIPE drops only the recipe the addon backs: addon:shown is counted as covered, and
        // addon:unshown is left as the sample.
        config("{\"dedupe\": \"RECIPE\"}");
        DiscoveryPlan.Candidate c = candidate(discover(addon), "addon:pressing");
        assertEquals(Decision.REGISTER, c.decision);
        assertEquals(1, c.coveredRecipes);
        assertEquals("addon:unshown", c.samples.get(0).holder().id().toString());

        // NONE ignores the addon, so both recipes stay as samples.
        config("{\"dedupe\": \"NONE\"}");
        assertEquals(2, candidate(discover(addon), "addon:pressing").samples.size());
    }

    @Test
    void typesWithTooFewOrNoValidRecipesAreSuggestedForTheBlacklist() throws Exception {
        // An output of air makes the single none:burning recipe invalid.
        recipes(simple("few:1", "few:press"), holder("none:1", new SimpleRecipe(type("none:burning"),
                Ingredient.of(item("plan:in")), stack("minecraft:air", 1))));
        // With a minimum of two, the single few:press recipe falls short.
        config("{\"min_recipes_per_type\": 2}");
        DiscoveryPlan plan = discover();
        assertEquals(Decision.TOO_FEW_RECIPES, candidate(plan, "few:press").decision);
        DiscoveryPlan.Candidate none = candidate(plan, "none:burning");
        assertEquals(Decision.NO_VALID_RECIPES, none.decision);
        assertEquals(1, none.invalidRecipes);
        // Both kinds of failure become blacklist suggestions, in this order.
        assertEquals(List.of("few:press", "none:burning"), plan.blacklistSuggestions());
    }

    @Test
    void maxCategoriesCapsTheCategoriesAndMaxRecipesTheSamples() throws Exception {
        recipes(simple("capa:1", "capa:press"), simple("capa:2", "capa:press"), simple("capb:1", "capb:press"));
        // Only one category may be made, and only one sample per type; capa:press, listed first,
        // gets the category, and its second recipe is counted as ignored.
        config("{\"max_categories\": 1, \"max_recipes_per_type\": 1}");
        DiscoveryPlan plan = discover();
        assertNotNull(category("acto2emi:capa/press"));
        assertNull(category("acto2emi:capb/press"));
        assertEquals(1, candidate(plan, "capa:press").ignoredRecipes);
    }
}
