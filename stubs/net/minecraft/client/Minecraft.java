// Stand-in for Minecraft's client (host: Minecraft): the level that the host joins. This stand-in has
// no server connection.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The level the client is in, or null before the host joins one. */
    public ClientLevel level;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    /**
     * Always null in this stub, unlike the game, which returns the connection while a player is in
     * a world.
     */
    public ClientPacketListener getConnection() {
        return null;
    }
}
