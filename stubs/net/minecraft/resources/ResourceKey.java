// Stand-in for Minecraft's ResourceKey (host: Minecraft): here only the key that names a registry.
package net.minecraft.resources;

public record ResourceKey<T>(ResourceLocation location) {
    public static <T> ResourceKey<T> createRegistryKey(ResourceLocation location) {
        return new ResourceKey<>(location);
    }
}
