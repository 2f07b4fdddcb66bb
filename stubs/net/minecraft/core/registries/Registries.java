// Stand-in for Minecraft's Registries (host: Minecraft): the keys that name the registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.item.crafting.RecipeType;

public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = key("item");
    public static final ResourceKey<Registry<Block>> BLOCK = key("block");
    public static final ResourceKey<Registry<Fluid>> FLUID = key("fluid");
    public static final ResourceKey<Registry<RecipeType<?>>> RECIPE_TYPE = key("recipe_type");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> key(String path) {
        return ResourceKey.createRegistryKey(ResourceLocation.fromNamespaceAndPath("minecraft", path));
    }
}
