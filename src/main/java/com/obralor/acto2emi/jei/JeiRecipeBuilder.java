/*
 * Turns a JEI recipe layout into a JeiRecipe whose slots sit on a fixed three-column grid rather
 * than at JEI's own positions. build reads the layout's recipe, category and slot views, sorts the
 * views by role, takes one convertible ingredient per slot through firstIngredient, and places
 * inputs and then outputs on one running index. A Throwable from JEI or the mapper gives an empty
 * Optional or a skipped slot, logged only when the config's debug flag is on.
 */
package com.obralor.acto2emi.jei;

import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.config.Acto2Config;

import dev.emi.emi.api.recipe.EmiRecipeCategory;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import mezz.jei.api.gui.IRecipeLayoutDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.category.IRecipeCategory;

import net.minecraft.resources.ResourceLocation;

/**
 * Converte um {@link IRecipeLayoutDrawable} do JEI em uma {@link JeiRecipe} do EMI.
 * Posiciona slots em grade vanilla (18x18 + 2px de respiro) e separa output por
 * RecipeIngredientRole.OUTPUT.
 */
public final class JeiRecipeBuilder {

    private static final int SLOT = 18;
    private static final int STEP = 20;
    private static final int PAD = 2;

    private JeiRecipeBuilder() {}

    /** Converte o layout em uma JeiRecipe EMI; retorna empty se a conversao falhar ou nao houver slots. */
    public static Optional<JeiRecipe> build(EmiRecipeCategory emiCategory, ResourceLocation emiId,
                                            IRecipeLayoutDrawable<?> layout) {
        // Declared before the try so that all three values are set together, or the method returns
        // before any JeiRecipe is created.
        Object original;
        IRecipeCategory<?> origin;
        IRecipeSlotsView slotsView;
        try {
            original = layout.getRecipe();
            origin = layout.getRecipeCategory();
            slotsView = layout.getRecipeSlotsView();
        } catch (Throwable t) {
            debug("layout inv\u00e1lido {}: {}", emiId, t.toString());
            return Optional.empty();
        }

        JeiRecipe out = new JeiRecipe(emiCategory, emiId, origin, original);

        List<IRecipeSlotView> views;
        // A throwing getSlotViews, a null list and an empty list all give empty, so no recipe
        // without slot views is built.
        try { views = slotsView.getSlotViews(); } catch (Throwable t) { debug("sem slots em {}: {}", emiId, t.toString()); return Optional.empty(); }
        if (views == null || views.isEmpty()) return Optional.empty();

        // Separa entradas de saida para posicionar deterministicamente
        List<IRecipeSlotView> inputs = new ArrayList<>();
        List<IRecipeSlotView> outputs = new ArrayList<>();
        for (IRecipeSlotView v : views) {
            try {
                switch (v.getRole()) {
                    case OUTPUT -> outputs.add(v);
                    // CATALYST views go with the inputs, so they are laid out as non-output slots
                    // on the same grid.
                    case INPUT, CATALYST -> inputs.add(v);
                    default -> { /* demais roles sao ignorados */ }
                }
            } catch (Throwable ignored) {}
        }

        // Grade de 3 colunas compartilhada por entradas e saidas
        int index = 0;
        // index advances only for slots that produced an ingredient, so skipped slots leave no
        // gaps; with four inputs the first output gets index 4, x = 2 + 1*20 = 22 and y = 2 + 1*20
        // = 22.
        for (IRecipeSlotView v : inputs) {
            Optional<EmiIngredient> ing = firstIngredient(v);
            if (ing.isEmpty()) continue;
            int x = PAD + (index % 3) * STEP;
            int y = PAD + (index / 3) * STEP;
            out.addSlot(ing.get(), x, y, false);
            index++;
        }
        // Outputs continue the same index, so they start on the cell after the last input, not on
        // a new row.
        for (IRecipeSlotView v : outputs) {
            Optional<EmiIngredient> ing = firstIngredient(v);
            if (ing.isEmpty()) continue;
            int x = PAD + (index % 3) * STEP;
            int y = PAD + (index / 3) * STEP;
            out.addSlot(ing.get(), x, y, true);
            index++;
        }

        if (out.slots().isEmpty()) return Optional.empty();
        return Optional.of(out);
    }

    /** Pega o primeiro item/fluido convertivel para EMI em um slot, ignorando ingrediente invalido. */
    private static Optional<EmiIngredient> firstIngredient(IRecipeSlotView view) {
        try {
            List<ITypedIngredient<?>> all = view.getAllIngredientsList();
            if (all == null || all.isEmpty()) return Optional.empty();
            for (ITypedIngredient<?> t : all) {
                EmiIngredient emi = JeiEmiMapper.toEmi(t);
                // The first ingredient that maps to a non-empty EMI ingredient wins, and the
                // slot's other alternatives are dropped; because the try wraps the loop, one
                // throwing conversion makes the whole slot empty.
                if (!emi.isEmpty()) return Optional.of(emi);
            }
            return Optional.empty();
        } catch (Throwable t) {
            debug("ingrediente ileg\u00edvel: {}", t.toString());
            return Optional.empty();
        }
    }

    /** Extrai os catalisadores (role CATALYST) de um IRecipeSlotsView. */
    public static List<EmiIngredient> catalystsOf(IRecipeSlotsView view) {
        List<EmiIngredient> out = new ArrayList<>();
        try {
            // Each catalyst slot adds at most one ingredient; a throw stops the loop and returns
            // what was collected so far.
            List<IRecipeSlotView> catalysts = view.getSlotViews(RecipeIngredientRole.CATALYST);
            for (IRecipeSlotView v : catalysts) {
                firstIngredient(v).ifPresent(out::add);
            }
        } catch (Throwable ignored) {}
        return out;
    }

    /** Tamanho minimo da grade (evita receitas com largura zero). */
    public static int widthFor(List<EmiStack> stacks) {
        // 20 px per stack plus 4, but never under 60: three stacks give 64, and null gives 60.
        return Math.max(60, stackCount(stacks) * STEP + 4);
    }

    private static int stackCount(List<EmiStack> stacks) { return stacks == null ? 0 : stacks.size(); }

    private static void debug(String msg, Object... args) {
        if (Acto2Config.get().debug) Acto2Emi.LOGGER.info("[jei-bridge] " + msg, args);
    }
}
