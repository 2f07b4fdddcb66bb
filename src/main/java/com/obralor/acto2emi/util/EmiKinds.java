/*
 * Sorts EMI stacks and ingredients into fluid and item groups, and builds short text labels for
 * them. Each list filter relies on one of the two isFluid checks. If a check fails, it returns
 * false, so that entry is grouped with the items.
 */
package com.obralor.acto2emi.util;

import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;
import dev.emi.emi.api.stack.TagEmiIngredient;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.material.Fluid;

/**
 * Utilidades para distinguir ítems y fluidos entre los stacks e ingredientes de EMI.
 */
public final class EmiKinds {
    private EmiKinds() {}

    /** Un stack es fluido si su clave es un {@link Fluid}. */
    public static boolean isFluid(EmiStack stack) {
        try {
            return stack.getKey() instanceof Fluid;
        } catch (Throwable t) {
            return false;
        }
    }

    /** Un ingrediente es fluido por su contenido (o por ser una etiqueta del registro de fluidos). */
    public static boolean isFluid(EmiIngredient ingredient) {
        // A tag ingredient is judged by its tag's registry, not by its contents, so a fluid tag
        // with no stacks still counts as a fluid.
        if (ingredient instanceof TagEmiIngredient tag) {
            try {
                return tag.key.isFor(Registries.FLUID);
            } catch (Throwable ignored) {
                return false;
            }
        }
        List<EmiStack> stacks = ingredient.getEmiStacks();
        // Only the first stack is checked, so a mixed ingredient follows its first variant, and an
        // empty ingredient counts as an item.
        return !stacks.isEmpty() && isFluid(stacks.get(0));
    }

    /**
     * Mayor cantidad entre las variantes del ingrediente, como mínimo 1.
     */
    public static long maxAmount(EmiIngredient ingredient) {
        // Starting at 1 sets the floor: an empty ingredient, or all amounts 0, gives 1; amounts
        // 250 and 1000 give 1000.
        long max = 1;
        for (EmiStack s : ingredient.getEmiStacks()) {
            max = Math.max(max, s.getAmount());
        }
        return max;
    }

    /**
     * Each filter returns a new list in input order, and the input list is left untouched.
     */
    public static List<EmiIngredient> itemsOf(List<EmiIngredient> list) {
        List<EmiIngredient> out = new ArrayList<>();
        for (EmiIngredient i : list) {
            if (!isFluid(i)) out.add(i);
        }
        return out;
    }

    public static List<EmiIngredient> fluidsOf(List<EmiIngredient> list) {
        List<EmiIngredient> out = new ArrayList<>();
        for (EmiIngredient i : list) {
            if (isFluid(i)) out.add(i);
        }
        return out;
    }

    public static List<EmiStack> itemStacks(List<EmiStack> list) {
        List<EmiStack> out = new ArrayList<>();
        for (EmiStack s : list) {
            if (!isFluid(s)) out.add(s);
        }
        return out;
    }

    public static List<EmiStack> fluidStacks(List<EmiStack> list) {
        List<EmiStack> out = new ArrayList<>();
        for (EmiStack s : list) {
            if (isFluid(s)) out.add(s);
        }
        return out;
    }

    public static String idOf(EmiStack stack) {
        try {
            return String.valueOf(stack.getId());
        } catch (Throwable t) {
            return "?";
        }
    }

    /** Descripción legible de un ingrediente. */
    public static String describe(EmiIngredient ingredient) {
        List<EmiStack> stacks = ingredient.getEmiStacks();
        if (stacks.isEmpty()) return "empty";
        String id = idOf(stacks.get(0));
        if (stacks.size() == 1) {
            return id + " x" + stacks.get(0).getAmount();
        }
        // With several variants the amount comes from the ingredient, not the first stack; three
        // stacks give "id (+2 variantes) xN".
        return id + " (+" + (stacks.size() - 1) + " variantes) x" + ingredient.getAmount();
    }
}
