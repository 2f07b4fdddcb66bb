/*
 * Fills an ExtractedRecipe with ten item inputs, one fluid input, a catalyst and three outputs,
 * then turns it into a GenericMachineRecipe. The test lays that recipe out in the stub
 * WidgetHolder, whose text lines give each widget's kind, stack and position. It checks the
 * display size, where every widget lands in order, and that the info lines end with a count of the
 * input that got no slot.
 */
package com.obralor.acto2emi.recipe;

import static com.obralor.acto2emi.TestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.obralor.acto2emi.category.GenericMachineCategory;
import com.obralor.acto2emi.extract.ExtractedRecipe;

import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.widget.WidgetHolder;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Where a generic recipe puts catalysts, fluids, item grids, the arrow and its info lines. */
class GenericMachineRecipeTest {

    @Test
    void theLayoutPlacesEveryPartAndReportsWhatDidNotFit() throws Exception {
        config(null);
        ExtractedRecipe ex = new ExtractedRecipe();
        // Ten items, one more than the nine grid slots the assertions expect, so in9 is never
        // placed.
        for (int i = 0; i < 10; i++) {
            ex.addInput(EmiStack.of(item("lay:in" + i)));
        }
        ex.addInput(EmiStack.of(fluid("lay:oil"), 2000));
        ex.addCatalyst(EmiStack.of(item("lay:tool")));
        ex.addOutput(EmiStack.of(item("lay:out"), 2));
        ex.addOutput(EmiStack.of(item("lay:bonus")).setChance(0.5f));
        ex.addOutput(EmiStack.of(fluid("lay:steam"), 500));
        ex.time = 10;
        ex.energy = 500;
        ex.experience = 0.5f;
        GenericMachineCategory category = new GenericMachineCategory(GenericMachineCategory.categoryId("lay:mixing"),
                EmiStack.of(item("lay:tool")), "lay:mixing", List.of(), null);

        GenericMachineRecipe recipe = new GenericMachineRecipe(category, holder("lay:r", null), ex, "reflection");

        // The expected width of 166 is the steam tank's x of 146 plus 20; the expected height of
        // 122 is the last info line's y of 111 plus 11.
        assertEquals(166, recipe.getDisplayWidth());
        assertEquals(122, recipe.getDisplayHeight());
        assertEquals(10, recipe.getInputs().size());
        WidgetHolder widgets = new WidgetHolder();
        recipe.addWidgets(widgets);
        List<String> placed = widgets.widgets();
        assertEquals("slot lay:tool x1 @2,2", placed.get(0));
        assertEquals("tank(18x18, 2000) lay:oil x2000 @2,22", placed.get(1));
        assertEquals("slot lay:in0 x1 @22,22", placed.get(2));
        // The nine items take indices 2 to 10 on a three-by-three grid with a 20-pixel step, so
        // in8 sits at 22 + 2 × 20 = 62 on both axes.
        assertEquals("slot lay:in8 x1 @62,62", placed.get(10));
        assertEquals("texture full_arrow @82,44", placed.get(11));
        assertEquals("slot lay:out x2 @106,22 (recipe output)", placed.get(12));
        // The 0.5 chance shows as "(50%)" through EmiStack.toString.
        assertEquals("slot lay:bonus x1 (50%) @126,22 (recipe output)", placed.get(13));
        // The steam tank's capacity is expected to be 1000 while it holds 500, whereas the oil
        // tank's capacity equals its 2000.
        assertEquals("tank(18x18, 1000) lay:steam x500 @146,22", placed.get(14));
        // Info lines step down 9 pixels from y 84, and the last one counts the one input left out.
        assertEquals(List.of("text \"10 t\" @2,84", "text \"500 FE\" @2,93", "text \"0.5 XP\" @2,102",
                "text \"+1 entrada(s)\" @2,111"), placed.subList(15, 19));
        // 1 catalyst + 1 tank + 9 item slots + 1 arrow + 3 outputs + 4 text lines = 19.
        assertEquals(19, placed.size());
    }
}
