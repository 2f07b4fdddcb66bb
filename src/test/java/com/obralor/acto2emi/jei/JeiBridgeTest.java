/*
 * Tests the JEI bridge end to end: a JeiRuntime filled with categories and recipes is handed to
 * Acto2JeiPlugin, and a simulated EMI reload turns JEI-only categories into EMI categories under
 * acto2emi:jei/. Types EMI already shows, types of mods with their own EMI plugin, blacklisted
 * types and vanilla types are ceded, and vanilla types give only their catalysts. Each test starts
 * from a fresh runtime, with no global JEI runtime and with the plugin told its runtime is gone.
 */
package com.obralor.acto2emi.jei;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.emi.emi.api.EmiApi;
import dev.emi.emi.api.EmiEntrypoint;
import dev.emi.emi.api.EmiPlugin;
import dev.emi.emi.api.EmiRegistry;
import dev.emi.emi.api.recipe.EmiRecipe;
import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.recipe.VanillaEmiRecipeCategories;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;
import java.util.function.BiConsumer;

import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.common.Internal;
import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** JEI hands its runtime to Acto2JeiPlugin; EMI's reload runs the bridge through the mod's EMI plugin. */
class JeiBridgeTest {

    /**
     * One JEI recipe; catalyst and fluid may be null.
     */
    record Job(ItemStack in, ItemStack catalyst, ItemStack out, FluidStack fluid) {
    }

    /**
     * The record's components double as the IRecipeCategory getters for type and title.
     */
    record Category(RecipeType<Job> getRecipeType, Component getTitle) implements IRecipeCategory<Job> {
        Category(String id) {
            this(new RecipeType<>(rl(id)), Component.literal("Title of " + id));
        }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, Job job, IFocusGroup focuses) {
            // Adds a slot only for a non-null part, so a job from job() gets just an input and an
            // output.
            BiConsumer<RecipeIngredientRole, Object> slot = (role, x) -> {
                if (x != null) {
                    builder.addSlot(role, x);
                }
            };
            // Slots are added out of order, an output first and the input twice, so the layout
            // test can check that the bridge groups them by role rather than by call order.
            slot.accept(RecipeIngredientRole.OUTPUT, job.out());
            slot.accept(RecipeIngredientRole.INPUT, job.in());
            slot.accept(RecipeIngredientRole.CATALYST, job.catalyst());
            slot.accept(RecipeIngredientRole.OUTPUT, job.fluid());
            slot.accept(RecipeIngredientRole.INPUT, job.in());
        }
    }

    /** Another mod that ships its own EMI plugin, with a category of its own. */
    @EmiEntrypoint
    public static class OwnEmiPlugin implements EmiPlugin {
        @Override
        public void register(EmiRegistry registry) {
            registry.addCategory(new EmiRecipeCategory(rl("shown:mixing"), EmiStack.EMPTY));
        }
    }

    /**
     * Fresh for each test, so categories from one test never reach the next.
     */
    private JeiRuntime jei;

    @BeforeEach
    void host() throws Exception {
        // blacklist_types replaces the default list, so banned:* sits beside minecraft:*.
        config("{\"blacklist_types\": [\"minecraft:*\", \"banned:*\"]}");
        // No vanilla recipes, so only JEI contributes.
        recipes();
        jei = new JeiRuntime();
        // Clears JEI's global runtime, which the bridge falls back to.
        Internal.setRuntime(null);
        // Drops any runtime a previous test gave the plugin.
        new Acto2JeiPlugin().onRuntimeUnavailable();
    }

    private void start(Category category, List<ItemStack> catalysts, Job... jobs) {
        jei.addCategory(category, catalysts, List.of(jobs));
    }

    private static Job job(String in, String out) {
        return new Job(stack(in, 1), null, stack(out, 1), null);
    }

    @Test
    void jeiOnlyCategoriesBecomeEmiCategoriesWithTheirRecipes() throws Exception {
        start(new Category("bees:centrifuge"), List.of(stack("bees:centrifuge", 1)),
                new Job(stack("bees:comb", 2), stack("bees:frame", 1), stack("bees:wax", 1), new FluidStack(fluid("bees:honey"), 250)),
                job("bees:comb", "bees:wax"));
        // The runtime reaches the plugin before the EMI reload that runs the bridge.
        new Acto2JeiPlugin().onRuntimeAvailable(jei);
        reloadEmi(null, null);

        // JEI's namespace and path become path segments under acto2emi:jei/, the title comes from
        // JEI, and the catalysts become the workstations and the icon.
        EmiRecipeCategory category = category("acto2emi:jei/bees/centrifuge");
        assertEquals("Title of bees:centrifuge", category.getName().getString());
        assertEquals("[bees:centrifuge x1]", EmiApi.getRecipeManager().getWorkstations(category).toString());
        GuiGraphics icon = new GuiGraphics();
        category.render(icon, 0, 0, 0);
        assertEquals(List.of("bees:centrifuge x1 @0,0"), icon.drawn());
        List<EmiRecipe> recipes = recipesOf("acto2emi:jei/bees/centrifuge");
        // Recipe ids number the category's recipes from 1, in JEI's order.
        assertEquals(List.of("acto2emi:jei/bees/centrifuge/1", "acto2emi:jei/bees/centrifuge/2"),
                recipes.stream().map(r -> r.getId().toString()).toList());
        // created() is keyed by the JEI type id.
        assertEquals(List.of("bees:centrifuge"), JeiBridge.created().keySet().stream().map(Object::toString).toList());
        assertTrue(JeiBridge.isAvailable());
    }

    @Test
    void theRecipeLaysInputsAndCatalystsBeforeOutputsOnAThreeColumnGrid() throws Exception {
        start(new Category("bees:press"), List.of(),
                new Job(stack("bees:comb", 2), stack("bees:frame", 1), stack("bees:wax", 1), new FluidStack(fluid("bees:honey"), 250)));
        new Acto2JeiPlugin().onRuntimeAvailable(jei);
        reloadEmi(null, null);

        JeiRecipe recipe = (JeiRecipe) recipesOf("acto2emi:jei/bees/press").get(0);
        // The catalyst frame counts as an input for EMI, the comb added twice is listed once, and
        // getCatalysts stays empty.
        assertEquals("[bees:comb x2, bees:frame x1]", recipe.getInputs().toString());
        assertEquals("[bees:wax x1, bees:honey x250]", recipe.getOutputs().toString());
        assertEquals(List.of(), recipe.getCatalysts());
        // EMI reads the size before it adds the widgets.
        assertEquals(64, recipe.getDisplayWidth());
        assertEquals(44, recipe.getDisplayHeight());
        WidgetHolder widgets = new WidgetHolder();
        recipe.addWidgets(widgets);
        // Inputs fill the first row at x 2, 22 and 42, keeping the duplicate comb; outputs start a
        // new row at y 22, with the fluid as an 18 by 18 tank of 1000. The last slots end at 60
        // and 40, and 64 by 44 is that extent plus 4.
        assertEquals(List.of("slot bees:comb x2 @2,2", "slot bees:frame x1 @22,2", "slot bees:comb x2 @42,2",
                "slot bees:wax x1 @2,22 (recipe output)", "tank(18x18, 1000) bees:honey x250 @22,22"), widgets.widgets());
        // The size is the same after the widgets are added as before.
        assertEquals(64, recipe.getDisplayWidth());
        assertEquals(44, recipe.getDisplayHeight());
    }

    @Test
    void typesEmiAlreadyShowsOfModsWithEmiPluginsOrBlacklistedAreCeded() throws Exception {
        // shown:mixing matches a category OwnEmiPlugin registers, own:rolling belongs to the mod
        // own whose EMI plugin loads, banned:melting is blacklisted, and only free:rolling is
        // left.
        for (String id : List.of("shown:mixing", "own:rolling", "banned:melting", "free:rolling")) {
            start(new Category(id), List.of(), job("bees:comb", "bees:wax"));
        }
        new Acto2JeiPlugin().onRuntimeAvailable(jei);
        // Loads OwnEmiPlugin as the EMI plugin of the mod own.
        reloadEmi("own", OwnEmiPlugin.class);

        // Ceded types are listed in the order JEI gave them.
        assertEquals(List.of("shown:mixing", "own:rolling", "banned:melting"),
                JeiBridge.yieldedTypes().stream().map(Object::toString).toList());
        assertNull(category("acto2emi:jei/own/rolling"));
        assertEquals(1, JeiBridge.translatedCount());
        assertEquals(1, recipesOf("acto2emi:jei/free/rolling").size());
    }

    @Test
    void vanillaTypesOnlyGiveTheirCatalystsToEmisVanillaCategories() throws Exception {
        // A vanilla type with a recipe and one without; neither gets a category of its own.
        start(new Category("minecraft:smelting"), List.of(stack("bees:kiln", 1)), job("bees:comb", "bees:wax"));
        start(new Category("minecraft:unknown"), List.of(stack("bees:kiln", 1)));
        new Acto2JeiPlugin().onRuntimeAvailable(jei);
        reloadEmi(null, null);

        // The JEI catalyst joins the workstations of EMI's own smelting category.
        assertEquals("[bees:kiln x1]", EmiApi.getRecipeManager().getWorkstations(VanillaEmiRecipeCategories.SMELTING).toString());
        assertNull(category("acto2emi:jei/minecraft/smelting"));
        assertNull(category("acto2emi:jei/minecraft/unknown"));
    }

    @Test
    void withoutARuntimeTheBridgeReportsJeiUnavailableAndJeisGlobalRuntimeIsTheFallback() throws Exception {
        start(new Category("bees:press"), List.of(), job("bees:comb", "bees:wax"));
        // No runtime was handed to the plugin, and the global one is cleared.
        reloadEmi(null, null);
        assertFalse(JeiBridge.isAvailable());
        assertNull(category("acto2emi:jei/bees/press"));

        // Once JEI's global runtime is set, the bridge uses it without onRuntimeAvailable.
        Internal.setRuntime(jei);
        reloadEmi(null, null);
        assertTrue(JeiBridge.isAvailable());
        assertEquals(1, recipesOf("acto2emi:jei/bees/press").size());
    }
}
