// Stand-in for NeoForge's FluidIngredient (host: NeoForge): the fluid tag that a recipe accepts.
package net.neoforged.neoforge.fluids.crafting;

import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class FluidIngredient {
    private final TagKey<Fluid> tag;

    private FluidIngredient(TagKey<Fluid> tag) {
        this.tag = tag;
    }

    public static FluidIngredient tag(TagKey<Fluid> tag) {
        return new FluidIngredient(tag);
    }

    public TagKey<Fluid> getTag() {
        return tag;
    }
}
