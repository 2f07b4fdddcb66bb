// Stand-in for JEI's typed ingredients (host: JEI): an item or fluid stack with its JEI type.
package mezz.jei.library.gui;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.ingredients.ITypedIngredient;
import mezz.jei.api.neoforge.NeoForgeTypes;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Only item and fluid stacks get a type here; any other object throws, whereas JEI accepts every
 * registered ingredient kind.
 */
public record TypedIngredient<T>(IIngredientType<T> getType, T getIngredient) implements ITypedIngredient<T> {
    public static ITypedIngredient<?> of(Object ingredient) {
        if (ingredient instanceof ItemStack stack) {
            return new TypedIngredient<>(VanillaTypes.ITEM_STACK, stack);
        }
        if (ingredient instanceof FluidStack stack) {
            return new TypedIngredient<>(NeoForgeTypes.FLUID_STACK, stack);
        }
        throw new IllegalArgumentException("Not an item or fluid stack: " + ingredient);
    }
}
