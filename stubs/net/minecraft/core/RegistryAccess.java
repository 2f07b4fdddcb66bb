// Stand-in for Minecraft's RegistryAccess (host: Minecraft): the client's dynamic registries, of which
// the stand-in serialization needs none.
package net.minecraft.core;

public class RegistryAccess {
    public static final RegistryAccess EMPTY = new RegistryAccess();
}
