// Stand-in for Minecraft's RegistryOps (host: Minecraft): serialization ops that carry the registries.
package net.minecraft.resources;

import com.mojang.serialization.DynamicOps;

import java.util.Map;

import net.minecraft.core.RegistryAccess;

public final class RegistryOps<T> implements DynamicOps<T> {
    private final DynamicOps<T> delegate;
    /**
     * Held but never consulted, so codecs get no registry lookup through these ops, unlike the
     * game's RegistryOps.
     */
    private final RegistryAccess registries;

    private RegistryOps(DynamicOps<T> delegate, RegistryAccess registries) {
        this.delegate = delegate;
        this.registries = registries;
    }

    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, RegistryAccess registries) {
        return new RegistryOps<>(delegate, registries);
    }

    @Override
    public T createString(String value) {
        return delegate.createString(value);
    }

    @Override
    public T createNumeric(Number value) {
        return delegate.createNumeric(value);
    }

    @Override
    public T createList(java.util.List<T> values) {
        return delegate.createList(values);
    }

    @Override
    public T createMap(Map<String, T> fields) {
        return delegate.createMap(fields);
    }
}
