/*
 * Collects one recipe's inputs, catalysts and outputs, plus time, energy, experience and the name
 * of the strategy that filled it. The add methods drop null, empty and duplicate entries, and
 * isValid requires an output and at least one input or catalyst.
 */
package com.obralor.acto2emi.extract;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;

public final class ExtractedRecipe {

    public final List<EmiIngredient> inputs = new ArrayList<>();

    public final List<EmiIngredient> catalysts = new ArrayList<>();

    public final List<EmiStack> outputs = new ArrayList<>();

    public int time;

    public long energy;

    public float experience;

    public String strategy = "none";

    public boolean isValid() {
        return !outputs.isEmpty() && (!inputs.isEmpty() || !catalysts.isEmpty());
    }

    public void addInput(EmiIngredient ing) {
        if (ing == null || ing.isEmpty()) return;
        for (EmiIngredient e : inputs) {
            // An equal ingredient with a different amount is kept as a separate input.
            if (EmiIngredient.areEqual(e, ing) && e.getAmount() == ing.getAmount()) return;
        }
        inputs.add(ing);
    }

    public void addCatalyst(EmiIngredient ing) {
        if (ing == null || ing.isEmpty()) return;
        for (EmiIngredient e : catalysts) {
            // Catalysts are deduplicated on the ingredient alone, ignoring amount.
            if (EmiIngredient.areEqual(e, ing)) return;
        }
        catalysts.add(ing);
    }

    public void addOutput(EmiStack s) {
        if (s == null || s.isEmpty()) return;
        for (EmiStack e : outputs) {
            // Outputs also differ by chance, so the same stack at two chances is kept twice.
            if (e.isEqual(s) && e.getAmount() == s.getAmount()
                    && e.getChance() == s.getChance()) return;
        }
        outputs.add(s);
    }
}
