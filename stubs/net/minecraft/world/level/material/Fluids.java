// Stand-in for Minecraft's Fluids (host: Minecraft): the fluids the mod names.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Fluids {
    public static final Fluid EMPTY = BuiltInRegistries.FLUID.get(ResourceLocation.fromNamespaceAndPath("minecraft", "empty"));

    private Fluids() {
    }
}
