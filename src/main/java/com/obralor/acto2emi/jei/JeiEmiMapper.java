/*
 * Converts JEI ingredients into EMI ingredients. toEmi unwraps the native value held by an
 * ITypedIngredient, and toEmiObject picks a conversion by that value's class, falling back to
 * ItemLike and finally to EmiStack.EMPTY. toEmiList and toEmiStacks apply this to one role of an
 * IIngredientSupplier and drop the empty results. The isFluid checks and the only* filters then
 * split those lists into items and fluids. Failures become EMPTY or empty lists instead of
 * exceptions, and diagnostic logging happens only when the config debug flag is on.
 */
package com.obralor.acto2emi.jei;

import com.obralor.acto2emi.Acto2Emi;
import com.obralor.acto2emi.config.Acto2Config;

import dev.emi.emi.api.neoforge.NeoForgeEmiIngredient;
import dev.emi.emi.api.neoforge.NeoForgeEmiStack;
import dev.emi.emi.api.stack.EmiIngredient;
import dev.emi.emi.api.stack.EmiStack;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.ingredients.IIngredientSupplier;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;
import mezz.jei.api.recipe.RecipeIngredientRole;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.material.Fluid;
import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.FluidStack;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

/**
 * Conversão JEI -> EMI, despachando por classe do valor nativo embrulhado pelo
 * {@link mezz.jei.api.ingredients.ITypedIngredient} (o JEI guarda
 * ItemStack/FluidStack/etc., não EmiStack).
 */
public final class JeiEmiMapper {

    private JeiEmiMapper() {
    }

    // -- ITypedIngredient --------------------------------------------------

    public static EmiIngredient toEmi(ITypedIngredient<?> typed) {
        // A null wrapper and a throwing getIngredient both give EMPTY, which toEmiList later
        // filters out through isEmpty.
        if (typed == null) return EmiStack.EMPTY;
        Object ingredient;
        try {
            ingredient = typed.getIngredient();
        } catch (Throwable t) {
            return EmiStack.EMPTY;
        }
        return toEmiObject(ingredient);
    }

    public static EmiIngredient toEmiObject(Object ingredient) {
        if (ingredient == null) return EmiStack.EMPTY;
        try {
            // Empty item and fluid stacks map to EMPTY so that callers can drop them with a single
            // isEmpty check.
            if (ingredient instanceof ItemStack stack) {
                return stack.isEmpty() ? EmiStack.EMPTY : EmiStack.of(stack);
            }
            if (ingredient instanceof FluidStack fluid) {
                return fluid.isEmpty() ? EmiStack.EMPTY : NeoForgeEmiStack.of(fluid);
            }
            if (ingredient instanceof SizedFluidIngredient sized) {
                return NeoForgeEmiIngredient.of(sized);
            }
            if (ingredient instanceof FluidIngredient fluidIngredient) {
                return NeoForgeEmiIngredient.of(fluidIngredient);
            }
            if (ingredient instanceof SizedIngredient sized) {
                return NeoForgeEmiIngredient.of(sized);
            }
        } catch (Throwable t) {
            // An exception in a matched branch returns EMPTY directly and does not try the
            // ItemLike fallback.
            debug("conversao direta falhou para {}: {}", ingredient.getClass().getName(), t.toString());
            return EmiStack.EMPTY;
        }
        // Reached only when none of the five known classes matched.
        return toEmiGeneric(ingredient);
    }

    private static EmiIngredient toEmiGeneric(Object ingredient) {
        try {
            // Covers bare Item or Block values that JEI may hold instead of an ItemStack.
            if (ingredient instanceof ItemLike item) return EmiStack.of(item);
        } catch (Throwable ignored) {
            // cai no log final
        }
        // Any other value, such as a mod-specific ingredient class, ends here as EMPTY, and is
        // logged only in debug mode.
        debug("tipo de ingrediente desconhecido: {}", ingredient.getClass().getName());
        return EmiStack.EMPTY;
    }

    // -- IIngredientSupplier (itens + fluidos misturados) -----------------

    /**
     * Todas as entradas/saídas do {@code role}, como {@link EmiIngredient}
     * (itens E fluidos). Se o supplier for {@code null} ou falhar, devolve
     * lista vazia.
     */
    public static List<EmiIngredient> toEmiList(IIngredientSupplier supplier, RecipeIngredientRole role) {
        // A null supplier, a throwing getIngredients, or a null or empty result all give an
        // immutable List.of(), while the normal path returns a mutable ArrayList.
        if (supplier == null) return List.of();
        List<ITypedIngredient<?>> typed;
        try {
            typed = supplier.getIngredients(role);
        } catch (Throwable t) {
            return List.of();
        }
        if (typed == null || typed.isEmpty()) return List.of();
        List<EmiIngredient> out = new ArrayList<>(typed.size());
        for (ITypedIngredient<?> t : typed) {
            EmiIngredient emi = toEmi(t);
            // Drops entries that converted to EMPTY, so the output can be shorter than JEI's list:
            // three typed ingredients with one unknown type yield two.
            if (emi != null && !emi.isEmpty()) out.add(emi);
        }
        return out;
    }

    /**
     * Variante achatada em {@link EmiStack}s (itens E fluidos juntos).
     */
    public static List<EmiStack> toEmiStacks(IIngredientSupplier supplier, RecipeIngredientRole role) {
        List<EmiIngredient> ings = toEmiList(supplier, role);
        if (ings.isEmpty()) return List.of();
        List<EmiStack> out = new ArrayList<>();
        for (EmiIngredient ing : ings) {
            // Each ingredient contributes all of its stacks, so an ingredient covering four items
            // adds four entries and the count can exceed toEmiList's.
            List<EmiStack> stacks = ing.getEmiStacks();
            if (!stacks.isEmpty()) out.addAll(stacks);
        }
        return out;
    }

    // -- Detecção de fluido -----------------------------------------------

    public static boolean isFluid(ITypedIngredient<?> typed) {
        if (typed == null) return false;
        try {
            IIngredientType<?> type = typed.getType();
            // Fast path on JEI's fluid type; the instanceof checks on the wrapped value also catch
            // fluid values registered under other ingredient types.
            if (type == NeoForgeTypes.FLUID_STACK) return true;
            Object ingredient = typed.getIngredient();
            return ingredient instanceof FluidStack
                    || ingredient instanceof FluidIngredient
                    || ingredient instanceof SizedFluidIngredient;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isFluid(EmiStack stack) {
        try {
            // Only a Fluid key counts, so item stacks and any stack whose getKey throws are
            // treated as non-fluid.
            return stack.getKey() instanceof Fluid;
        } catch (Throwable t) {
            return false;
        }
    }

    // -- Splits por tipo (itens vs fluidos) -------------------------------

    public static List<EmiIngredient> onlyItems(List<EmiIngredient> list) {
        List<EmiIngredient> out = new ArrayList<>();
        for (EmiIngredient i : list) {
            List<EmiStack> stacks = i.getEmiStacks();
            // Classifies each ingredient by its first stack only, and ingredients with no stacks
            // are dropped from both onlyItems and onlyFluids.
            if (!stacks.isEmpty() && !isFluid(stacks.get(0))) out.add(i);
        }
        return out;
    }

    public static List<EmiIngredient> onlyFluids(List<EmiIngredient> list) {
        List<EmiIngredient> out = new ArrayList<>();
        for (EmiIngredient i : list) {
            List<EmiStack> stacks = i.getEmiStacks();
            if (!stacks.isEmpty() && isFluid(stacks.get(0))) out.add(i);
        }
        return out;
    }

    public static List<EmiStack> onlyFluidStacks(List<EmiStack> list) {
        List<EmiStack> out = new ArrayList<>();
        // Together with onlyItemStacks this partitions the list: isFluid returns a plain boolean
        // even on error, so each stack lands in exactly one result.
        for (EmiStack s : list) if (isFluid(s)) out.add(s);
        return out;
    }

    public static List<EmiStack> onlyItemStacks(List<EmiStack> list) {
        List<EmiStack> out = new ArrayList<>();
        for (EmiStack s : list) if (!isFluid(s)) out.add(s);
        return out;
    }

    @SuppressWarnings("unused")
    public static <T> List<T> empty() {
        return Collections.emptyList();
    }

    private static void debug(String msg, Object... args) {
        // Acto2Config.get() is consulted on every call rather than cached here, and the prefix
        // matches the bridge's other log lines.
        if (Acto2Config.get().debug) {
            Acto2Emi.LOGGER.info("[jei-bridge] " + msg, args);
        }
    }
}
