// Stand-in for Minecraft's ClientPacketListener (host: Minecraft): the server connection's registries.
package net.minecraft.client.multiplayer;

import net.minecraft.core.RegistryAccess;

public interface ClientPacketListener {
    RegistryAccess registryAccess();
}
