// Stand-in for Minecraft's BuiltInRegistries (host: Minecraft): the game's registries, filled by the host.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM =
            new Registry<>(Registries.ITEM, ResourceLocation.fromNamespaceAndPath("minecraft", "air"), new Item());
    /**
     * This stub's block registry has no default entry, so an unknown id gives null, whereas the
     * game's falls back to air.
     */
    public static final Registry<Block> BLOCK = new Registry<>(Registries.BLOCK);
    public static final Registry<Fluid> FLUID =
            new Registry<>(Registries.FLUID, ResourceLocation.fromNamespaceAndPath("minecraft", "empty"), new Fluid());
    public static final Registry<RecipeType<?>> RECIPE_TYPE = new Registry<>(Registries.RECIPE_TYPE);

    private BuiltInRegistries() {
    }
}
