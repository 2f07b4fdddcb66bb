// Stand-in for Minecraft's Items (host: Minecraft): the items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("minecraft", "air"));

    private Items() {
    }
}
