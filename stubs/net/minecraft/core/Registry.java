// Stand-in for Minecraft's Registry (host: Minecraft): entries by id, ids by entry, and tags that list
// their entries. A defaulted registry answers unknown ids with its default entry.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<Registry<T>> key;
    private final ResourceLocation defaultId;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();
    private final Map<ResourceLocation, List<T>> tags = new LinkedHashMap<>();

    public Registry(ResourceKey<Registry<T>> key) {
        this(key, null, null);
    }

    public Registry(ResourceKey<Registry<T>> key, ResourceLocation defaultId, T defaultValue) {
        this.key = key;
        this.defaultId = defaultId;
        if (defaultId != null) {
            register(this, defaultId, defaultValue);
        }
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        if (registry.byId.putIfAbsent(id, value) != null) {
            throw new IllegalStateException("Duplicate id " + id + " in " + registry.key.location());
        }
        registry.byValue.put(value, id);
        return value;
    }

    /** Binds a tag to its entries, as the host does when tags load. */
    @SafeVarargs
    public final void bindTag(ResourceLocation tag, T... values) {
        tags.put(tag, List.of(values));
    }

    public List<T> getTag(ResourceLocation tag) {
        return tags.getOrDefault(tag, List.of());
    }

    public T get(ResourceLocation id) {
        T value = byId.get(id);
        return value == null && defaultId != null ? byId.get(defaultId) : value;
    }

    public Optional<T> getOptional(ResourceLocation id) {
        return Optional.ofNullable(byId.get(id));
    }

    /**
     * Unknown values give null even in a defaulted registry; the game's defaulted registry answers
     * them with its default id.
     */
    public ResourceLocation getKey(T value) {
        return byValue.get(value);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }
}
