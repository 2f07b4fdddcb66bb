// Stand-in for NeoForge's SizedIngredient (host: NeoForge): an ingredient with a count.
package net.neoforged.neoforge.common.crafting;

import net.minecraft.world.item.crafting.Ingredient;

public record SizedIngredient(Ingredient ingredient, int count) {
}
