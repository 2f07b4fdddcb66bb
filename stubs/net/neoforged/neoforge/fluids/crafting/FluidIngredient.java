// Stand-in for NeoForge's FluidIngredient (host: NeoForge): the fluids, or the fluid tag, that a
// recipe accepts.
package net.neoforged.neoforge.fluids.crafting;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;

public final class FluidIngredient {
    private final List<Fluid> fluids;
    private final TagKey<Fluid> tag;

    private FluidIngredient(List<Fluid> fluids, TagKey<Fluid> tag) {
        this.fluids = fluids;
        this.tag = tag;
    }

    public static FluidIngredient of(Fluid... fluids) {
        return new FluidIngredient(List.of(fluids), null);
    }

    public static FluidIngredient tag(TagKey<Fluid> tag) {
        return new FluidIngredient(List.of(), tag);
    }

    public TagKey<Fluid> getTag() {
        return tag;
    }

    public List<Fluid> getFluids() {
        return tag != null ? BuiltInRegistries.FLUID.getTag(tag.location()) : fluids;
    }
}
