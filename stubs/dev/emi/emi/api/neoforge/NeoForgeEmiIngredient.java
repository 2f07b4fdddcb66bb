// Stand-in for EMI's NeoForgeEmiIngredient (host: EMI): EMI ingredients from NeoForge's sized and
// fluid ingredients. A fluid ingredient without an amount counts one bucket (1000 mB).
package dev.emi.emi.api.neoforge;

import dev.emi.emi.api.stack.EmiIngredient;

import net.neoforged.neoforge.common.crafting.SizedIngredient;
import net.neoforged.neoforge.fluids.crafting.FluidIngredient;
import net.neoforged.neoforge.fluids.crafting.SizedFluidIngredient;

public final class NeoForgeEmiIngredient {
    private NeoForgeEmiIngredient() {
    }

    public static EmiIngredient of(SizedIngredient ingredient) {
        return EmiIngredient.of(ingredient.ingredient()).copy().setAmount(ingredient.count());
    }

    public static EmiIngredient of(SizedFluidIngredient ingredient) {
        return of(ingredient.ingredient()).setAmount(ingredient.amount());
    }

    public static EmiIngredient of(FluidIngredient ingredient) {
        return EmiIngredient.of(ingredient.getTag(), 1000);
    }
}
