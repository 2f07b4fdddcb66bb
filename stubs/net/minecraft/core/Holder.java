// Stand-in for Minecraft's Holder (host: Minecraft): a reference to a registry entry.
package net.minecraft.core;

public interface Holder<T> {
    T value();
}
